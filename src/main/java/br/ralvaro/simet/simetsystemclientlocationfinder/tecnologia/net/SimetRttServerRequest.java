/*
 * Measures round-trip time to a server through a JBandwidthMeterClient and returns the average
 * RTT, or -1 when the client cannot be built or its handshake or tests throw. The constructor sets
 * up input data for RTT-only use and keeps the address. Each request then builds a new client,
 * opens an SSL control connection, runs the tests, finishes the client and reads the RTT average
 * from its result.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.simetsystemclientlocationfinder.communication.SimetListerTestStatus;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import elrozo.exception.AuthorizationException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetRttServerRequest implements ServerRequest {

    private static final Logger log =   LoggerFactory.getLogger(SimetRttServerRequest.class);

    private final  String serverAddress;

    public SimetRttServerRequest(String serverAddress) {
        // This static call runs on every construction, before any request is made with the stored
        // address.
        InputDataClient.fill4RttOnly();
        this.serverAddress = serverAddress;
    }

    @Override
    public Long doRequestGetDelayRequestTime() {

        log.trace("doRequestGetDelayRequestTime");

        JBandwidthMeterClient jBandwidthMeterClient
                = null;
        // Stays -1 if the client could not be built or a test failed, so callers get -1 rather than null.
        long rttAverage = -1L;
        // The finally block runs after both success and failure, so this flag tells it whether the
        // results may be read.
        boolean failed = false;
        try {
            // If this constructor throws, the client stays null and the finally block skips
            // finishing it.
            jBandwidthMeterClient = new JBandwidthMeterClient(serverAddress,
                    new SimetListerTestStatus(),
                    false);

            // The SSL control connection is opened before the tests are executed.
            jBandwidthMeterClient.startControlConnectionSSL();
            jBandwidthMeterClient.executeTests();
        } catch (NoSuchAlgorithmException | KeyManagementException | HandleDecoderMessageException | IOException | UnableToSendMessageException | UnableToReceiveMessageException | TimeoutException | AuthorizationException e) {
            log.warn("Exception: " + e.getMessage(), e);
            failed = true;
        } catch (InterruptedException e) {
            log.warn("InterruptedException: " + e.getMessage(), e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for callers to see.
            Thread.currentThread().interrupt();
            failed = true;
        } catch (TestTimeoutException e) {
            log.warn("TestTimeoutException: " + e.getMessage(), e);
            failed = true;
        } catch (elrozo.exception.TimeoutException e) {
            log.warn("elrozo.exception.TimeoutException: " + e.getMessage(), e);
            failed = true;
        } finally {
            // Only a client that was built is finished. A failed handshake or test still
            // reaches here, but its results are not read and the average stays -1.
            if (jBandwidthMeterClient != null) {
                // finishTest runs whether or not the tests succeeded, before any result is read.
                jBandwidthMeterClient.finishTest();
                if (!failed) {
                    final TestResult testResult = jBandwidthMeterClient.getTestResult();
                    // The average is computed from the list of RTT results held in the client's
                    // test result.
                    rttAverage = TestResult.getRttAverage(testResult.getResultsRtt());
                }
            }
        }
        // Autoboxed to Long, so the returned value is never null.
        return rttAverage;
    }
}
