/*
 * Holds send-rate control for a UDP sender: the current rate, its ceiling, a growth percentage and
 * the nanosecond gap between datagrams derived from them. initializeResources must run first,
 * since it sets the minimum gap from the maximum rate and turns the percentage into a fraction.
 * After that, each updateRateValue grows the rate by that fraction and recomputes the gap, pinning
 * both to the maximum once the gap would fall below the minimum. When several connection threads
 * exist, the rate is split evenly among them, so the gap applies per thread.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.LinkedList;
import java.util.List;

import judp.receive.HandleCounter;

import elrozo.exception.RunnningTestDataException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.processor.MessageEncoderTcp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestDataUdpEx extends TestDataCommunicationControl
        implements HandleCounter {

    public static final int UDP_HEADER_SIZE = 8;
    public static final int IP_HEADER_SIZE = 20;

    /**
     * 1.000.000.000 nanoseconds in a second
     */
    public static final long NANOSECONDS_IN_A_SECOND = 1000000000L;

    /**
     * 8 bits in a byte
     */
    public static final long BITS_IN_A_BYTE = 8L;

    /**
     * Payload size assumed for every datagram when computing the gap.
     */
    public static final int UDP_PACKAGE_SIZE = 1400;

    private static final Logger log = LoggerFactory.getLogger(TestDataUdpEx.class);
    //Control the partial results
    private long partialResultTimeMili;
    private ResultUdp resultUdp;
    private long rateInBps; // data rate
    private long intervalBetweenPackages;
    private final List<ResultUdp> resultsUdp;
    /**
     * Ceiling for the send rate, fixed at construction.
     */
    private final long maximumRateInBps;
    /**
     * Gap at the maximum rate, the shortest allowed; it stays 0 until initializeResources runs.
     */
    private long minimumInterval;
    private long renewRateTimeMili;
    private long lastValidRate = 0L;
    private long timeFromLastResult;
    /**
     * Given in percent; initializeResources divides values in (0, 100] by 100, so 10 becomes 0.1.
     */
    private float rateUdpSenderIncreasePercent;
    /**
     * Number of threads sharing the send rate; values above 1 divide the rate in calculateRate2.
     */
    private final int numberOfConnectionsThread;

    public TestDataUdpEx(TestResult testResult, MessageEncoderTcp messageEncoder, char direction,
            String testType, int numberOfSockets, int numberOfThreads, long testStartTimeStamp, long testEndTimeStamp,
            long maximalDurationTimeInMilliseconds, TestStatus testStatus, int initialPingTimeoutValue,
            long initiaRateUdpSender, long maximumRateUdpSender,
            float rateUdpSenderIncreasePercent, int numberOfConnectionsThread) {
        super(testResult, messageEncoder, direction, testType, numberOfSockets, numberOfThreads,
                testStartTimeStamp, testEndTimeStamp, maximalDurationTimeInMilliseconds, testStatus, initialPingTimeoutValue);
        this.resultsUdp = new LinkedList<>();
        this.resultUdp = new ResultUdp(direction, 0L);
        this.maximumRateInBps = maximumRateUdpSender;
        // The sender starts at the initial rate; no gap is computed until initializeResources
        // runs.
        this.rateInBps = initiaRateUdpSender;
        this.rateUdpSenderIncreasePercent = rateUdpSenderIncreasePercent;
        this.numberOfConnectionsThread = numberOfConnectionsThread;
        log.debug("CONTRUCTOR rateUdpSenderIncreasePercent: " + this.rateUdpSenderIncreasePercent);
    }

    /**
     * Zero throws. Values in (0, 100] become fractions, while negative values and values above 100
     * are kept unchanged and used as they are by updateRateValue. The method ends by computing the
     * first gap from the initial rate.
     */
    public void initializeResources() throws RunnningTestDataException {
        log.debug("Initializing UDP Test Resources");
        this.minimumInterval = calculateRate2(maximumRateInBps);
        if (rateUdpSenderIncreasePercent > 0f && rateUdpSenderIncreasePercent <= 100.0f) {
            log.debug("adjusting percentage values...");
            rateUdpSenderIncreasePercent = rateUdpSenderIncreasePercent / 100f;
        } else if (rateUdpSenderIncreasePercent == 0f) {
            throw new RunnningTestDataException("rateUdpSenderIncreasePercent is zero.. \n must be below zero or between 1 and 100");
        }

        this.defineIntervalBetweenPackages();

    }

    /**
     * Grows the rate by the stored fraction of itself, so steps compound: with 0.1, 1,000,000 bps
     * becomes 1,100,000 and then 1,210,000. The float product is truncated to a whole bps, and the
     * gap is then recomputed, which may cap the rate.
     */
    public synchronized void updateRateValue() {
        long currentTime = System.currentTimeMillis();

        long newRate = getRateInBps() + (long) ((rateUdpSenderIncreasePercent) * (float) getRateInBps());
        this.setRateInBps(newRate);
        this.defineIntervalBetweenPackages();
        this.lastValidRate = currentTime;
    }

    /**
     * A gap shorter than the minimum means the rate exceeds the maximum, so the gap is set to the
     * minimum and the rate to the maximum.
     */
    public final void defineIntervalBetweenPackages() {
        intervalBetweenPackages = calculateRate2(getRateInBps());

        if (intervalBetweenPackages < minimumInterval) {
            intervalBetweenPackages = minimumInterval;
            this.setRateInBps(maximumRateInBps);
        }
        logIntervalUpdateStats();
    }

    /**
     *
     * @param rate Rate in Bits per Second
     * @return a long that represents the number of nano seconds between
     * packages
     */
    private long calculateRate2(long rate) {
        long auxInterval = 0;
        // Rates of zero or below return a gap of 0.
        if (rate > 0) {
            if (this.numberOfConnectionsThread > 1) {
                log.debug("Using more than one connection! split rate between those conn...");
                // Each thread sends its share of the rate, so the per-thread gap grows with the
                // thread count.
                rate = rate / this.numberOfConnectionsThread;
            }
            // bits per datagram (payload + UDP and IP headers) divided by the rate
            auxInterval = (long) ((UDP_PACKAGE_SIZE + UDP_HEADER_SIZE + IP_HEADER_SIZE) * BITS_IN_A_BYTE / (double) rate * NANOSECONDS_IN_A_SECOND);
        }
        return auxInterval;
    }

    private void logIntervalUpdateStats() {
        if (log.isDebugEnabled()) {
            log.debug("##PERCENT: " + rateUdpSenderIncreasePercent);
            log.debug("##Maximum Rate In Bps: " + maximumRateInBps);
            log.debug("##RATE_IN_BPS: " + rateInBps);
            log.debug("##Minimum Interval FOR NANO: " + minimumInterval);
            log.debug("##INTERVAL_BETWEEN_PACKAGES FOR NANO: " + intervalBetweenPackages);
        }
    }

    /**
     * Stores the current rate as an upload sample in resultsUdp.
     */
    public void capturePartialResultUpload() {
        ResultUdp auxResult = new ResultUdp('U');
        auxResult.setSendRateInBps(getRateInBps());

        resultsUdp.add(auxResult);
    }

    @Override
    @Deprecated
    public void addPartialResult() {
        // Upload only appends the current rate as a sample; no rate change happens here.
        if (getDirection() == 'U') {
            partialResultTimeMili = System.currentTimeMillis() + 500;
            long auxTime = System.currentTimeMillis();
            if (lastValidRate == 0) {
                lastValidRate = auxTime;
            }
            //Save partial result
            ResultUdp auxResult = new ResultUdp('U');
            auxResult.setSendRateInBps(getRateInBps());
            resultsUdp.add(auxResult);

        } else {
            // The first download call starts the interval clock and zeroes the counters, returning
            // without adding an entry.
            if (timeFromLastResult == 0) {
                timeFromLastResult = System.currentTimeMillis();
                synchronized (resultUdp) {
                    resultUdp.setNumberOfPackages(0);
                    resultUdp.setLostPackages(0);
                    resultUdp.setOutOfOrderPackages(0);
                }
                return;
            }

            // resultUdp is cumulative, so subtracting the sum of earlier entries leaves this
            // interval's counts: 500 counted with 450 already recorded gives 50.
            long acumulatedPackagens = 0;
            long acumulatedLostPackages = 0;
            long accumulatedOutOfOrderPackages = 0;
            for (ResultUdp auxUdp : resultsUdp) {
                acumulatedPackagens += auxUdp.getNumberOfPackages();
                acumulatedLostPackages += auxUdp.getLostPackages();
                accumulatedOutOfOrderPackages += auxUdp.getOutOfOrderPackages();
            }

            // Stored times are shifted by the base-class clock offset.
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
    public void sendStartMessage() throws UnableToSendMessageException {
        log.info("sendStartMessage is a legacy call and will not send any message");
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void handleNormal(byte[] data, long packageNumber) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void hanldeLost(long numberOfLostPackages, byte[] data, long packageNumber) {
        throw new UnsupportedOperationException("Not supported yet.");

    }

    @Override
    public void handleOutOfOrder(byte[] data, long packageNumber) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Final getter used by defineIntervalBetweenPackages and calculateRate2's callers, so
     * subclasses cannot change how the current rate is read.
     */
    public final long getRateInBps() {
        return rateInBps;
    }

    public void setRateInBps(long rate) {
        this.rateInBps = rate;
    }

    public long getIntervalBetweenPackages() {
        return this.intervalBetweenPackages;
    }

}
