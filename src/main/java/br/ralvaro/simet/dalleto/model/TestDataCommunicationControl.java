/*
 * Abstract base for the control state of one measurement test: its type, direction, timing
 * parameters, and thread coordination through this object's monitor. A test thread calls
 * isAuthorized, which sends the subclass's start message and blocks until another thread calls
 * authorize, or until the authorization timeout runs out or finish is called. In the last two
 * cases it finishes the test and throws. isFinishedSyncro then blocks until finish is called or
 * the maximum test duration passes. Subclasses supply close, sendStartMessage and
 * addPartialResult, and push tag/content pairs through the shared TCP encoder with sendMessage.
 */
package br.ralvaro.simet.dalleto.model;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.Iterator;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TestDataCommunicationControl {


    /**
     * Direction codes stored in the direction field and written into exception text and status
     * updates.
     */
    public static final char UPLOAD = 'U';
    public static final char DOWNLOAD = 'D';


    public static final String UPLOADSTRING = "Upload";
    public static final String DOWNLOADSTRING = "Download";


    /**
     * Test type names passed as testType, for example LATENCY by the latency download subclass and
     * TRACEROUTE by the traceroute subclass.
     */
    public static final String RTT = "RTT";
    public static final String JITTER = "Jitter";
    public static final String LATENCY = "LATENCY";
    public static final String TRACEROUTE = "Tracetoute";

    public static final String START = "START";
    public static final String UDP = "UDP";
    public static final String TCP = "TCP";

    private static Logger log = LoggerFactory.getLogger(TestDataCommunicationControl.class);
    protected final TestResult testResult;
    protected final MessageEncoderTcp encoder;

    /**
     * Written by authorize on another thread and read inside and outside the monitor, so it is
     * volatile.
     */
    private volatile boolean authorized;
    /**
     * Becomes true once, in finish, and never goes back to false.
     */
    private boolean finished;
    private final long clockOffset;
    private final char direction;
    private final String testType;
    private final int waitTime;
    /**
     * Not final because the constructor may rescale it; WaitTimeData reads it as milliseconds.
     */
    private int waitInterval;
    private final long maximumTimeTestFinishNanoTime;
    private long defaultTimeoutTestAuthorizationMilliTime;
    private final int packageSize;

    private final TestStatus testStatus;


    public TestDataCommunicationControl(TestResult testResult, MessageEncoderTcp encoder, char direction, String testType, int waitTime, int waitInterval, long maximumTimeTestFinishNanoTime, long clockOffset, TestStatus testStatus, int packageSize) {


        this.testResult = testResult;
        this.encoder = encoder;
        this.authorized = false;
        this.finished = false;
        this.clockOffset = clockOffset;
        this.direction = direction;
        this.testType = testType;
        this.waitTime = waitTime;
        this.waitInterval = waitInterval;
        this.maximumTimeTestFinishNanoTime = maximumTimeTestFinishNanoTime;
        // The authorization timeout comes from client configuration unless the second constructor
        // supplies one.
        this.defaultTimeoutTestAuthorizationMilliTime = InputDataClient.getDataInteger(InputDataTypes.TIMEOUT_TEST_AUTHORIZATION_MILLI);

        // Values below 10 are scaled by 1000, so 2 becomes 2000 while 50 stays 50 and 0 stays 0.
        if (this.waitInterval < 10) {
            this.waitInterval *= 1000;
        }

        this.packageSize = packageSize;
        this.testStatus = testStatus;
    }


    //Constructor with set of timeout test authorization
    public TestDataCommunicationControl(TestResult testResult,MessageEncoderTcp encoder, char direction,String testType, int waitTime, int waitInterval, long maximumTimeTestFinishNanoTime,long timeoutTestAuthorizationMilliTime,long clockOffset,
                                        TestStatus testStatus, int packageSize) {


        this.testResult = testResult;
        this.encoder = encoder;
        this.authorized = false;
        this.finished = false;
        this.clockOffset = clockOffset;
        this.direction = direction;
        this.testType = testType;
        this.waitTime = waitTime;
        this.waitInterval = waitInterval;
        this.maximumTimeTestFinishNanoTime = maximumTimeTestFinishNanoTime;
        // The caller's timeout replaces the configured default; otherwise the fields are set as in
        // the first constructor.
        this.defaultTimeoutTestAuthorizationMilliTime = timeoutTestAuthorizationMilliTime;

        if (this.waitInterval < 10) {
            this.waitInterval *= 1000;
        }

        this.packageSize = packageSize;
        this.testStatus = testStatus;
    }


    public TestStatus getTestStatus() {
        return testStatus;
    }

    public abstract void close();

    public abstract void sendStartMessage() throws UnableToSendMessageException;

    public abstract void addPartialResult();


    /**
     * Holds the monitor for the whole check, so authorize, finish and the timeout setter can only
     * run while this thread is inside wait.
     */
    public boolean isAuthorized() throws UnableToSendMessageException, InterruptedException, AuthorizationException {

        synchronized (this) {
            log.debug(" PRE AUTHORIZED STATUS :::::::::::: -> "+this.authorized);

            while (!authorized && !finished) {
                sendStartMessage();
                log.debug("WAITING AUTHORIZATION !!!!");
                // A notify from setDefaultTimeoutTestAuthorizationMilliTime resumes the wait with
                // the new timeout, measured from the start of the wait.
                long waitStart = System.currentTimeMillis();
                // A timeout of 0 makes wait block until some notify arrives.
                wait(defaultTimeoutTestAuthorizationMilliTime);
                long remaining;
                // Rechecks after spurious wakeups and after notifies that did not authorize, with
                // the remaining time recomputed from waitStart. For example, after 3000 ms a new
                // timeout of 5000 leaves 2000 ms more.
                while (!authorized && !finished && (remaining = defaultTimeoutTestAuthorizationMilliTime - (System.currentTimeMillis() - waitStart)) > 0) {
                    wait(remaining);
                }
                // Both an expired timeout and a finish without authorization end here; finish is
                // called first so threads in isFinishedSyncro stop waiting.
                if (!authorized) {
                    log.debug("TIMEOUT AUTHORIZATION..............");
                    finish();
                    throw new AuthorizationException("Failed to autorize " + testType + " " + direction);
                }
            }

            log.debug(" POST AUTHORIZED STATUS :::::::::::: -> "+this.authorized);

            // Reached only when authorized, so the status shows this test as current.
            testStatus.updateCurrentMessage(testType, direction);

            return authorized;
        }
    }

    /**
     * notifyAll also wakes any isFinishedSyncro waiters, which just recheck finished and wait
     * again.
     */
    public synchronized void authorize() {
        authorized = true;
        notifyAll();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFinishedSyncro() throws InterruptedException, TestTimeoutException, UnableToSendMessageException, UnableToReceiveMessageException, AuthorizationException {

        log.trace("isFinishedSyncro");

        log.debug("MaximumTimeToExecuteTestInNano: " + maximumTimeTestFinishNanoTime);
        // A zero or negative maximum leaves timeout at 0, which disables the deadline check below.
        long timeout = 0l;

        if (maximumTimeTestFinishNanoTime > 0) {
            timeout = System.nanoTime() + maximumTimeTestFinishNanoTime;
        }

        synchronized (this) {
            while (!finished) {
                // Waits in slices of at most 5 s, so a missed deadline is noticed up to about 5 s
                // late. With a 60 s maximum, the exception comes between 60 and 65 s after the
                // call.
                this.wait(5000);
                if (!finished && timeout > 0) {
                    long currentTime = System.nanoTime();
                    if (timeout < currentTime) {
                        throw new TestTimeoutException("Test " + testType + " " + direction + " timeout exceded: " + timeout + " < " + currentTime);
                    }
                }
            }
        }

        return finished;
    }


    /**
     * Idempotent: later calls see finished already true and do nothing.
     */
    public void finish() {
        log.debug("TEST_DATA_FINISH <*_*> CALLED");
        if (!finished) {
            synchronized (this) {
                finished = true;
                // notify wakes only one thread waiting on this monitor.
                this.notify();
            }
        }

        log.debug("TEST_DATA_FINISH <*_*> OK");
    }

    public char getDirection() {
        return direction;
    }

    public String getTestType() {
        return testType;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public int getWaitInterval() {
        return waitInterval;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public int getPackageSize() {
        return packageSize;
    }

    /**
     * The notify lets a waiting isAuthorized recompute its remaining time from the new value; a
     * value already exceeded by the elapsed time ends the wait at once.
     */
    public synchronized void setDefaultTimeoutTestAuthorizationMilliTime(long defaultTimeoutTestAuthorizationMilliTime) {
        this.defaultTimeoutTestAuthorizationMilliTime = defaultTimeoutTestAuthorizationMilliTime;
        this.notify();
    }

    /**
     * Each array holds the tag at index 0 and the content at index 1; an array shorter than two
     * throws ArrayIndexOutOfBoundsException partway through the sequence.
     */
    protected void sendMessages(Iterator<String[]> message) throws UnableToSendMessageException {
        while (message.hasNext()) {
            String[] content = message.next();
            sendMessage(content[0], content[1]);
        }
    }

    /**
     * Wraps the pair in a Message and hands it to the shared encoder; encoder failures surface as
     * UnableToSendMessageException.
     */
    protected void sendMessage(String tag, String content) throws UnableToSendMessageException {
        encoder.encodeMessage(new Message(tag, content));
    }


}
