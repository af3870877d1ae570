/*
 * Runs the UDP part of a measurement in one of two directions, chosen by the constructor's
 * direction character. For download ('D'), a DecoderInfo reads the sockets and reports each
 * datagram through the HandleCounter callbacks, which bump shared counters in resultUdp;
 * addPartialResult later turns those running totals into per-interval ResultUdp entries. For
 * upload, the class keeps a send rate and the matching nanosecond gap between datagrams, starting
 * from the FillInfo rate and raising it by a fixed step every few seconds. close releases the
 * sockets and finishes the base-class control flow.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.network.udp.FillInfo;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.DatagramSocket;
import java.util.LinkedList;
import java.util.List;

import judp.receive.DecoderInfo;
import judp.receive.HandleCounter;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.processor.MessageEncoderTcp;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestDataUdp extends TestDataCommunicationControl
        implements HandleCounter {

    public static final int UDP_HEADER_SIZE = 8;
    public static final int IP_HEADER_SIZE = 20;
    public static final long NANOSECONDS_IN_A_SECOND = 1000000000L; // 1.000.000.000 nanoseconds in a second
    public static final int BITS_IN_A_BYTE = 8; // 8 bits in a byte
    private static final Logger log = LoggerFactory.getLogger(TestDataUdp.class);
    private final List<DatagramSocket> sockets;
    //Control the partial results
    private long partialResultTimeMili;
    /**
     * Running totals for the whole download, written by the decoder callbacks and read by
     * addPartialResult; every access locks on this object.
     */
    private final ResultUdp resultUdp;
    private final FillInfo fillInfo;
    private long rateInBps; // data rate
    private long intervalBetweenPackages;
    private int packageSize; // UDP datagram payload size
    /**
     * Download stores the caller's list, so entries land where the caller reads them; upload uses
     * a private list of send-rate samples.
     */
    private final List<ResultUdp> resultsUdp;
    private DecoderInfo decoderInfo;
    private long maximumRateInBps;
    private long minimumInterval;
    /**
     * Fixed step for rate growth: 5% of the starting FillInfo rate, not of the current rate.
     */
    private long fivePercent;
    /**
     * Earliest wall-clock millisecond at which renewRateData may raise the rate again.
     */
    private long renewRateTimeMili;
    /**
     * Millisecond time of the last rate raise; it stays 0 until the first upload partial result
     * sets it.
     */
    private long lastValidRate;
    /**
     * Start time of the download interval being measured; 0 means the first partial result has not
     * run yet.
     */
    private long timeFromLastResult;

    public TestDataUdp(TestResult testResult, MessageEncoderTcp messageEncoder, List<ResultUdp> resultsUdp, List<DatagramSocket> sockets, char direction,
            int numberOfSockets, int packageSize, long testStartTimeStamp, long testEndTimeStamp, TestStatus testStatus, int pingTimeout, FillInfo extra) {
        super(testResult, messageEncoder, direction, "UDP", numberOfSockets, packageSize, testStartTimeStamp,
                testEndTimeStamp, testStatus, pingTimeout);
        this.sockets = sockets;
        resultUdp = new ResultUdp('U', 0L);
        fillInfo = extra;
        if (direction == 'D') {
            this.resultsUdp = resultsUdp;
            decoderInfo = new DecoderInfo(sockets, this);
        } else {
            maximumRateInBps = fillInfo.getRate();
            setRate(maximumRateInBps);
            // setRate above runs while minimumInterval is still 0, so its clamp cannot trigger on
            // that call; minimumInterval, the gap at the maximum rate, is set only here and bounds
            // every later setRate.
            minimumInterval = calculateRate(maximumRateInBps);
            fivePercent = (long) ((double) fillInfo.getRate() * 0.05);
            this.resultsUdp = new LinkedList<ResultUdp>();
        }
        renewRateTimeMili = System.currentTimeMillis() + 2500;
        lastValidRate = 0;
        timeFromLastResult = 0;
    }

    @Override
    public void authorize() {
        // Upload authorizes first. Download starts the decoder before authorizing, so datagrams
        // can be counted as soon as the sender begins. If the decoder start times out or is
        // interrupted, the exception is only logged and authorize is not called.
        if (getDirection() == 'U') {
            super.authorize();
            getTestStatus().currentInProgressTest(TestType.UDP.toString(), TestType.UDP.getTestDirectionUpload());
        } else {

            try {
                decoderInfo.executeNow();
                getTestStatus().currentInProgressTest(TestType.UDP.toString(), TestType.UDP.getTestDirectionDownload());
                super.authorize();
            } catch (TimeoutException ex) {
                if (log.isDebugEnabled()) {
                    log.warn("TimeoutException: " + ex.getMessage());
                } else {
                    log.warn("TimeoutException: " + ex.getMessage(), ex);
                }
            } catch (InterruptedException ex) {
                if (log.isDebugEnabled()) {
                    log.warn("InterruptedException: " + ex.getMessage());
                } else {
                    log.warn("InterruptedException: " + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Converts the rate into a gap between datagrams. A gap shorter than the one at the maximum
     * rate means the request exceeds the maximum, so both the gap and the rate are pinned to the
     * maximum.
     */
    public final void setRate(long rateInBps) {
        this.rateInBps = rateInBps;
        intervalBetweenPackages = calculateRate(rateInBps);

        if (intervalBetweenPackages < minimumInterval) {
            intervalBetweenPackages = minimumInterval;
            this.rateInBps = maximumRateInBps;
        }

        log.debug("##RATE_IN_BPS: " + this.rateInBps);
        log.debug("##INTERVAL_BETWEEN_PACKAGES: " + intervalBetweenPackages);
    }

    /**
     * Counts each datagram as payload plus 8 bytes of UDP header and 20 bytes of IP header, in
     * bits, and returns nanoseconds per datagram using integer division. For a packageSize of
     * 1472, a datagram is 1500 bytes or 12000 bits; 12,000,000 bps gives 1000 datagrams per second
     * and a gap of 1,000,000 ns. A rate below one datagram per second returns 0 instead of
     * dividing by zero.
     */
    private long calculateRate(long rateInBps) {
        long packetsPerSecond = rateInBps / ((packageSize + UDP_HEADER_SIZE + IP_HEADER_SIZE) * (long) BITS_IN_A_BYTE);

        if (packetsPerSecond == 0) {
            return 0;
        }

        return NANOSECONDS_IN_A_SECOND / packetsPerSecond;
    }

    /**
     * Does nothing until renewRateTimeMili has passed. Then it schedules the next window 2500 ms
     * ahead, raises the FillInfo rate by fivePercent, applies it through setRate and writes the
     * possibly capped rate back to FillInfo.
     */
    private void renewRateData() {
        long currentTime = System.currentTimeMillis();
        if (renewRateTimeMili <= currentTime) {
            renewRateTimeMili = System.currentTimeMillis() + 2500;
            fillInfo.setRate(fillInfo.getRate() + fivePercent);
            setRate(fillInfo.getRate());
            fillInfo.setRate(rateInBps);
            rateInBps += fivePercent;
            lastValidRate = currentTime;
        }
    }

    public double getRateInBps() {
        return rateInBps;
    }

    @Override
    public void addPartialResult() {
        // Upload records the current FillInfo rate as a sample on each call. The rate is raised
        // only when more than 2500 ms have passed since lastValidRate and renewRateData's own
        // deadline has also passed.
        if (getDirection() == 'U') {
            partialResultTimeMili = System.currentTimeMillis() + 500;
            long auxTime = System.currentTimeMillis();
            if (lastValidRate == 0) {
                lastValidRate = auxTime;
            }
            ResultUdp auxResult = new ResultUdp('U');
            auxResult.setSendRateInBps(fillInfo.getRate());
            resultsUdp.add(auxResult);

            //check rate
            if ((auxTime - lastValidRate) > 2500) {
                renewRateData();
            }
        } else {
            // The first download call only starts the interval clock and zeroes the counters, so
            // datagrams counted before it are left out.
            if (timeFromLastResult == 0) {
                timeFromLastResult = System.currentTimeMillis();
                synchronized (resultUdp) {
                    resultUdp.setNumberOfPackages(0);
                    resultUdp.setLostPackages(0);
                    resultUdp.setOutOfOrderPackages(0);
                }
                return;
            }

            // The counters are cumulative, so summing the earlier interval entries and subtracting
            // that sum gives this interval's share. With 1000 packets counted so far and 700
            // already recorded, this entry gets 300.
            long acumulatedPackagens = 0;
            long acumulatedLostPackages = 0;
            long accumulatedOutOfOrderPackages = 0;
            for (ResultUdp auxUdp : resultsUdp) {
                acumulatedPackagens += auxUdp.getNumberOfPackages();
                acumulatedLostPackages += auxUdp.getLostPackages();
                accumulatedOutOfOrderPackages += auxUdp.getOutOfOrderPackages();
            }

            // Start and end times are shifted by the base-class clock offset before they are
            // stored.
            ResultUdp auxResult = new ResultUdp(getDirection(), timeFromLastResult - super.getClockOffset());
            synchronized (resultUdp) {
                auxResult.setNumberOfPackages(resultUdp.getNumberOfPackages() - acumulatedPackagens);
                auxResult.setLostPackages(resultUdp.getLostPackages() - acumulatedLostPackages);
                auxResult.setOutOfOrderPackages(resultUdp.getOutOfOrderPackages() - accumulatedOutOfOrderPackages);
            }

            long currentTime = System.currentTimeMillis();
            auxResult.setEventTimeEnd(currentTime - super.getClockOffset());
            auxResult.setPackageSize(super.getPackageSize());
            resultsUdp.add(auxResult);

            getTestStatus().setBandWidthTestPartialResult((long) auxResult.getBandwidth());

            timeFromLastResult = currentTime;
        }
    }

    @Override
    public void sendStartMessage() {
//		Do nothing
    }

    @Override
    public boolean isFinishedSyncro() throws InterruptedException, TestTimeoutException, UnableToSendMessageException,
            UnableToReceiveMessageException, AuthorizationException {
        boolean finished = super.isFinishedSyncro();

        // After the base-class finish check, download sends the UDP download results held in
        // testResult through the base-class sender.
        if (super.getDirection() == 'D') {
            super.sendMessages(testResult.getSendUdpDownloadResults().iterator());
        }
        return finished;
    }

    public void fillExtra(byte[] data) {
    }

    public List<ResultUdp> getSendRates() {
        return resultsUdp;
    }

    public DecoderInfo getDecoderInfo() {
        return decoderInfo;
    }

    @Override
    public void handleNormal(byte[] data, long packetNumber) {
        synchronized (resultUdp) {
            resultUdp.increaseNumberOfPackages(1);
        }
    }

    @Override
    public void hanldeLost(long numberOfLostPackages, byte[] data, long packetNumber) {
        // The packet that revealed the gap is counted as received, in addition to adding the lost
        // count.
        synchronized (resultUdp) {
            resultUdp.increaseNumberPackagesLost(numberOfLostPackages);
            resultUdp.increaseNumberOfPackages(1);
        }
    }

    @Override
    public void handleOutOfOrder(byte[] data, long packetNumber) {
        synchronized (resultUdp) {
            resultUdp.increaseNumberPackagesOutOfOrder(1);
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            // Lowers the authorization timeout to 50 ms before finishing. Holding the lock on this
            // object keeps concurrent close calls from interleaving; sockets that are already
            // closed are only logged.
            super.setDefaultTimeoutTestAuthorizationMilliTime(50);

            log.debug("Closing UDP Sockets...");

            for (DatagramSocket socket : sockets) {
                if (!socket.isClosed()) {
                    socket.close();
                } else {
                    log.debug("Socket JA FECHADO.. :-|| ");
                }
            }
            super.finish();
            log.debug("UDP Sockets Closed...");
        }
    }
}
