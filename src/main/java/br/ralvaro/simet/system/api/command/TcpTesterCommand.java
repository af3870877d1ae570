/*
 * Runs the TCP upload and/or download test when the first argument is true and the second is a
 * SimetGeneralTesterApiREL, with exactly two arguments. The phase flags come from InputDataClient:
 * a missing flag enables its phase, and only "TRUE" enables it otherwise. An optional LIMIT_RATE
 * value is parsed into a Long, and TcpTester receives it with the REL's address, lock, result,
 * status, wait time, client and test list. Upload runs before download. The first exception
 * becomes a "TCP_"-prefixed ErrorExceptionMessage, and the tester is always closed in a finally
 * block.
 */
package br.ralvaro.simet.system.api.command;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.test.tcp.TcpTester;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.application.net.connection.SimetGeneralTesterApiREL;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpTesterCommand implements Command{
	
	private static final Logger log = LoggerFactory.getLogger(TcpTesterCommand.class);

    @Override
    public Object execute(final Object... params) {
        log.info("Execute TCP Test");

        // False by default, so no arguments means no test and a null result.
        boolean executaTeste = false;

        if (params.length > 0) {
            // Null throws NullPointerException on unboxing; a non-Boolean throws
            // ClassCastException.
            executaTeste = (boolean) params[0];
        }

        // For example, null gives true, "TRUE" gives true, and "True" gives false, because the
        // comparison is exact.
        boolean isDoTcpUpload = (InputDataClient.getData(InputDataTypes.DO_TCP_UPLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_TCP_UPLOAD).equals("TRUE");
        boolean isDoTcpDownload = (InputDataClient.getData(InputDataTypes.DO_TCP_DOWNLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_TCP_DOWNLOAD).equals("TRUE");

        // 0 is passed to TcpTester whenever LIMIT_RATE is absent or cannot be parsed.
        Long limitRate = 0L;
        ErrorExceptionMessage errorResult = null;

        // params[0] enables the test, params[1] carries the SimetGeneralTesterApiREL
        if (executaTeste && params.length == 2) {
            SimetGeneralTesterApiREL simetGeneralTesterApiREL = (SimetGeneralTesterApiREL) params[1];

            String destAddr = simetGeneralTesterApiREL.getServerToConnectAddress();
            SimpleLock socketSender = simetGeneralTesterApiREL.getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage();
            TestResult testResult = simetGeneralTesterApiREL.getTestResult();
            TestStatus status = simetGeneralTesterApiREL.getTestStatus();
            WaitTime waitTime = simetGeneralTesterApiREL.getWaitTime();
            Client client = simetGeneralTesterApiREL.getClient();
            List<Test> testSequence = simetGeneralTesterApiREL.getTestList();

            if (InputDataClient.constainsData(InputDataTypes.LIMIT_RATE)) {
                try {
                    // "5000" parses to 5000. Values such as "5k", " 5000" (leading space) or a
                    // value past Long.MAX_VALUE throw NumberFormatException and fall back to 0.
                    limitRate = Long.parseLong(InputDataClient.getData(InputDataTypes.LIMIT_RATE));
                } catch (NumberFormatException e) {
                    limitRate = 0L;
                    // A bad limit is only logged; the test still runs with 0 instead of failing.
                    log.warn("NumberFormatException: " + e.getMessage());
                }
            }

            TcpTester tcpTester = new TcpTester(destAddr, socketSender, testResult, status, waitTime, client,
                    limitRate, testSequence);

            try {
                if (isDoTcpUpload) {
                    // An upload exception skips the download phase.
                    tcpTester.startTestTcpUpload();
                }
                if (isDoTcpDownload) {
                    tcpTester.startTestTcpDownload();
                }

            } catch (final UnableToSendMessageException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_UnableToSendMessageException", e.getMessage());
                log.warn("TCP_UnableToSendMessageException: " + e.getMessage(), e);
            } catch (final InterruptedException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_InterruptedException", e.getMessage());
                log.warn("TCP_InterruptedException: " + e.getMessage(), e);
            } catch (final IOException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_IOException", e.getMessage());
                log.warn("TCP_IOException: " + e.getMessage(), e);
            } catch (final TestTimeoutException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_TestTimeoutException", e.getMessage());
                log.warn("TCP_TestTimeoutException: " + e.getMessage(), e);
            } catch (final UnableToReceiveMessageException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_UnableToReceiveMessageException", e.getMessage());
                log.warn("TCP_UnableToReceiveMessageException: " + e.getMessage(), e);
            } catch (final AuthorizationException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("TCP_AuthorizationException", e.getMessage());
                log.warn("TCP_AuthorizationException: " + e.getMessage(), e);
            } finally {
                log.trace("Closing TCP Tester sockets...");
                // Runs on success, after any caught error and on uncaught runtime exceptions, so
                // the tester's resources are released on every path.
                tcpTester.close();
                log.trace("TCP Tester sockets closed...");
            }

        }

        // Null, or the error recorded by the catch that ran.
        return errorResult;
    }
}
