/*
 * Runs the jitter test only when the first argument is true and exactly two arguments are given,
 * the second being a SimetGeneralTesterApiREL. The REL supplies the server address, lock, result
 * holder, status, wait time, client and test list for a new JitterTester. The upload and download
 * phases are each switched by an InputDataClient flag, and upload always runs before download. The
 * first exception from either phase ends the run and becomes an ErrorExceptionMessage keyed with a
 * "JITTER_" prefix. If the test is skipped, or both phases finish without an exception, null is
 * returned.
 */
package br.ralvaro.simet.system.api.command;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.test.jitter.JitterTester;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.application.net.connection.SimetGeneralTesterApiREL;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JitterTesterCommand implements Command {

    private static final Logger log = LoggerFactory.getLogger(JitterTesterCommand.class);

    @Override
    public Object execute(Object... params) {

        log.info("Execute Jitter Test");

        // Defaults to false, so a call with no arguments skips the test and returns null.
        boolean isDoJitter = false;

        if (params.length > 0) {
            // The cast unboxes a Boolean. A null first argument throws NullPointerException and a
            // non-Boolean one throws ClassCastException; neither is caught here.
            isDoJitter = (boolean) params[0];
        }

        log.info("JITTER LOG VALUE JASPJFGPGAIOEGOI::::::::: " + InputDataClient.getData(InputDataTypes.DO_JITTER_UPLOAD));

        // A missing flag counts as enabled; otherwise only the exact text "TRUE" enables it. For
        // example, null gives true, "TRUE" gives true, and "true" or "yes" give false, since
        // equals is case-sensitive.
        boolean isDoJitterUpload = (InputDataClient.getData(InputDataTypes.DO_JITTER_UPLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_JITTER_UPLOAD).equals("TRUE");
        boolean isDoJitterDownload = (InputDataClient.getData(InputDataTypes.DO_JITTER_DOWNLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_JITTER_DOWNLOAD).equals("TRUE");

        // Stays null unless one of the catch blocks below runs, so a null result means success or
        // skip.
        ErrorExceptionMessage errorResult = null;

        log.debug("IS DO Jitter " + isDoJitter + " AND PARAMETER COUNT IS " + params.length);

        // params[0] enables the test, params[1] carries the SimetGeneralTesterApiREL
        if (isDoJitter && params.length == 2) {
            // An argument of another type throws an uncaught ClassCastException here.
            SimetGeneralTesterApiREL simetGeneralTesterApiREL = (SimetGeneralTesterApiREL) params[1];

            String destAddr = simetGeneralTesterApiREL.getServerToConnectAddress();
            SimpleLock socketSender = simetGeneralTesterApiREL.getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage();
            TestResult testResult = simetGeneralTesterApiREL.getTestResult();
            TestStatus status = simetGeneralTesterApiREL.getTestStatus();
            WaitTime waitTime = simetGeneralTesterApiREL.getWaitTime();
            Client client = simetGeneralTesterApiREL.getClient();
            List<Test> testSequence = simetGeneralTesterApiREL.getTestList();
            
            log.debug("doJitterUpload: " + isDoJitterUpload);
            log.debug("doJitterDownload: " + isDoJitterDownload);
            log.debug("serverToConnetAddress: " + destAddr);
            // Calls the client directly, so a null client from the REL fails here, before any test
            // starts.
            log.debug("clientConn: " + client.isConnected());
            
            log.debug("doJitterUpload: " + isDoJitterUpload);
            log.debug("doJitterUpload: " + isDoJitterUpload);
            log.debug("doJitterUpload: " + isDoJitterUpload);

            JitterTester jitterTester = new JitterTester(destAddr, socketSender, testResult, status, waitTime, client,
                    testSequence);

            try {
                // If upload throws, the download call is never reached and only the upload error
                // is reported.
                if (isDoJitterUpload) {
                    jitterTester.startTestJitterUpload();
                }

                if (isDoJitterDownload) {
                    jitterTester.startTestJitterDownload();
                }

            } catch (UnableToSendMessageException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_UnableToSendMessageException", e.getMessage());
                log.warn("JITTER_UnableToSendMessageException: " + e.getMessage(), e);
            } catch (InterruptedException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_InterruptedException", e.getMessage());
                log.warn("JITTER_InterruptedException: " + e.getMessage(), e);
            } catch (UnknownHostException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_UnknownHostException", e.getMessage());
                log.warn("JITTER_UnknownHostException: " + e.getMessage(), e);
            } catch (IOException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_IOException", e.getMessage());
                log.warn("JITTER_IOException: " + e.getMessage(), e);
            } catch (TestTimeoutException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_TestTimeoutException", e.getMessage());
                log.warn("JITTER_TestTimeoutException: " + e.getMessage(), e);
            } catch (UnableToReceiveMessageException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_UnableToReceiveMessageException", e.getMessage());
                log.warn("JITTER_UnableToReceiveMessageException: " + e.getMessage(), e);
            } catch (AuthorizationException e) {
                errorResult = new ErrorExceptionMessage();
                errorResult.setError("JITTER_AuthorizationException", e.getMessage());
                log.warn("JITTER_AuthorizationException: " + e.getMessage(), e);
            }

        }

        // Null, or the error from the single catch that ran.
        return errorResult;
    }

}
