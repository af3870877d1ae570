/*
 * Collects download-direction jitter statistics. A DecoderInfo4Jitter reads packets from the
 * single test socket and calls back into the HandleCounter methods, which update the received,
 * lost and out-of-order counters and a smoothed jitter estimate. authorize starts the decoder
 * before marking the test authorized. addPartialResult copies the current counters and jitter into
 * a ResultJitter and appends it to the test result's download list. isFinishedSyncro waits for the
 * base class to finish, sends those results, and then waits for the server's DONE reply.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.JitterSwapArea;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.DatagramSocket;
import java.util.LinkedList;
import java.util.List;

import judp.RTPPkt;
import judp.receive.DecoderInfo4Jitter;
import judp.receive.HandleCounter;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TestDataJitterDownload extends TestDataCommunicationControl implements HandleCounter {

    private static final Logger log = LoggerFactory.getLogger(TestDataJitterDownload.class);

    private final DatagramSocket socket;

    private long receivedPackages;
    private long lostPackages;
    private long outOfOrderPackages;

    private final List<ResultJitter> resultsJitter;

    private JitterSwapArea jitterSwapArea;
    private final SimpleLock simpleLock;

    private final DecoderInfo4Jitter decoderInfo;
    /**
     * Latency of the previous packet in microseconds. The value 0 means no packet has been seen
     * yet, so the first packet only primes it.
     */
    private int lastLatency;

    private static final Message JITTERDOWNLOADRESULT_DONE = new Message("JITTERDOWNLOADRESULT", "DONE");
    /**
     * Receive times, in nanoseconds from System.nanoTime, are measured against this construction
     * instant.
     */
    private final long initialTime;
    private double jitter;

    TestDataJitterDownload(TestResult testResult, MessageEncoderTcp encoder, DatagramSocket socket, int time, int waitInterval, long maximumFinishNanoTime, long clockOffset, TestStatus testStatus, int packageSize, SimpleLock simpleLock) {
        super(testResult, encoder, 'D', "Jitter", time, waitInterval, maximumFinishNanoTime, clockOffset, testStatus, packageSize);
        this.socket = socket;

        this.resultsJitter = testResult.getResultJitterDowns();
        this.simpleLock = simpleLock;

        List<DatagramSocket> datagramSocketList = new LinkedList<>();
        datagramSocketList.add(this.socket);

        this.decoderInfo = new DecoderInfo4Jitter(datagramSocketList, this);
        this.lastLatency = 0;
        this.initialTime = System.nanoTime();
        // negative means no jitter sample has been computed yet
        this.jitter = -1;
    }


    /**
     * If executeNow throws InterruptedException or TimeoutException, super.authorize is never
     * reached and the exception is dropped.
     */
    @Override
    public void authorize() {
        try{
            super.getTestStatus().currentInProgressTest(TestType.JITTER.toString(), TestType.JITTER.getTestDirectionDownload());
            // The decoder is started before the test is marked authorized.
            decoderInfo.executeNow();
            super.authorize();
        } catch (InterruptedException e) {
        } catch (TimeoutException e) {
        }

    }

    @Override
    public void addPartialResult() {

        // Current time in milliseconds, corrected by the clock offset. The window starts one wait
        // interval earlier: with now = 10000 and an interval of 1000, the window covers 9000 to
        // 10000.
        long nowTime = System.currentTimeMillis() - super.getClockOffset();
        ResultJitter resultJitter = new ResultJitter(super.getDirection(), nowTime - this.getWaitInterval());

        // The smoothed jitter is truncated to a long. It stays -1 if fewer than two packets have
        // been processed.
        resultJitter.setTime((long)jitter);
        resultJitter.setEventTimeEnd(nowTime);
        resultJitter.setNumberOfPackages(this.receivedPackages);
        resultJitter.setLostPackages(this.lostPackages);
        resultJitter.setOutOfOrderPackages(this.outOfOrderPackages);

        // The recorded package size is the RTP header size, not the configured packageSize.
        resultJitter.setPackageSize(RTPPkt.HEADER_SIZE);

        resultsJitter.add(resultJitter);

        super.getTestStatus().setJitterTestPartialResult(resultJitter.getTime());
    }

    @Override
    public void finish() {
        super.finish();

        super.getTestStatus().testFinished("Jitter", super.getDirection());
    }

    /**
     * Results are sent, and the DONE reply awaited, whatever the base class returned.
     */
    @Override
    public boolean isFinishedSyncro() throws InterruptedException, TestTimeoutException, UnableToSendMessageException, UnableToReceiveMessageException, AuthorizationException {
        boolean finished = super.isFinishedSyncro();
        super.sendMessages(testResult.getSendJitterDownloadResults().iterator());
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.JITTER_DOWNLOAD_RESULT,
                JITTERDOWNLOADRESULT_DONE);
        return finished;
    }

    /**
     * Trace for one packet. It arrives 5,000,000 ns after start, which gives 5000 µs; its
     * timestamp is 4000, so latency = 1000. If the previous latency was 1200, then d = 200, and
     * jitter goes from 0 to 0 + (200 - 0) / 16 = 12.5.
     */
    private void updateJitterValue(byte[] packet, long receiveTime) {

        // elapsed time since start, nanoseconds to microseconds
        double value = receiveTime - this.initialTime;
        value /= 1000f;

        int currentTimeInMicroS = (int) value;

        RTPPkt rtpPkt = new RTPPkt(packet);

        // The latency includes any fixed offset between the two clocks, but that offset cancels in
        // the difference between consecutive latencies.
        int latencia = currentTimeInMicroS - rtpPkt.getTimeStamp();

        // A packet whose latency is exactly 0 also leaves this branch skipped, and the next packet
        // then compares against no previous value.
        if(this.lastLatency != 0){
            int d_ruivo = Math.abs(this.lastLatency - latencia);

            // The first real sample replaces the -1 sentinel with 0 before smoothing.
            if(jitter < 0) {
                jitter = 0;
            }

            // running jitter estimate, smoothed with gain 1/16
            jitter += (d_ruivo - jitter) / 16f;

            log.trace("TempoRecebimento: " + (receiveTime) + " TempoInicial: " + this.initialTime + " currentTimeInMicroS: " + currentTimeInMicroS + " latencia: " + latencia + " timestampPacote: "+rtpPkt.getTimeStamp());
            String toLog = String.format("n=%d \t jitter=%f\t timerecv=%d\t timestamp=%d\tlatency=%d\td=%d", rtpPkt.getSequenceNumber(), jitter, currentTimeInMicroS, rtpPkt.getTimeStamp(), latencia, d_ruivo);
            log.trace(toLog);
        }


        // Updated on every packet, including the first.
        this.lastLatency = latencia;
    }

    @Override
    public void handleNormal(byte[] packet, long receiveTime) {
        updateJitterValue(packet, receiveTime);
        receivedPackages++;

    }

    /**
     * qtde is the number of packets reported lost before this one; the packet itself still counts
     * as received and feeds the jitter estimate.
     */
    @Override
    public void hanldeLost(long qtde, byte[] packet, long receiveTime) {
        updateJitterValue(packet, receiveTime);
        receivedPackages++;
        lostPackages += qtde;
    }

    /**
     * A late packet that was already counted as lost is moved from lost to out-of-order. It is not
     * counted as received and does not update jitter, and the guard keeps lostPackages from going
     * negative.
     */
    @Override
    public void handleOutOfOrder(byte[] packet, long receiveTime) {
        if(lostPackages > 0) {
            outOfOrderPackages++;
            lostPackages--;
        }
    }

    /**
     * Sent over the TCP control encoder, not over the UDP socket.
     */
    @Override
    public void sendStartMessage() throws UnableToSendMessageException {
        Message message = new Message("JITTERDOWNLOAD", "START");
        encoder.encodeMessage(message);
    }

    /**
     * Closes the test's own socket, then stops the decoder.
     */
    @Override
    public void close(){
        socket.close();
        decoderInfo.stop();
    }
}
