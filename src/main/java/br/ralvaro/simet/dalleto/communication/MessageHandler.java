/*
 * Dispatches control messages from the measurement server by their field name. Each message first
 * goes to the superclass and then to the TestResult parser, and handling stops if either one
 * consumes it. The remaining fields authorize the first matching test in the shared test list,
 * release a named wait in the shared SimpleLock so a blocked test thread can continue, store
 * server values in TestStatus, TestResult or InputDataClient, or record a "FIELD=VALUE" token that
 * other threads check with recebeuMensagem. The test list and the token list are each guarded by
 * their own monitor.
 */
package br.ralvaro.simet.dalleto.communication;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.handler.exception.AlreadyConnected;
import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTraceRoute;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.locks.Lock;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.InvalidPropertyParameterException;
import elrozo.exception.InvalidPropertyParameterValueException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.MessageProcessException;
import elrozo.exception.ParameterFaultException;
import elrozo.exception.RunnningTestDataException;
import elrozo.exception.TestRunException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.MessageHandlerClient;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsável por processar / decodificar as mensagens
 */
public class MessageHandler extends MessageHandlerClient {

	private final static Logger log = LoggerFactory.getLogger(MessageHandler.class);
	Lock trava;
	/**
	 * Shared with test threads; authorizeTest holds this list's monitor while scanning it.
	 */
	private final List<Test> tests;
	private final TestStatus testStatus;
	private final TestResult testResult;
	private final SimpleLock simpleLock;
	private final IJBandwidthMeterClient jBandwidthMeterClient;
	/**
	 * Filled by index from UDPDOWNLOADSENDRATE messages and handed out directly by
	 * getUdpDownloadRate.
	 */
	private final List<ResultUdp> udpDownloadRate;
	/**
	 * Tokens such as "RTT=OK"; this class only adds to the list, so once a token has arrived,
	 * later checks keep finding it.
	 */
	private final ArrayList<String> mensagensRecebidas;

	public MessageHandler(List<Test> tests, TestStatus testStatus, TestResult testResult, SimpleLock simpleLock,
			IJBandwidthMeterClient jBandwidthMeterClient) throws HandleDecoderMessageException {

		super(new AlreadyConnected());

		this.tests = tests;
		this.testStatus = testStatus;
		this.testResult = testResult;
		this.simpleLock = simpleLock;
		this.jBandwidthMeterClient = jBandwidthMeterClient;
		udpDownloadRate = new LinkedList<ResultUdp>();
		mensagensRecebidas = new ArrayList<>();
	}

	/**
	 * Appends under the list's monitor; duplicates are kept because this is a list, not a set.
	 */
	public void receberMensagem(String mensagem){
		synchronized (mensagensRecebidas) {
			mensagensRecebidas.add(mensagem);
		}
	}

	/**
	 * Exact, case-sensitive match on the whole token, for example "UDPPORT=OK"; the check scans
	 * the list linearly under the same monitor.
	 */
	public boolean recebeuMensagem(String mensagem){
		synchronized (mensagensRecebidas) {
			return mensagensRecebidas.contains(mensagem);
		}
	}

