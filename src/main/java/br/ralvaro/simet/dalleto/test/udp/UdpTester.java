package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.communication.messages.UdpBandwidthTestControlMessage;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.Tester;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.network.log.TracedDatagramSocket;
import br.ralvaro.simet.dalleto.test.udp.upload.TestUdpUpload;
import br.ralvaro.simet.dalleto.test.udp.upload.ThreadRateMonitorUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.RunnningTestDataException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UDP bandwidth test (server port TEST_UDP_PORT), over TEST_UDP_SIMULTANEOUS_CONN_NUMBER sockets.
 *
 * The sockets are announced once (UDPPORT with the first socket's local port, then 8-byte
 * connection packets holding Long.MAX_VALUE from each socket) and serve both directions.
 *
 * Upload: one TestUdpThread per socket sends TEST_UDP_UPLOAD_PACKAGE_SIZE datagrams carrying a
 * per-socket counter from 0 in bytes 0-7, for TEST_UDP_UPLOAD_TIME + 1 seconds. The total rate,
 * split between the sockets, starts at the mean TCP upload bandwidth (or
 * TEST_UDP_DEFAULT_RATE_START_BITS_SEC), grows 5% every 2.5 s (TestUdpMonitor) and follows the
 * UPLOADBANDWIDTH the server reports (ThreadRateMonitorUdp), up to TEST_UDP_MAX_RATE. The server
 * measures it and sends the results when asked with UDPUPLOADRESULT=SENDRESULTS.
 *
 * Download: the server sends to the announced sockets, TestDataUdp counts what arrives (DecoderInfo)
 * and sends the results, and the server's send rates are then merged into them.
 */
public class UdpTester extends Tester {

    private static final Logger log = LoggerFactory.getLogger(UdpTester.class);

    /**
     * Upload rate growth at each TestUdpMonitor step, in percent.
     */
    private static final float RATE_INCREASE_PERCENT = 5f;

    private final String serverAddress;
    private final MessageEncoderTcp encoder;
    private final MessageHandler messageHandler;
    /**
     * Created once by createUdpSockets and reused by both directions; close closes them but leaves
     * them in the list.
     */
    private final List<DatagramSocket> socketsUdpTest;
    /**
     * The upload tests, taken out of the shared list when the test ends.
     */
    private final List<Test> uploadTests;
    /**
     * Null until an upload starts, which finishUdpTest checks for.
     */
    private TestDataUdpEx uploadData;
    private TestUdpMonitor testUdpMonitor;
    private ThreadRateMonitorUdp threadRateMonitorUdp;

    public UdpTester(String serverAddress, TestStatus testStatus, SimpleLock simpleLock, MessageEncoderTcp encoder,
            MessageHandler messageHandler, TestResult testResult, WaitTime waitTime, List<Test> tests) {
        super(simpleLock, testResult, testStatus, waitTime, null, tests);
        this.serverAddress = serverAddress;
        this.encoder = encoder;
        this.messageHandler = messageHandler;
        this.socketsUdpTest = new LinkedList<>();
        this.uploadTests = new LinkedList<>();
    }

