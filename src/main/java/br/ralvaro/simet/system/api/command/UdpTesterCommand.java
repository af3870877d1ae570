/*
 * Runs the UDP test when the first argument is true and the second is a SimetGeneralTesterApiREL,
 * with exactly two arguments. The upload and download phases are switched by InputDataClient
 * flags: a missing flag enables its phase, and only "TRUE" enables it otherwise. UdpTester is
 * built from the REL's address, status, lock, raw TCP encoder, message handler, result holder,
 * wait time and test list, then upload runs before download. Each failure maps to its own
 * "UDP_"-prefixed key, including two separate timeout exceptions and the unchecked
 * IllegalArgumentException. finishUdpTest runs on every exit path.
 */
package br.ralvaro.simet.system.api.command;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.test.udp.UdpTester;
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
import elrozo.message.processor.MessageEncoderTcp;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs UDP upload and/or download. Returns null on success, or the error of the first failure.
 */
public class UdpTesterCommand implements Command {

    private static final Logger log = LoggerFactory.getLogger(UdpTesterCommand.class);

    @Override
    public Object execute(Object... params) {

        log.info("Execute UDP Test");

        // False by default, so a call without arguments skips the test.
        boolean isDoUdp = false;

        if (params.length > 0) {
            // Null throws NullPointerException on unboxing; a non-Boolean throws
            // ClassCastException.
            isDoUdp = (boolean) params[0];
        }

        // For example, null gives true, "TRUE" gives true, and "false" or "true" give false.
        boolean isDoUdpUpload = (InputDataClient.getData(InputDataTypes.DO_UDP_UPLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_UDP_UPLOAD).equals("TRUE");
        boolean isDoUdpDownload = (InputDataClient.getData(InputDataTypes.DO_UDP_DOWNLOAD) == null) ? true
                : InputDataClient.getData(InputDataTypes.DO_UDP_DOWNLOAD).equals("TRUE");

        log.debug("IS DO UDP " + isDoUdp + "AND PARAMETER COUNT IS " + params.length);
        // Stays null unless a catch below assigns it.
        ErrorExceptionMessage errorExceptionMessage = null;
        // params[0] enables the test, params[1] carries the SimetGeneralTesterApiREL
        if (isDoUdp && params.length == 2) {
            SimetGeneralTesterApiREL simetGeneralTesterApiREL = (SimetGeneralTesterApiREL) params[1];

            String ip = simetGeneralTesterApiREL.getServerToConnectAddress();
            TestStatus testStatus = simetGeneralTesterApiREL.getTestStatus();
            SimpleLock socketSender = simetGeneralTesterApiREL.getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage();
            MessageEncoderTcp messageEncoderTcp = simetGeneralTesterApiREL.getRawMessageEncoder();
            MessageHandler messageHandler = simetGeneralTesterApiREL.getMessageHandler();
            TestResult testResult = simetGeneralTesterApiREL.getTestResult();
            WaitTime waitTime = simetGeneralTesterApiREL.getWaitTime();
            List<Test> testList = simetGeneralTesterApiREL.getTestList();

            // Built only inside the guarded block, so finishUdpTest is not called on a skipped
            // run.
            UdpTester udpTester = new UdpTester(ip, testStatus, socketSender, messageEncoderTcp, messageHandler,
                    testResult, waitTime, testList);
            try {
                // If upload throws, download does not run.
                if (isDoUdpUpload) {
                    udpTester.startTestUdpUpload();
                }

                if (isDoUdpDownload) {
                    udpTester.startTestUdpDownload();
                }
            } catch (UnableToSendMessageException e) {

                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_UnableToSendMessageException", e.getMessage());
                log.warn("UDP_UnableToSendMessageException: " + e.getMessage(), e);

            } catch (InterruptedException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_InterruptedException", e.getMessage());
                log.warn("UDP_InterruptedException: " + e.getMessage(), e);

            } catch (UnknownHostException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_UnknownHostException", e.getMessage());
                log.warn("UDP_UnknownHostException: " + e.getMessage(), e);

            } catch (IOException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_IOException", e.getMessage());
                log.warn("UDP_IOException: " + e.getMessage(), e);

            } catch (TestTimeoutException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_TestTimeoutException", e.getMessage());
                log.warn("UDP_TestTimeoutException: " + e.getMessage(), e);

            } catch (UnableToReceiveMessageException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_UnableToReceiveMessageException", e.getMessage());
                log.warn("UDP_UnableToReceiveMessageException: " + e.getMessage(), e);
            } catch (TimeoutException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_TimeoutException", e.getMessage());
                log.warn("UDP_TimeoutException: " + e.getMessage(), e);

            } catch (AuthorizationException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_AuthorizationException", e.getMessage());
                log.warn("UDP_AuthorizationException: " + e.getMessage(), e);

            } catch (IllegalArgumentException e) {
                errorExceptionMessage = new ErrorExceptionMessage();
                errorExceptionMessage.setError("UDP_IllegalArgumentException", e.getMessage());
                log.warn("UDP_IllegalArgumentException: " + e.getMessage(), e);

            } finally {
                // Runs after success, after each caught error, and before any uncaught exception
                // leaves the method.
                udpTester.finishUdpTest();
            }

        }

        // Null on skip or success, otherwise the single error from the phase that failed.
        return errorExceptionMessage;
    }

}
