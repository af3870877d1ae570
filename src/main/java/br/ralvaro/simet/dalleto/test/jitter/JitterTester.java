/*
 * Drives the client side of the jitter upload and download tests over the control channel and one
 * UDP socket. Each start method first negotiates the test time and interval with the server
 * through SimpleLock request/response pairs. It then creates and authorizes the UDP socket if no
 * socket exists yet, builds the direction's test data and runner, registers the runner in the
 * shared tests list, runs it on the calling thread, and blocks until the test finishes. The socket
 * lives in a field and is reused, so the direction that runs second skips socket creation. The
 * upload path asks for results and marks the test finished itself; in the download path, the data
 * object does both.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.network.log.TracedDatagramSocket;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import judp.send.UdpSender4Jitter;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JitterTester {


    private static final Logger log = LoggerFactory.getLogger(JitterTester.class);

    private final String serverAddress;
    private final SimpleLock simpleLock;
    private final TestResult testResult;
    private final TestStatus testStatus;
    private final WaitTime waitTime;
    private final Client client;
    private final List<Test> tests;

    /**
     * Null until createJitterSocket first runs; after that, both directions share it.
     */
    private DatagramSocket socketJitterTest;

    public JitterTester(String serverAddress, SimpleLock simpleLock, TestResult testResult, TestStatus testStatus, WaitTime waitTime, Client client, List<Test> tests) {
        this.serverAddress = serverAddress;
        this.simpleLock = simpleLock;
        this.testResult = testResult;
        this.testStatus = testStatus;
        this.waitTime = waitTime;
        this.client = client;
        this.tests = tests;
    }

    public void startTestJitterUpload() throws UnableToSendMessageException, InterruptedException, SocketException, UnknownHostException, IOException, UnableToReceiveMessageException, TestTimeoutException, AuthorizationException {

        log.info(client.getLocalAddress() + " -> startTestJitterUpload -> " + serverAddress);
        

        // 24-byte payload wrapped by the packet that is handed to the jitter sender.
        byte[] bufferData = new byte[24];

        // The call blocks until the server answers. The download test announces the same 6-second
        // period in its own message.
        simpleLock.lockAndWaitForResponse(
                SimpleLockTypes.TIME_JITTER_UPLOAD,
                //LEMBRE-SE DE AJUSTAR O MESMO TEMPO TAMBÉM EM JITTERDOWN
                new Message("JITTERUPLOADTIME", "6")
        );

        // The configured interval is forwarded as the raw string read from input data.
        String waitInterval = InputDataClient.getData(InputDataTypes.TEST_JITTER_UPLOAD_WAIT_INTERVAL);
        simpleLock.lockAndWaitForResponse(
                SimpleLockTypes.INTERVAL_JITTER_UPLOAD,
                new Message("JITTERUPLOADINTERVAL",
                        waitInterval)
        );

        // Does nothing when the socket already exists, for example after the download test has
        // run.
        createJitterSocket();

        // The target is the server address on the configured jitter port. parseInt throws
        // NumberFormatException if the port value is missing or not numeric.
        DatagramPacket packetJitterTest = new DatagramPacket(bufferData, bufferData.length, InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_PORT)));
        // lowRes is true only when LOW_RESOLUTION_JITTER has no value; setting any value makes it
        // false.
        boolean lowRes = InputDataClient.getData(InputDataTypes.LOW_RESOLUTION_JITTER) == null;

        // One second is added to the configured upload time and the result is converted to
        // milliseconds. For example, "5" gives (5 + 1) * 1000 = 6000.
        int newSpeed = ((Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_UPLOAD_TIME))+1) * 1000);

        UdpSender4Jitter udpSender4Jitter = new UdpSender4Jitter(socketJitterTest, packetJitterTest, 40, newSpeed, new JitterBufferExtra(), lowRes);

        TestDataJitterUpload testDataJitterUpload = new TestDataJitterUpload(
                testResult,
                client.getEncoder(),
                socketJitterTest,
                InputDataClient.getDataInteger(InputDataTypes.TEST_JITTER_UPLOAD_TIME),
                InputDataClient.getDataInteger(InputDataTypes.TEST_JITTER_UPLOAD_WAIT_INTERVAL),
                InputDataClient.getDataLong(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME),
                InputDataClient.getClockOffset(),
                testStatus,
                Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_UPLOAD_PACKAGE_SIZE)),
                udpSender4Jitter,
                simpleLock
        );

        TestJitterUpload testJitterUpload = new TestJitterUpload(testDataJitterUpload, waitTime);

        // The tests list may be read by other threads, so additions synchronize on the list
        // itself.
        synchronized (tests) {
            tests.add(testJitterUpload);
        }

        // run executes here, not on a new thread. It returns after authorization has been seen and
        // the sender has started.
        testJitterUpload.run();

        // Blocks until the base class reports that the test has finished; the returned flag is not
        // used.
        testDataJitterUpload.isFinishedSyncro();

        Message message = new Message("JITTERUPLOADRESULT",
                "SENDRESULTS");
        // Only after the test has finished does the client ask the server to send the upload
        // results.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.JITTER_UPLOAD_RESULT, message);

        testStatus.testFinished("Jitter", 'U');
    }

    public void startTestJitterDownload() throws UnableToSendMessageException, InterruptedException, SocketException, UnknownHostException, IOException, UnableToReceiveMessageException, TestTimeoutException, AuthorizationException {

        log.info(client.getLocalAddress() + " -> startTestJitterDownload -> " + serverAddress);



        Message message;
        // Hard-coded period, sent to the server and also passed to the data object as the test
        // time. The upload test instead reads its data-side time from TEST_JITTER_UPLOAD_TIME.
        int period = 6; //SECONDS
        message = new Message("JITTERDOWNLOADTIME",
                Integer.toString(period));


        simpleLock.lockAndWaitForResponse(
                SimpleLockTypes.TIME_JITTER_DOWNLOAD,
                //LEMBRE-SE DE AJUSTAR O MESMO TEMPO TAMBÉM EM JITTERUP
                message);

        String waitInterval = InputDataClient.getData(InputDataTypes.TEST_JITTER_DOWNLOAD_WAIT_INTERVAL);
        simpleLock.lockAndWaitForResponse(
                SimpleLockTypes.INTERVAL_JITTER_DOWNLOAD,
                new Message("JITTERDOWNLOADINTERVAL",
                        waitInterval)
        );



        //CRIA SOCKETS UDP! JITTER
        createJitterSocket();

        TestDataJitterDownload testDataJitterDownload = new TestDataJitterDownload(
                testResult,
                client.getEncoder(),
                socketJitterTest,
                period,
                InputDataClient.getDataInteger(InputDataTypes.TEST_JITTER_DOWNLOAD_WAIT_INTERVAL),
                InputDataClient.getDataLong(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME),
                InputDataClient.getClockOffset(),
                testStatus,
                Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_DOWNLOAD_PACKAGE_SIZE)),
                simpleLock
        );

        TestJitterDownload testJitterDownload = new TestJitterDownload(testDataJitterDownload, waitTime);

        synchronized (tests) {
            tests.add(testJitterDownload);
        }

        testJitterDownload.run();

        // For the download test, this call also sends the collected results and waits for the
        // server's DONE reply before returning.
        testDataJitterDownload.isFinishedSyncro();
    }

    /**
     * Creates the socket at most once per instance, then registers it with the server by sending a
     * connection packet and waiting for the authorization reply.
     */
    private void createJitterSocket() throws SocketException, UnknownHostException, IOException, InterruptedException, UnableToReceiveMessageException {
        log.info("Criando Sockets - Jittter Test...");

        if(socketJitterTest != null) {
            log.info("Sockets Já criados...");
            return;
        }

        // With trace logging on, a TracedDatagramSocket is used in place of a plain
        // DatagramSocket.
        if(log.isTraceEnabled()) {
            socketJitterTest = new TracedDatagramSocket();
        }
        else {
            socketJitterTest = new DatagramSocket();
        }
        // The connection packet is 8 bytes holding Long.MAX_VALUE, encoded by
        // JBandwidthMeterClient.encodeCounter.
        byte[] counterBytes = new byte[8];
        JBandwidthMeterClient.encodeCounter(counterBytes, Long.MAX_VALUE);

        InetAddress inetAddress = InetAddress.getByName(serverAddress);
        int testPort = Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_PORT));
        DatagramPacket datagramPacketSetConnection = new DatagramPacket(counterBytes, counterBytes.length, inetAddress, testPort);

        // Both directions use the JITTER_UPLOAD_PORT lock type here, because the socket is created
        // only once.
        simpleLock.lockAndWaitForConnectionAuthorizationResponse(SimpleLockTypes.JITTER_UPLOAD_PORT, socketJitterTest, datagramPacketSetConnection);

        log.info("Criando Sockets - Jittter Test... OK!");
    }
}