    public void startTestUdpUpload() throws UnableToSendMessageException, InterruptedException, IOException,
            TestTimeoutException, UnableToReceiveMessageException, AuthorizationException {
        log.info("startTestUdpUpload");
        int uploadTime = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_UPLOAD_TIME);
        int waitInterval = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_UPLOAD_WAIT_INTERVAL);
        int packageSize = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE);
        // MAXRATE is given in kbps.
        long maxRateBps = InputDataClient.getDataLong(InputDataTypes.TEST_UDP_MAX_RATE) * 1000;
        long rate = getRateBps();

        // The sockets must exist before uploadData, which is built with their count so the rate
        // can be split between them.
        createUdpSockets();

        // Each setting waits for the server's answer before the next one is sent.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_UDP_UPLOAD,
                UdpBandwidthTestControlMessage.SET_UDP_UPLOAD_TIME.getMessage(Integer.toString(uploadTime)));
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_UDP_UPLOAD,
                UdpBandwidthTestControlMessage.SET_UDP_UPLOAD_INTERVAL.getMessage(Integer.toString(waitInterval)));
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_PACKAGE_SIZE,
                UdpBandwidthTestControlMessage.SET_UDP_UPLOAD_PACKAGE_SIZE.getMessage(Integer.toString(packageSize)));

        uploadData = new TestDataUdpEx(testResult, encoder, 'U', TestType.UDP.toString(), uploadTime, waitInterval,
                maximumTimeTestFinishNanoTime, InputDataClient.getDataLong(InputDataTypes.TIMEOUT_TEST_AUTHORIZATION_MILLI),
                InputDataClient.getClockOffset(), testStatus, packageSize, rate, maxRateBps, RATE_INCREASE_PERCENT,
                socketsUdpTest.size());
        try {
            uploadData.initializeResources();
        } catch (RunnningTestDataException e) {
            // The method does not declare RunnningTestDataException, so it is rethrown unchecked
            // with its cause kept.
            throw new IllegalArgumentException(e.getMessage(), e);
        }

        // One sender per socket; the test data, its authorization and its rate are shared.
        long durationMillis = (uploadTime + 1) * 1000L;
        List<Thread> senders = new LinkedList<>();
        // tests is shared, so senders are added under its lock. The threads only start after the
        // lock is released.
        synchronized (tests) {
            for (DatagramSocket socket : socketsUdpTest) {
                // Each sender gets its own buffer, because the per-socket counter is written into
                // it.
                byte[] data = new byte[packageSize];
                TestUdpThread testUdpThread = new TestUdpThread(uploadData, waitTime,
                        new UdpClientSender(socket, new DatagramPacket(data, data.length)), durationMillis);
                uploadTests.add(testUdpThread);
                tests.add(testUdpThread);
                Thread sender = new Thread(testUdpThread, "TestUdpThread-" + socket.getLocalPort());
                // Daemon threads, so a sender that is still running cannot keep the JVM alive.
                sender.setDaemon(true);
                senders.add(sender);
            }
        }
        for (Thread sender : senders) {
            sender.start();
        }

        testStatus.currentInProgressTest(TestType.UDP.toString(), TestType.UDP.getTestDirectionUpload());
        // UDPUPLOAD=OK authorizes the senders.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.MESSAGE_UDP_UPLOAD_OK,
                UdpBandwidthTestControlMessage.UDP_UPLOAD_TEST_START_SIGNAL.getMessage());

        // The monitors start only after the server's start answer, so the 2.5 s growth steps count
        // from the real start.
        testUdpMonitor = new TestUdpMonitor(uploadData);
        testUdpMonitor.setDaemon(true);
        testUdpMonitor.start();
        threadRateMonitorUdp = new ThreadRateMonitorUdp(testResult, new TestUdpUpload(uploadData), rate);
        threadRateMonitorUdp.setDaemon(true);
        threadRateMonitorUdp.start();

        // join returns once each sender's duration has run out.
        for (Thread sender : senders) {
            sender.join();
        }
        // The rate stops changing before the results are asked for.
        stopRateMonitors();
        uploadData.isFinishedSyncro();

        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_RESULT,
                UdpBandwidthTestControlMessage.GET_UDP_UPLOAD_RESULTS.getMessage());
        testStatus.testFinished(TestType.UDP.toString(), 'U');
    }

    /**
     * @throws TimeoutException if the receive decoder did not start in time
     */
    public void startTestUdpDownload() throws UnableToSendMessageException, InterruptedException, IOException,
            TestTimeoutException, UnableToReceiveMessageException, AuthorizationException, TimeoutException {
        log.info("startTestUdpDownload");
        int downloadTime = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_DOWNLOAD_TIME);
        int waitInterval = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_DOWNLOAD_WAIT_INTERVAL);
        int packageSize = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_DOWNLOAD_PACKAGE_SIZE);

        simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_UDP_DOWNLOAD,
                new Message("UDPDOWNLOADTIME", Integer.toString(downloadTime)));
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_UDP_DOWNLOAD,
                new Message("UDPDOWNLOADINTERVAL", Integer.toString(waitInterval)));
        // After an upload the sockets already exist, and this call returns without UDPPORT or
        // connection packets.
        createUdpSockets();
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_DOWNLOAD_PACKAGE_SIZE,
                new Message("UDPDOWNLOADPACKAGESIZE", Integer.toString(packageSize)));

        // The test fills testResult's download list, and the send rates are merged into that list
        // after the run.
        TestDataUdp data = new TestDataUdp(testResult, encoder, testResult.getResultUdpDowns(), socketsUdpTest, 'D',
                downloadTime, waitInterval, maximumTimeTestFinishNanoTime, InputDataClient.getClockOffset(), testStatus,
                packageSize, null);
        // Runs in this thread, so the rate exchange below starts only after the results are sent.
        TestUdp testUdp = new TestUdp(data, waitTime);
        synchronized (tests) {
            tests.add(testUdp);
        }

        // The server sends to the endpoints its last connection packets came from.
        sendConnectionPackets(5);

        // UDPDOWNLOAD=OK authorizes the test, which starts receiving.
        encoder.encodeMessage(new Message("UDPDOWNLOAD", "START"));
        // Returns once the results are sent and the decoder is stopped.
        testUdp.run();

        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_DOWNLOAD_SEND_RATE, new Message("UDPDOWNLOADSENDRATE", "NOW"));
        // Rates are paired with results by position and pairing stops at the shorter list. Extra
        // results keep their send rate.
        Iterator<ResultUdp> itRate = messageHandler.getUdpDownloadRate().iterator();
        Iterator<ResultUdp> itResults = testResult.getResultUdpDowns().iterator();
        while (itRate.hasNext() && itResults.hasNext()) {
            itResults.next().setSendRateInBps(itRate.next().getSendRateInBps());
        }

        testStatus.testFinished(TestType.UDP.toString(), 'D');
    }

    /**
     * Stops what is still running and closes the sockets.
     */
    public void finishUdpTest() {
        // Safe to call at any stage, since every step skips what was never created.
        stopRateMonitors();
        if (uploadData != null) {
            uploadData.finish();
        }
        synchronized (tests) {
            // Only this tester's upload threads are removed from the shared list.
            tests.removeAll(uploadTests);
        }
        close();
    }

    @Override
    public void close() {
        // The list is not cleared, so a later createUdpSockets returns early with closed sockets.
        synchronized (socketsUdpTest) {
            for (DatagramSocket socket : socketsUdpTest) {
                socket.close();
            }
        }
    }

    private void stopRateMonitors() {
        if (testUdpMonitor != null) {
            testUdpMonitor.stopMonitor();
        }
        if (threadRateMonitorUdp != null) {
            threadRateMonitorUdp.stopRunning();
        }
    }

    /**
     * The mean TCP upload bandwidth, or TEST_UDP_DEFAULT_RATE_START_BITS_SEC without TCP results.
     */
    private long getRateBps() {
        List<ResultTcp> resultsTcp = testResult.getResultTcpUps();
        if (resultsTcp.isEmpty()) {
            return InputDataClient.getDataLong(InputDataTypes.TEST_UDP_DEFAULT_RATE_START_BITS_SEC);
        }
        long sum = 0;
        for (ResultTcp resultTcp : resultsTcp) {
            sum += resultTcp.getBandwidth();
        }
        // Integer mean, e.g. 10 000 000 and 15 000 001 give 12 500 000.
        return sum / resultsTcp.size();
    }

    /**
     * Creates the sockets once, tells the server the first one's port (UDPPORT) and announces each.
     */
    private void createUdpSockets() throws IOException, UnableToSendMessageException, InterruptedException,
            UnableToReceiveMessageException, AuthorizationException {
        synchronized (socketsUdpTest) {
            // A second call, such as a download after an upload, reuses the sockets and announces
            // nothing.
            if (!socketsUdpTest.isEmpty()) {
                return;
            }
            int numberSimultaneousConns = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_SIMULTANEOUS_CONN_NUMBER);
            for (int i = 0; i < numberSimultaneousConns; i++) {
                // Traced sockets are used only when trace logging is on.
                socketsUdpTest.add(log.isTraceEnabled() ? new TracedDatagramSocket() : new DatagramSocket());
            }
        }
        // The server is told only the first socket's local port. The others become known through
        // their connection packets.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_PORT,
                new Message("UDPPORT", Integer.toString(socketsUdpTest.get(0).getLocalPort())));
        InetAddress server = InetAddress.getByName(serverAddress);
        int port = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_PORT);
        for (DatagramSocket socket : socketsUdpTest) {
            // After connect, send needs no address and the socket receives only from the server's
            // address and port.
            socket.connect(server, port);
        }
        sendConnectionPackets(20);
    }

    /**
     * Sends, from each socket, the given number of 8-byte packets holding Long.MAX_VALUE, 50 ms
     * apart.
     */
    private void sendConnectionPackets(int count) throws IOException, InterruptedException {
        byte[] sendData = new byte[8];
        // The connection packets carry Long.MAX_VALUE, while the test counters start at 0.
        JBandwidthMeterClient.encodeCounter(sendData, Long.MAX_VALUE);
        // This packet has no address, so it only works on a connected socket.
        DatagramPacket packet = new DatagramPacket(sendData, sendData.length);
        for (DatagramSocket socket : socketsUdpTest) {
            for (int i = 0; i < count; i++) {
                socket.send(packet);
                // The sockets are sent one after another, e.g. 20 packets take about 1 s per
                // socket, or 4 s for 4 sockets.
                Thread.sleep(50);
            }
        }
    }
}