	@Override
	public void processMessage(Message message, MessageEncoder encoder)
			throws HandleDecoderMessageException, AlreadyConnectedException, UnableToSendMessageException,
			RunnningTestDataException, TestRunException, MessageProcessException, ParameterFaultException,
			MessageFormatException, InvalidPropertyParameterException, InvalidPropertyParameterValueException,
			IOException, InterruptedException, SQLException {

		if (log.isDebugEnabled()) {
			log.debug(String.format("#RECV << %s \t %s=%s", message.getRemoteAddress(), message.getField(), message
					.getContent()));
		}

		// The base class runs first; a message it marks as processed never reaches the field chain
		// below.
		super.processMessage(message, encoder);

		if (message.isProcessed()) {
			return;
		}

		// Variables
		String content;
		String field;

		content = message.getContent();
		field = message.getField();

		// A true return means the field was a result value that TestResult consumed, so no branch
		// below may handle it.
		if (testResult.parseStringResult(field, message.getContent())) {
			return;
		}

		// Field names are compared exactly and case-sensitively; most branches act only on content
		// "OK" or "DONE" and silently ignore any other content.
		if (field.equals("ALREADY_CONNECTED")) {

			// Only content "TRUE" is recorded; any other value for this field is dropped.
			if (content.equals("TRUE")) {
				log.debug("Recebi a seguinte mensagem de já conectado: ###.###.###.###ALREADY_CONNECTED=TRUE");
				receberMensagem("ALREADY_CONNECTED=TRUE");
			}

		} else if (field.equals("TCPUPLOAD")) {

			if (content.equals("OK")) {

				authorizeTest("TCP", 'U');
			}
		}

		else if (field.equals("TCPDOWNLOAD")) {

			if (content.equals("OK")) {
				authorizeTest("TCP", 'D');
			}
		}

		else if (field.equals("RTT")) {

			if (content.equals("OK")) {
				receberMensagem("RTT=OK");
				// The RTT test is always authorized with direction 'U'; no download direction is
				// looked up for it.
				authorizeTest("RTT", 'U');
			}
		}

		else if (field.equals("UDPUPLOAD")) {

			if (content.equals("OK")) {
				// The UDP upload wait is released before the test is authorized and before the
				// token is recorded.
				simpleLock.unLock(SimpleLockTypes.MESSAGE_UDP_UPLOAD_OK);
				authorizeTest("UDP", 'U');
				receberMensagem("UDPUPLOAD=OK");
			}

		} else if (field.equals("UDPDOWNLOAD")) {

			if (content.equals("OK")) {
				authorizeTest("UDP", 'D');
			}

		} else if (field.equals("UDPDOWNLOADTEST") && content.equals("OK")) {

			receberMensagem("UDPDOWNLOADTEST=OK");

		} else if (field.equals("JITTERUPLOAD")) {

			if (content.equals("OK")) {
				authorizeTest("Jitter", 'U');
			}

		} else if (field.equals("JITTERDOWNLOAD")) {

			if (content.equals("OK")) {
				authorizeTest("Jitter", 'D');
			}

		} else if (field.equals("TCPUPLOADTIME")) {

			if (content.equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_TCP_UPLOAD);
			}

		} else if (field.equals("TCPDOWNLOADTIME")) {

			if (content.equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_TCP_DOWNLOAD);
			}

		} else if (field.equals("TCPUPLOADINTERVAL")) {

			if (content.equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_TCP_UPLOAD);
			}

		} else if (field.equals("TCPDOWNLOADINTERVAL")) {

			if (content.equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_TCP_DOWNLOAD);
			}

		} else if (field.equals("TCPUPLOADPACKAGESIZE")) {

			if (content.equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TCP_UPLOAD_PACKAGE_SIZE);
			}

		} else if (message.getField().equals("TCPDOWNLOADPACKAGESIZE")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TCP_DOWNLOAD_PACKAGE_SIZE);
			}

		} else if (message.getField().equals("TCPSOCKET")) {
			// Releases the wait whatever the content is.
			simpleLock.unLock(SimpleLockTypes.TCP_SOCKET);
		}

		/**
		 * UDP TESTS
		 */

		else if (message.getField().equals("UDPUPLOADTIME")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_UDP_UPLOAD);
			}

		} else if (message.getField().equals("UDPDOWNLOADTIME")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_UDP_DOWNLOAD);
			}

		} else if (message.getField().equals("UDPUPLOADINTERVAL")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_UDP_UPLOAD);
			}

		} else if (message.getField().equals("UDPDOWNLOADINTERVAL")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_UDP_DOWNLOAD);
			}

		} else if (message.getField().equals("UDPUPLOADPACKAGESIZE")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.UDP_UPLOAD_PACKAGE_SIZE);
			}

		} else if (message.getField().equals("UDPDOWNLOADPACKAGESIZE")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.UDP_DOWNLOAD_PACKAGE_SIZE);
			}

		}

		/**
		 * JITTER TESTS
		 */

		else if (message.getField().equals("JITTERUPLOADTIME")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_JITTER_UPLOAD);
			}

		} else if (message.getField().equals("JITTERDOWNLOADTIME")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.TIME_JITTER_DOWNLOAD);
			}

		} else if (message.getField().equals("JITTERUPLOADINTERVAL")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_JITTER_UPLOAD);
			}

		} else if (message.getField().equals("JITTERDOWNLOADINTERVAL")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.INTERVAL_JITTER_DOWNLOAD);
			}

		} else if (message.getField().equals("JITTERPORT")) {

			if (message.getContent().equals("OK")) {
				log.debug("Jitter Port OK Received");
				simpleLock.unLock(SimpleLockTypes.JITTER_UPLOAD_PORT);
			}

		} else if (message.getField().equals("UDPPORT")) {

			if (message.getContent().equals("OK")) {
				simpleLock.unLock(SimpleLockTypes.UDP_UPLOAD_PORT);
				receberMensagem("UDPPORT=OK");
			}

		} else if (message.getField().equals("SERVERTIME")) {
			// The raw content is stored as the UTC clock and used for the clock offset before the
			// waiter is released, so the waiting thread already sees both values.
			InputDataClient.setData(InputDataTypes.CLOCK_TIME_UTC, message.getContent());
			InputDataClient.setClockOffset(message.getContent());
			receberMensagem("SERVERTIME=OK");
			simpleLock.unLock(SimpleLockTypes.SERVERTIME_NOW);
		} else if (message.getField().equals("SERVERLOCALTIME")) {
			InputDataClient.setData(InputDataTypes.CLOCK_TIME_LOCAL, message.getContent());
			receberMensagem("SERVERLOCALTIME=OK");
			simpleLock.unLock(SimpleLockTypes.SERVERLOCALTIME);
		} else if (message.getField().equals("TCPUPLOADRESULT")) {

			if (message.getContent().equals("DONE")) {

				simpleLock.unLock(SimpleLockTypes.TCP_UPLOAD_RESULT);

			}

		} else if (message.getField().equals("UDPUPLOADRESULT")) {

			if (message.getContent().equals("DONE")) {

				simpleLock.unLock(SimpleLockTypes.UDP_UPLOAD_RESULT);
				receberMensagem("UDPUPLOADRESULT=DONE");

			}

		} else if (message.getField().equals("UPLOADBANDWIDTH")) {

			// Content must be a decimal long, for example "1048576"; anything else makes
			// Long.parseLong throw a NumberFormatException out of processMessage.
			String result = message.getContent();
			testStatus.setBandWidthTestPartialResult(Long.parseLong(result));
			testResult.setTempResult(result);
		}

		else if (field.equals("UDPDOWNLOADSENDRATE")) {

			if (content.equals("DONE")) {

				simpleLock.unLock(SimpleLockTypes.UDP_DOWNLOAD_SEND_RATE);

			} else {
				// Content is "position rate" separated by whitespace; for example "0 5000000"
				// stores a download ResultUdp of 5000000 bps at index 0. A missing token throws
				// NoSuchElementException.
				StringTokenizer strToken = new StringTokenizer(message.getContent());
				int position = Integer.parseInt(strToken.nextToken());
				long rate = Long.parseLong(strToken.nextToken());

				ResultUdp resultUdp = new ResultUdp('D');
				resultUdp.setSendRateInBps(rate);
				// LinkedList.add(index, ...) throws IndexOutOfBoundsException when position
				// exceeds the current size, so "2 ..." on an empty list fails. An index below the
				// size shifts later entries down by one.
				udpDownloadRate.add(position, resultUdp);
			}

		} else if (message.getField().equals("JITTERUPLOADRESULT")) {

			if (message.getContent().equals("DONE")) {

				simpleLock.unLock(SimpleLockTypes.JITTER_UPLOAD_RESULT);

			}

		} else if (message.getField().equals("TCPDOWNLOADRESULT")) {

			// The download result waits here and in the next two branches are released for any
			// content, unlike the upload branches, which require "DONE".
			simpleLock.unLock(SimpleLockTypes.TCP_DOWNLOAD_RESULT);

		} else if (message.getField().equals("UDPDOWNLOADRESULT")) {

			simpleLock.unLock(SimpleLockTypes.UDP_DOWNLOAD_RESULT);

		} else if (message.getField().equals("JITTERDOWNLOADRESULT")) {

			simpleLock.unLock(SimpleLockTypes.JITTER_DOWNLOAD_RESULT);
		}

		else if (message.getField().equals("JITTERUPLOADDYNAMIC")) {

			long bytes;
			// Content must parse as a long; it becomes the partial jitter result shown in the
			// status.
			bytes = Long.parseLong(message.getContent());
			testStatus.setJitterTestPartialResult(bytes);

		}

		/**
		 * Traceroute tests
		 */
		else if (message.getField().equals("TRACEROUTEUPLOADRESULT")) {

			if (message.getContent().equals("OK")) {

				simpleLock.unLock(SimpleLockTypes.TRACEROUTEUPLOADRESULTRECEIVED);

			}

		} else if (message.getField().equals("TRACEROUTEDOWNLOADRESULT")) {
			if (message.getContent().equals("DONE")) {

				simpleLock.unLock(SimpleLockTypes.TRACEROUTEDOWNLOADRESULTRECEIVED);
				receberMensagem("TRACEROUTEDOWNLOADRESULT=DONE");
			} else
				if (message.getContent() == null || message.getContent().equals("")) {
				if (log.isDebugEnabled()) {
					log.debug("Mensagem <" + message.getField() + "> vazia");
				}

			} else {
				ResultTraceRoute resultTraceRoute = new ResultTraceRoute(message.getContent());

				// Each hop is inserted at its own id; by the List contract an id greater than the
				// current size throws IndexOutOfBoundsException, and a smaller id shifts later
				// hops.
				testResult.getTracerouteDownloadResult().add((int) resultTraceRoute.getId(), resultTraceRoute);

			}

		} else if (message.getField().equals("MAXRATE")) {

			InputDataClient.setData(InputDataTypes.TEST_UDP_MAX_RATE, message.getContent());
		}

		else if (message.getField().equals("PTTLOCATION")) {

			// The stored value carries a fixed Portuguese label prefix ahead of the server text.
			testStatus.setPttLocation("Local do Teste: " + message.getContent());
		}

		else if (message.getField().equals("ERROR")) {

			String error;
			error = message.getContent();

			// The authorization wait is released for every error; only errors whose text contains
			// "UDP" also reach the retry handling below.
			simpleLock.unLock(SimpleLockTypes.ERROR_AUTHORIZATION_LOCK);
			if (error.contains("UDP")) {

				log.debug("*_* TEST ERROR: " + error);

				// notifyAll needs the monitor of simpleLock, so the retry flag is set and waiters
				// are woken inside this block.
				synchronized (simpleLock) {
					simpleLock.doResponseRetry(false);
					simpleLock.notifyAll();
				}

			}

		} else if (message.getField().equals("GRAYLISTTIME")) {

			log.debug("GRAY LIST FINISH TEST");
			// No client may be supplied, in which case the gray-list message is only logged.
			if (jBandwidthMeterClient != null) {

				jBandwidthMeterClient.finishTest();

			}
		} else if (field.equals("CLIENTIPADDRESS")) {
			testStatus.setClientIp(message.getContent());
			testResult.setClientAddress(message.getContent());
			receberMensagem("CLIENTIPADDRESS=OK");

			simpleLock.unLock(SimpleLockTypes.CLIENTIPADDRESS);
		} else if (field.equals("SIMET_SERVER_ACK")) {
			receberMensagem("SIMET_SERVER_ACK=OK");
			simpleLock.unLock(SimpleLockTypes.SIMET_SERVER_ACK);
		} else if (field.equals("PLAN_SPEED_NOT_OK")) {
			// The two plan branches store the server's plan text and differ only in the match
			// flag.
			this.testStatus.setPlanString(content);
			this.testStatus.setPlanMatch(false);
		} else if (field.equals("PLAN_SPEED_OK")) {
			this.testStatus.setPlanString(content);
			this.testStatus.setPlanMatch(true);
		} else if (field.equals("YOUR_CITY_STATE")) {
			this.testStatus.setCityState(content);
			receberMensagem("YOUR_CITY_STATE=OK");
		} else if (field.equals("UDPDOWNLOADTEST")) {
			// Reached only for UDPDOWNLOADTEST with content other than "OK".
			receberMensagem("UDPDOWNLOADTEST=FINISHED");
		}

	}

	/**
	 * Authorizes the first test with the given type and direction.
	 */
	private void authorizeTest(String testName, char testType) {
		// Matches on an equal type string and direction char; for example ("UDP", 'D') over
		// [TCP/U, UDP/D, UDP/D] authorizes only the first UDP/D. If nothing matches, the call does
		// nothing.
		synchronized (tests) {
			for (Test test : tests) {

				if ((test.getTestData().getTestType().equals(testName) && (test.getTestData().getDirection() == testType))) {

					test.getTestData().authorize();
					break;
				}
			}
		}
	}

	@Override
	public void processConnectionClosed(String host, int port) {
		log.debug("Process connection closed for: " + host + " : " + port);
		super.processConnectionClosed(host, port);
	}

	@Override
	public void shutdown() {
		log.info("MessageHandler - stop <thread><keepAlive>");
		super.shutdown();
	}

	/**
	 * Returns the live list rather than a copy, with no locking.
	 */
	public List<ResultUdp> getUdpDownloadRate() {
		return udpDownloadRate;
	}
}
