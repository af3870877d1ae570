/*
 * Manages the TCP or SSL control socket to a measurement server and the messaging stack on top of
 * it. The constructor reads ports and timeouts from InputDataClient and builds the SimpleLock. A
 * start method then connects a socket, records the local IP in testResult, wraps the socket in a
 * MessageHandler and Client, hands the Client to the lock and starts waitTime. Send methods encode
 * through that Client, and closeControlConnection tears everything down. Failures are logged and
 * stored in errorExceptionMessage rather than thrown.
 */
package br.ralvaro.simet.system.api.application.net.connection;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.control.log.JBandwidthMeterClientInfo;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.exception.UnitializedResourceException;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;
import elrozo.util.inet.MeasureSystemProtocolSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsável por controlar o comunicação do IJBandwidthMeterClient
 * com o servidor de medidas. 
 * 
 */
public class SimetConnectionController implements ConnectionController {

	private static final Logger log = LoggerFactory.getLogger(SimetConnectionController.class);
        
        protected IJBandwidthMeterClient jabanBandwidthMeterClient;
    
	/**
	 * Both start methods write to this field, so whichever ran last owns it. getSocketControl and
	 * getSocketControlSSL return this same object and differ only in which flag they check.
	 */
	protected Socket socketControl;
	protected SocketFactory socketFactory;
	protected SSLSocketFactory sslSocketFactory;

	protected String serverToConnectAddress;

	protected int sslPort;
	protected int port;

	/**
	 * Read from CONTROL_MESSAGE_TIMEOUT and passed only to the SimpleLock constructor; it is
	 * final, so changing it needs a new controller.
	 */
	private final int messageWaitResponseTimeout;

	protected long retryTimeout;

	// flags de controle
	protected boolean socketConnectionInitialized;
	/**
	 * Each flag is written only at the end of its start method with that attempt's result, and it
	 * is what the matching socket getter checks.
	 */
	protected boolean sslSocketConnectionInitialized;

	protected Client client;
	protected MessageHandler messageHandler;
	
	/**
	 * Receives the Client once a connection succeeds; it is given no Client before that, so
	 * anything that sends through it must run after a start method.
	 */
	protected SimpleLock simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage;

	protected List<Test> testList;
	protected TestStatus testStatus;
	protected TestResult testResult;

	/**
	 * Holds the name and message of exceptions caught in the start methods, which return false
	 * instead of throwing; read it through getErrorExceptionMessage after a failed start.
	 */
	private final ErrorExceptionMessage errorExceptionMessage;

	/**
	 * Started after each successful connection, then shut down and interrupted by
	 * closeControlConnection.
	 */
	protected WaitTime waitTime;

	/**
	 * client and messageHandler stay null until a start method runs, and jabanBandwidthMeterClient
	 * is not set here, so call setJabanBandwidthMeterClient first if handlers should receive one.
	 */
	public SimetConnectionController(String serverToConnectAddress,
			List<Test> testList, TestStatus testStatus, TestResult testResult) {

		this.serverToConnectAddress = serverToConnectAddress;

		this.sslPort = InputDataClient.getDataInteger(InputDataTypes.CONTROL_PORT_SSL);
		this.port = InputDataClient.getDataInteger(InputDataTypes.CONTROL_PORT);

		this.messageWaitResponseTimeout = InputDataClient.getDataInteger(InputDataTypes.CONTROL_MESSAGE_TIMEOUT);
		this.retryTimeout = InputDataClient.getDataLong(InputDataTypes.CONTROL_MESSAGE_RETRY_TIMEOUT);

		this.socketConnectionInitialized = false;
		this.sslSocketConnectionInitialized = false;

		this.client = null;
		this.messageHandler = null;

		this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage = new SimpleLock(this.retryTimeout, 5,
                        this.messageWaitResponseTimeout);

		this.testList = testList;
		this.testStatus = testStatus;
		this.testResult = testResult;
		
		this.errorExceptionMessage = new ErrorExceptionMessage();

		this.waitTime = new WaitTime();
	}

