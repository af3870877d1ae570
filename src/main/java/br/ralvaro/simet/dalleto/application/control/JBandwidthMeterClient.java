package br.ralvaro.simet.dalleto.application.control;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.test.rtt.RttTester;
import br.ralvaro.simet.dalleto.util.ThreadProcessOutput;
import br.ralvaro.simet.elrozo.message.protocol.TCPPacket;
import br.ralvaro.simet.elrozo.message.protocol.UDPPacketLegacy;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.application.net.connection.SimetConnectionController;
import br.ralvaro.simet.system.api.data.SimetClientApiServerSupportedMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import elrozo.exception.AuthorizationException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.ProcessOutputTimeoutException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.util.inet.MeasureSystemProtocolSocketFactory;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Measurement client for one server on its own: it opens the control connection, registers with
 * the server (as SimetGeneralTesterApiREL.sendClientTestConfigurationData does, without the
 * device's identifiers) and runs the RTT test (the setting DO_RTT, as InputDataClient.fill4RttOnly
 * leaves it), keeping the results in its own TestResult. The location finder runs one per server to rank them
 * by delay. It is also the home of the packet helpers the testers share.
 */
public class JBandwidthMeterClient extends SimetConnectionController implements IJBandwidthMeterClient {

    private static final Logger log = LoggerFactory.getLogger(JBandwidthMeterClient.class);

    /**
     * The replies the registration waits for; released when the registration runs out of time.
     */
    private static final SimpleLockTypes[] REGISTRATION_LOCKS = {SimpleLockTypes.SIMET_SERVER_ACK,
        SimpleLockTypes.SERVERTIME_NOW, SimpleLockTypes.SERVERLOCALTIME, SimpleLockTypes.CLIENTIPADDRESS};

    private final boolean dynamicResults;
    private volatile boolean registrationTimedOut;

    /**
     * @param serverAddress name or address of the measurement server
     * @param testStatus receives the progress of the tests
     * @param dynamicResults whether the server is to send live partial results
     */
    public JBandwidthMeterClient(String serverAddress, TestStatus testStatus, boolean dynamicResults)
            throws NoSuchAlgorithmException, KeyManagementException, UnknownHostException, HandleDecoderMessageException {
        // The name is resolved once, here, and an unknown host throws before anything else is set
        // up. After that the client works only with the numeric address.
        super(InetAddress.getByName(serverAddress).getHostAddress(), new LinkedList<Test>(), testStatus, new TestResult());
        this.dynamicResults = dynamicResults;
        // serverToConnectAddress is set by the superclass constructor, so this records the
        // resolved IP.
        this.testResult.setServerIp(this.serverToConnectAddress);
        // The control connection's message handler reports to this client.
        setJabanBandwidthMeterClient(this);
        // Made here, so a missing TLS provider shows before any connection.
        this.sslSocketFactory = MeasureSystemProtocolSocketFactory.createSSLSocketFactory();
    }

    /**
     * Opens the control connection: TLS to CONTROL_PORT_SSL, or plain to CONTROL_PORT when
     * SSL_CONN is FALSE, with TIMEOUT_CONTROL_CONNECTION_MILLIS to connect.
     *
     * @throws IOException when the connection could not be made, with the reason
     */
    public void startControlConnectionSSL() throws IOException {
        int connectionTimeout = InputDataClient.getDataInteger(InputDataTypes.TIMEOUT_CONTROL_CONNECTION_MILLIS);
        boolean connected;
        // Only the exact text "FALSE" selects the plain connection. Any other value, including
        // null, uses TLS.
        if ("FALSE".equals(InputDataClient.getData(InputDataTypes.SSL_CONN))) {
            connected = startControlConnection(connectionTimeout);
        } else {
            connected = startControlCOnnectionSSL(connectionTimeout);
        }
        if (!connected) {
            // The message comes from the error the controller recorded for the failed attempt.
            throw new IOException("Could not connect to " + getServerToConnectAddress() + ": "
                    + getErrorExceptionMessage().getExceptionName() + " " + getErrorExceptionMessage().getExceptionDescription());
        }
    }

    /**
     * Ends the test session: closes the control connection.
     */
    @Override
    public void finishTest() {
        closeControlConnection();
    }

    /**
     * Registers with the server and runs the RTT test when DO_RTT is set. The registration must
     * end within MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME. The UDP TimeoutException belongs to the
     * testers this client drives; callers handle it with the others.
     *
     * @throws elrozo.exception.TimeoutException when the server did not answer the registration in
     *         time
     */
    @Override
    public void executeTests() throws UnableToSendMessageException, InterruptedException, UnableToReceiveMessageException,
            AuthorizationException, TestTimeoutException, IOException, TimeoutException, elrozo.exception.TimeoutException {

        // Registration comes first, and a registration timeout throws, so the RTT test never runs
        // after a failed registration.
        register();

        if (InputDataClient.getDataBoolean(InputDataTypes.DO_RTT)) {
            RttTester rttTester = new RttTester(getServerToConnectAddress(), getTestStatus(), getRawMessageEncoder(),
                    getMessageHandler(), getTestResult());
            // finishtest runs in finally so the tester is closed even when the test throws.
            try {
                rttTester.testarRttContraIpNaPorta();
            } finally {
                rttTester.finishtest();
            }
        }
    }

