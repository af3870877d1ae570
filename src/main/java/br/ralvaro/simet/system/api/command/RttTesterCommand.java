/*
 * Runs one RTT measurement when the first argument is true and the second is a
 * SimetGeneralTesterApiREL, with exactly two arguments. An RttTester is built from the REL's
 * address, status, raw TCP encoder, message handler and result holder, and
 * testarRttContraIpNaPorta is called once. Unlike the upload/download commands, no InputDataClient
 * flags are read. Each caught exception returns straight from its catch block with an
 * "RTT_"-prefixed key, and finishtest runs on every path out of the try.
 */
package br.ralvaro.simet.system.api.command;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.test.rtt.RttTester;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.application.net.connection.SimetGeneralTesterApiREL;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.net.SocketException;
import java.net.UnknownHostException;

import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.processor.MessageEncoderTcp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the RTT test. Returns null on success or when skipped; on failure returns an ErrorExceptionMessage.
 */
public class RttTesterCommand implements Command {

    private static final Logger log = LoggerFactory.getLogger(RttTesterCommand.class);

    @Override
    public Object execute(Object... params) {
        log.info("Execute RTT Test");
        // False by default, so an empty argument list means no test and a null return.
        boolean isDoRtt = false;

        if (params.length > 0) {
            // Null throws NullPointerException on unboxing; a non-Boolean throws
            // ClassCastException.
            isDoRtt = (boolean) params[0];
        }

        // params[0] enables the test, params[1] carries the SimetGeneralTesterApiREL
        if (isDoRtt && params.length == 2) {
            SimetGeneralTesterApiREL simetGeneralTesterApiREL = (SimetGeneralTesterApiREL) params[1];

            String serverToConnecAddress = simetGeneralTesterApiREL.getServerToConnectAddress();
            TestStatus testStatus = simetGeneralTesterApiREL.getTestStatus();
            MessageEncoderTcp rawMessageEncoder = simetGeneralTesterApiREL.getRawMessageEncoder();
            MessageHandler messageHandler = simetGeneralTesterApiREL.getMessageHandler();
            TestResult testResult = simetGeneralTesterApiREL.getTestResult();

            // Built only after the argument check, so finishtest below is never called on a
            // skipped run.
            RttTester rttTester = new RttTester(serverToConnecAddress, testStatus, rawMessageEncoder, messageHandler,
                    testResult);

            try {
                rttTester.testarRttContraIpNaPorta();
            } catch (InterruptedException e) {
                // The error object is logged and returned to the caller, as in every catch below.
                ErrorExceptionMessage errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("RTT_InterruptedException", e.getMessage());
                log.warn("RTT_InterruptedException: " + e.getMessage(), e);
                // The finally block still runs finishtest before this value reaches the caller.
                return errorExceptionMessage;

            } catch (SocketException e) {
                ErrorExceptionMessage errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("RTT_SocketException", e.getMessage());
                log.warn("RTT_SocketException: " + e.getMessage(), e);
                return errorExceptionMessage;

            } catch (UnknownHostException e) {
                ErrorExceptionMessage errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("RTT_UnknownHostException", e.getMessage());
                log.warn("RTT_UnknownHostException: " + e.getMessage(), e);
                return errorExceptionMessage;

            } catch (UnableToSendMessageException e) {
                ErrorExceptionMessage errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("RTT_UnableToSendMessageException", e.getMessage());
                log.warn("RTT_UnableToSendMessageException: " + e.getMessage(), e);
                return errorExceptionMessage;

            } catch (TestTimeoutException e) {
                ErrorExceptionMessage errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("RTT_TestTimeoutException", e.getMessage());
                log.warn("RTT_TestTimeoutException: " + e.getMessage(), e);
                return errorExceptionMessage;

            } finally {
                // Runs after success, after each returning catch, and also when an uncaught
                // runtime exception leaves the try.
                rttTester.finishtest();
            }

        }

        // Reached on a skip or a successful test.
        return null;
    }

}