	/**
	 * Declares no checked exceptions although the interface does: every failure is caught below,
	 * logged and recorded, and the method returns false. On success it connects, turns on
	 * TCP_NODELAY, builds the handler and Client, and starts processing.
	 */
	@Override
	public boolean startControlConnection(int connectionTimeout) {

		log.info("startControlConnection");

		JBandwidthMeterClientInfo.showInputDataBasicInfo(this.serverToConnectAddress);

		InetSocketAddress address;

		String serverToConnectAddress = this.serverToConnectAddress;

		boolean socketClienteConnectionStatus = false;

		try {

			socketFactory = MeasureSystemProtocolSocketFactory.createSocketFactory();

			socketControl = socketFactory.createSocket();

			address = new InetSocketAddress(serverToConnectAddress, this.port);

			log.debug("###.###.###.### - CONNECT IN: "
					+ serverToConnectAddress + ": " + this.port);

			// connectionTimeout is in milliseconds, and zero waits without limit.
			socketControl.connect(address, connectionTimeout);
                        
                        // Runs after connect so the socket's local address is the one actually
                        // used to reach the server; before binding, Socket reports the wildcard
                        // address.
                        this.testResult.setInternalIp(this.getInternalIp());

			socketControl.setTcpNoDelay(true);

			socketClienteConnectionStatus = socketControl.isConnected();

			messageHandler = messageHandler = new MessageHandler(
					this.testList, this.testStatus, this.testResult,
					this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage, this.jabanBandwidthMeterClient);

			client = new Client(socketControl, messageHandler);
			client.process();
			
			this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.setClient(client);

			// waitTime is started only once the whole setup has succeeded; closeControlConnection
			// stops it.
			waitTime.start();

		} catch (HandleDecoderMessageException e) {

			log.warn("HandleDecoderMessageException: " + e.getMessage());
			this.errorExceptionMessage.setError("HandleDecoderMessageException", e.getMessage());
		} catch (ConnectException e) {
			// ConnectException is a subclass of SocketException, so it must be caught first to get
			// its own label.
			log.warn("ConnectException: " + e.getMessage());
			this.errorExceptionMessage.setError("ConnectException", e.getMessage());
		} catch (SocketException e) {
			log.warn("SocketException: " + e.getMessage());
			this.errorExceptionMessage.setError("SocketException", e.getMessage());
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException extends InterruptedIOException, not SocketException, so a
			// connect timeout lands in this clause.
			log.warn("SocketTimeoutException: " + e.getMessage());
			this.errorExceptionMessage.setError("SocketTimeoutException", e.getMessage());
		} catch (IOException e) {
			log.warn("IOException: " + e.getMessage());
			this.errorExceptionMessage.setError("IOException", e.getMessage());
		}

		// Stored even on failure, so a failed retry clears a flag that an earlier success had set.
		this.setSocketConnectionInitialized(socketClienteConnectionStatus);

		return socketClienteConnectionStatus;

	}