    private void register() throws UnableToSendMessageException, InterruptedException, UnableToReceiveMessageException,
            AuthorizationException, elrozo.exception.TimeoutException {
        // The setting is in nanoseconds. For example, 30,000,000,000 ns gives a 30,000 ms limit.
        // Values under 1,000,000 ns become 0, no watchdog is scheduled, and the waits have no
        // limit.
        long maximumTimeMillis = InputDataClient.getDataLong(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME) / 1000000L;
        // A daemon thread, so a pending watchdog does not keep the process alive. It is cancelled
        // in the finally block.
        Timer watchdog = new Timer("JBandwidthMeterClient-registration", true);
        if (maximumTimeMillis > 0) {
            watchdog.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The flag is volatile and set before the locks are released, so the
                    // registration thread sees it as soon as its wait returns.
                    registrationTimedOut = true;
                    // Ends the waits for replies, so the registration returns.
                    getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage().stopLocks(Arrays.asList(REGISTRATION_LOCKS));
                }
            }, maximumTimeMillis);
        }
        try {
            SimpleLock lock = getSimetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage();
            // Each request waits for its reply before the next is sent, so the server receives
            // them in this order.
            lock.lockAndWaitForResponse(SimpleLockTypes.SIMET_SERVER_ACK, SimetClientApiServerSupportedMessages.SIMET_SERVER_REQUEST_NOW.getMessage());
            lock.lockAndWaitForResponse(SimpleLockTypes.SERVERTIME_NOW, SimetClientApiServerSupportedMessages.SERVERTIME_NOW.getMessage());
            lock.lockAndWaitForResponse(SimpleLockTypes.SERVERLOCALTIME, SimetClientApiServerSupportedMessages.SERVERLOCALTIME.getMessage());
            if (dynamicResults) {
                // The dynamic-results request is sent without waiting for a reply, between the
                // server time requests and the address request.
                getRawMessageEncoder().encodeMessage(SimetClientApiServerSupportedMessages.DYNAMICRESULTS_YES.getMessage());
            }
            lock.lockAndWaitForResponse(SimpleLockTypes.CLIENTIPADDRESS, SimetClientApiServerSupportedMessages.CLIENTIPADDRESS.getMessage());
        } finally {
            // Cancelling stops the timer thread whether the registration completed or threw.
            watchdog.cancel();
        }
        // Released waits return as if answered, so only this flag tells a timeout apart from a
        // complete registration.
        if (registrationTimedOut) {
            log.warn("Registration timed out: " + getServerToConnectAddress());
            throw new elrozo.exception.TimeoutException("No registration reply from " + getServerToConnectAddress()
                    + " within " + maximumTimeMillis + " ms");
        }
    }

    /**
     * Writes the counter big-endian into bytes 0-7.
     */
    public static void encodeCounter(byte[] buffer, long counter) {
        UDPPacketLegacy.encodeCounter(buffer, counter);
    }

    /**
     * The big-endian counter of bytes 0-7.
     */
    public static long decodeCounter(byte[] buffer) {
        return UDPPacketLegacy.decodeCounter(buffer);
    }

    /**
     * The big-endian time stamp of bytes 8-15.
     */
    public static long decodeTimeStamp(byte[] buffer) {
        return UDPPacketLegacy.decodeTimeStamp(buffer);
    }

    public static void fillBufferWithRandomCompressedData(byte[] buffer) {
        TCPPacket.fillBufferWithRandomCompressedData(buffer);
    }

    /**
     * Runs an operating system command and returns what it wrote to its standard output.
     */
    public static StringBuffer runExternalCommand(String command) throws IOException, InterruptedException, ProcessOutputTimeoutException {
        StringBuffer output = new StringBuffer();
        // exec(String) splits the command on whitespace with no shell, so quotes, pipes and
        // redirections are not interpreted.
        Process process = Runtime.getRuntime().exec(command);
        // Standard output is read on its own thread while this one waits, so the process is not
        // held up by its output. Only standard output is collected.
        ThreadProcessOutput threadProcessOutput = new ThreadProcessOutput(output, process.getInputStream());
        threadProcessOutput.start();
        process.waitFor();
        // Waits for the reader too, so the buffer holds all the output once the process has ended.
        threadProcessOutput.waitUntilFinish();
        return output;
    }
}
