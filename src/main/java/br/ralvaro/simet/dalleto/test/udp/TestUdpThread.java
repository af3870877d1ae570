/*
 * Drives one UDP test on a Runnable thread. run spins until the shared TestDataUdpEx is authorized
 * and registers a WaitTimeData. For direction 'U' it pushes datagrams through udpSender for a
 * fixed window, paced by sleepNanos; for 'D' it spins until isFinishedSyncro. Every exit, normal
 * or failed, passes through setTestFinished, which sets the local flag and calls finish() on the
 * shared data, and checked failures are also handed to the test status's handleException.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;
import br.ralvaro.simet.dalleto.network.udp.UdpSender;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestUdpThread extends Test implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(TestUdpThread.class);
    private final UdpSender udpSender;
    private final TestDataUdpEx testDataUdp;
    private final long uploadTestDurationTimeInMillis;
    /**
     * Volatile so a write made in setTestFinished on one thread is seen by readers on other
     * threads.
     */
    private volatile boolean testFinished;
    private final List<UdpSender> udpSenders;

    /**
     * Thresholds for sleepNanos: with more than 2 ms remaining it sleeps in 1 ms steps, otherwise
     * it busy-spins until the deadline.
     */
    private static final long SLEEP_PRECISION = TimeUnit.MILLISECONDS.toNanos(2);
    private static final long SPIN_YIELD_PRECISION = TimeUnit.MILLISECONDS.toNanos(10);

    public TestUdpThread(final TestDataUdpEx testDataUdp, final WaitTime waitTime,
            final UdpSender udpSender, long uploadTestDuration) {

        super(waitTime, testDataUdp);

        this.udpSender = udpSender;
        this.testDataUdp = testDataUdp;
        // One millisecond is added, so a duration of 10000 gives a 10001 ms window, because
        // runTestUpload sends only while the deadline is strictly later than the clock.
        this.uploadTestDurationTimeInMillis = uploadTestDuration + 1;
        this.testFinished = false;

        // An empty list makes getUdpPacketCounterDebug return null for objects built with this
        // constructor.
        this.udpSenders = new LinkedList<>();
    }

    public TestUdpThread(final TestDataUdpEx testDataUdp, final WaitTime waitTime,
                         final List<UdpSender> udpSenders, long uploadTestDuration) {

        super(waitTime, testDataUdp);

        this.udpSender = null;
        // The sender list is read only by getUdpPacketCounterDebug, which looks at its first
        // element.
        this.udpSenders = udpSenders;
        this.testDataUdp = testDataUdp;
        this.uploadTestDurationTimeInMillis = uploadTestDuration + 1;
        this.testFinished = false;
    }

    @Override
    public void run() {
        try {
            while (!this.testDataUdp.isAuthorized());

            log.info("TEST UDP THREAD: " + Thread.currentThread().getId() + " AUTHORIZED (;_;)");

            // Registered only after authorization is seen, and before either direction starts.
            this.waitTime.addWaitTimeData(new WaitTimeData(this.testDataUdp));

            // Any other direction skips both branches and goes straight to the finishing steps.
            if (this.testDataUdp.getDirection() == 'U')
                this.runTestUpload();
            else if (this.testDataUdp.getDirection() == 'D')
                this.runTestDownload();
        } catch (InterruptedException e) {
            // Each catch marks the test finished before reporting, so the flag and the shared
            // data's finish() are set before the status sees the error.
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        } catch (AuthorizationException e) {
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        } catch (UnableToSendMessageException e) {
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        } catch (TestTimeoutException e) {
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        } catch (UnableToReceiveMessageException e) {
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        }

        log.info("UDP TEST FINISHED...");

        // Runs on every path, including after a caught exception, so finish() on the shared data
        // can be called twice in one run.
        this.setTestFinished(true);
    }

    private void runTestUpload() {
        log.info("TEST UDP UPLOAD START!");

        log.info("Interval: " + this.testDataUdp.getIntervalBetweenPackages());

        // The deadline is fixed once. Each pass sends one datagram, then waits the configured
        // interval in nanoseconds, so a 10001 ms window with a 1 ms interval gives at most about
        // 10001 packets.
        long finishTime = System.currentTimeMillis() + this.uploadTestDurationTimeInMillis;
        log.info("end time: " + finishTime + " for duration: " + this.uploadTestDurationTimeInMillis);
        long start = System.currentTimeMillis();

        try {
            while (finishTime > System.currentTimeMillis()) {
                this.udpSender.send();
                sleepNanos(this.testDataUdp.getIntervalBetweenPackages());
            }

            long end = System.currentTimeMillis();
            long ex = end - start;
            log.info("Total ex time: " + ex);
        } catch (IOException e) {
            log.warn("IOException: " + e.getMessage(), e);
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
        } catch (InterruptedException e) {
            log.warn("InterruptedException: " + e.getMessage(), e);
            this.setTestFinished(true);
            super.getTestData().getTestStatus().handleException(e);
            // Restores the interrupt flag, which was cleared when the exception was raised, so
            // code after this method can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private void runTestDownload() throws InterruptedException, TestTimeoutException, UnableToSendMessageException,
            UnableToReceiveMessageException, AuthorizationException {
        //Aguarda confirmação do servidor sobre o término do teste
        while (!testDataUdp.isFinishedSyncro());
    }

    /**
     * Always calls finish() on the shared data whatever the argument, so passing false still
     * finishes it.
     */
    public void setTestFinished(boolean testFinished) {
        log.info("Test finished set: " + testFinished);
        this.testFinished = testFinished;

        this.testDataUdp.finish();

        log.info("Test finished seted: " + this.testFinished);
    }

    public UdpPacketCounterDebug getUdpPacketCounterDebug() {
        if (this.udpSenders.isEmpty())
            return null;

        // The first sender must be a UdpClientSender or the cast throws ClassCastException; a null
        // first element yields null.
        UdpClientSender client = (UdpClientSender) this.udpSenders.get(0);

        return client != null ? client.getUdpPacketCounterDebug() : null;
    }

    public synchronized boolean isTestFinished() {
        return testFinished;
    }

    /**
     * Waits nanoDuration with sub-millisecond accuracy by sleeping 1 ms per pass while more than 2
     * ms remain, then spinning on System.nanoTime. For 5 ms it sleeps about three times, then
     * spins the last 2 ms or less. The do-while makes at least one pass, so zero or negative
     * durations return after a single check.
     */
    public static void sleepNanos(long nanoDuration) throws InterruptedException {
        final long end = System.nanoTime() + nanoDuration;
        long timeLeft = nanoDuration;
        do {
            if (timeLeft > SLEEP_PRECISION) {
                Thread.sleep(1);
            } else {
                if (timeLeft > SPIN_YIELD_PRECISION) {
                    Thread.sleep(0);
                }
            }
            timeLeft = end - System.nanoTime();

            // Thread.sleep throws on interrupt by itself; this check covers the spinning phase and
            // clears the flag before throwing.
            if (Thread.interrupted())
                throw new InterruptedException();
        } while (timeLeft > 0);
    }
}