	/**
	 * Follows the same steps as the plain start, but with an SSL socket on sslPort. It differs in
	 * setting TCP_NODELAY before connecting and in turning an unconnected result into an
	 * IOException. The extra catches cover the algorithm and key errors that can be thrown in this
	 * try block.
	 */
	@Override
	public boolean startControlCOnnectionSSL(int connectionTimeout) {

		log.info("startControlConnectionSSL");

		InetSocketAddress address;

		String serverToConnectAddress = this.serverToConnectAddress;

		boolean sslSocketClienteConnectionStatus = false;

		try {

			sslSocketFactory = MeasureSystemProtocolSocketFactory
					.createSSLSocketFactory();

			socketControl = sslSocketFactory.createSocket();

			address = new InetSocketAddress(serverToConnectAddress, this.sslPort);

			log.debug("REQUESTING CONNECTION -> "
					+ serverToConnectAddress + ":" + this.sslPort + " with timeout time: " + connectionTimeout);
			
			// Set on the still unconnected socket, so the option is in place before any data is
			// exchanged.
			socketControl.setTcpNoDelay(true);

			socketControl.connect(address, connectionTimeout);

			log.debug("###.###.###.### - CONNECT IN: "
					+ serverToConnectAddress + ": " + this.sslPort);

			sslSocketClienteConnectionStatus = socketControl.isConnected();

			if (sslSocketClienteConnectionStatus) {
                                
                                this.testResult.setInternalIp(this.getInternalIp());

				messageHandler = messageHandler = new MessageHandler(
						this.testList, this.testStatus, this.testResult,
						this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage, this.jabanBandwidthMeterClient);

				client = new Client(socketControl, messageHandler);
				client.process();
				
				this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.setClient(client);

				waitTime.start();

			} else {

				// Routes this case through the IOException clause, so it is logged and recorded
				// like other failures and the method returns false.
				throw new IOException("Cound not connect to "
						+ serverToConnectAddress);
			}

		} catch (HandleDecoderMessageException e) {

			log.warn("HandleDecoderMessageException: " + e.getMessage());
			this.errorExceptionMessage.setError("HandleDecoderMessageException", e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			log.warn("NoSuchAlgorithmException: " + e.getMessage());
			this.errorExceptionMessage.setError("NoSuchAlgorithmException", e.getMessage());
		} catch (KeyManagementException e) {
			log.warn("KeyManagementException: " + e.getMessage());
			this.errorExceptionMessage.setError("KeyManagementException", e.getMessage());
		} catch (ConnectException e) {
			log.warn("ConnectException: " + e.getMessage());
			this.errorExceptionMessage.setError("ConnectException", e.getMessage());
		} catch (SocketException e) {
			log.warn("SocketException: " + e.getMessage());
			this.errorExceptionMessage.setError("SocketException", e.getMessage());
		} catch (SocketTimeoutException e) {
			log.warn("SocketTimeoutException: " + e.getMessage());
			this.errorExceptionMessage.setError("SocketTimeoutException", e.getMessage());
		} catch (IOException e) {
			log.warn("IOException: " + e.getMessage());
			this.errorExceptionMessage.setError("IOException", e.getMessage());
		}

		// Only the SSL flag changes here; the plain flag keeps its earlier value even though
		// socketControl now holds the SSL socket.
		this.setSslSocketConnectionInitialized(sslSocketClienteConnectionStatus);

		return sslSocketClienteConnectionStatus;

	}

	/**
	 * Encodes msg straight through the Client's encoder with no null or content check. client is
	 * null before a successful start, so this call must come after one. Nothing is read back, and
	 * the result is always an empty string.
	 */
	@Override
	public String sendMessageWaitResponse(Message msg) {

		try {
			client.getEncoder().encodeMessage(msg);
		} catch (UnableToSendMessageException e) {
			log.warn("UnableToSendMessageException: " + e.getMessage());
		}

		return "";
	}

	/**
	 * A null msg is ignored. Null or empty content raises MessageFormatException, which is caught
	 * and logged at once, so the call neither sends nor throws. The result is always an empty
	 * string.
	 */
	@Override
	public String sendMessageWaitResponse(Message msg, long timer) {

		if(null != msg){
			try {
				if (null == msg.getContent() || msg.getContent().equals("")) {
					throw new MessageFormatException("Invalid message format for " + msg.getField());
				} else {
					client.getEncoder().encodeMessage(msg);
				}
			} catch (UnableToSendMessageException e) {
				log.warn("UnableToSendMessageException: " + e.getMessage());
			} catch (MessageFormatException e) {
				log.warn("UnableToSendMessageException: " + e.getMessage());
			}
		}

		return "";
	}
	
	/**
	 * Applies the same checks as the timed sendMessageWaitResponse. Both declared exceptions are
	 * caught and logged here, so callers never see them thrown; for example, content of "" is
	 * logged and nothing is sent.
	 */
	@Override
	public void sendMessage(Message msg) throws MessageFormatException, UnableToSendMessageException {		
		if(null != msg){
			try {
				if (null == msg.getContent() || msg.getContent().equals("")) {
					throw new MessageFormatException("Invalid message format for " + msg.getField());
				} else {
					client.getEncoder().encodeMessage(msg);
				}
			} catch (UnableToSendMessageException e) {
				log.warn("UnableToSendMessageException: " + e.getMessage());
			} catch (MessageFormatException e) {
				log.warn("UnableToSendMessageException: " + e.getMessage());
			}
		}		
	
        
	}
	
	/**
	 * Builds each Message from indexes 0 and 1 of the next array, so an array shorter than two
	 * throws ArrayIndexOutOfBoundsException and extra elements are ignored. A null iterator only
	 * logs a warning.
	 */
	public void sendMessages(Iterator<String[]> messageIterator) throws UnableToSendMessageException, MessageFormatException{
	
            if(null != messageIterator){
                while(messageIterator.hasNext()) {
                    String[] nextMsg = messageIterator.next();
                    Message msg = new Message(nextMsg[0], nextMsg[1]);
                    this.sendMessage(msg);
                }
            } else {
                log.warn("sendMessages: Message Empty");
            }
        }

	@Override
	public void sendMessage(Message msg, long timer) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Client getSimetMessengerComunicator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Each resource is null-checked, so this can be called before any start or after a failed one.
	 * The Client is closed first, then the handler is shut down, then the socket is closed.
	 */
	@Override
	public void closeControlConnection() {
            
            if(null != this.client){
                
                try {
                    this.client.close();
                } catch (IOException e) {
                    log.warn("IOException: " + e.getMessage());
                }
            
            }
            
            if(null != this.messageHandler){
                this.messageHandler.shutdown();
            }
            
            if(null != this.socketControl){

                try {
                    this.socketControl.close();

                    // Reached only if the socket existed and closed without an IOException;
                    // otherwise waitTime keeps running.
                    this.waitTime.shutdown();
                    this.waitTime.interrupt();

                } catch (IOException e) {
                    log.warn("IOException: " + e.getMessage());
                }
                
            }
		
	}

	/**
	 * Both start methods store into socketControl, client and messageHandler, so one close path
	 * serves either connection.
	 */
	@Override
	public void closeControlConnectionSSL() {
		
            this.closeControlConnection();
	}

	public Socket getSocketControl() throws UnitializedResourceException {
		if (!this.isSocketConnectionInitialized())
			throw new UnitializedResourceException("Socket Control resource not initialized");
		return this.socketControl;
	}
        
        /**
         * Returns the local end's address as text, for example the LAN address the connection
         * leaves from; a null or closed socket gives an empty string.
         */
        public String getInternalIp(){
            
            if(null != this.socketControl && !this.socketControl.isClosed()){
                return this.socketControl.getLocalAddress().getHostAddress();
            } else {
                return "";
            }
        }

	public Socket getSocketControlSSL() throws UnitializedResourceException {
		if (!this.isSslSocketConnectionInitialized())
			throw new UnitializedResourceException(
					"Socket Control resource not initialized");
		return socketControl;
	}

	private void setSocketConnectionInitialized(boolean socketConnectionInitialized) {
		this.socketConnectionInitialized = socketConnectionInitialized;
	}

	private void setSslSocketConnectionInitialized(
			boolean sslSocketConnectionInitialized) {
		this.sslSocketConnectionInitialized = sslSocketConnectionInitialized;
	}

	private boolean isSocketConnectionInitialized() {
		return this.socketConnectionInitialized;
	}

	private boolean isSslSocketConnectionInitialized() {
		return this.sslSocketConnectionInitialized;
	}

        /**
         * Must be set before a start method runs, because the handler built there receives this
         * field's value.
         */
        public void setJabanBandwidthMeterClient(IJBandwidthMeterClient jabanBandwidthMeterClient) {
            this.jabanBandwidthMeterClient = jabanBandwidthMeterClient;
        }

        public Client getClient() {
            return this.client;
        }
        
        /**
         * Returns null until a start method has created the Client.
         */
        public MessageEncoderTcp getRawMessageEncoder() {
            
            if(null != this.client){
                return this.client.getEncoder();
            } else {
                return null;
            }
        }

    public String getServerToConnectAddress() {
        return serverToConnectAddress;
    }

    public SimpleLock getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage() {
        return simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage;
    }

    public List<Test> getTestList() {
        return testList;
    }

    public TestStatus getTestStatus() {
        return testStatus;
    }

    public TestResult getTestResult() {
        return testResult;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public WaitTime getWaitTime() {
        return waitTime;
    }

    public ErrorExceptionMessage getErrorExceptionMessage() {
        return errorExceptionMessage;
    }
        
        /**
         * Socket.isConnected stays true after close once the socket has connected, so this still
         * returns true after closeControlConnection and does not report a closed connection.
         */
        public boolean isConnected() {
            
            if(null != this.socketControl){
                return this.socketControl.isConnected();
            } else {
                return false;
            }
        }
}
