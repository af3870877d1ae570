/*
 * Per-test tick counter driven by WaitTime. It turns the test's wait time and interval into a
 * number of ticks and calls the test's addPartialResult each time an interval passes. When the
 * count drops below zero, isFinished finishes the test. A wait time of 10 with a 1000 ms interval
 * gives 10, so addPartialResult runs 11 times.
 */
package br.ralvaro.simet.dalleto.model;

public class WaitTimeData {

    private long lastTimeDereasedAndCountInNano;
    private final TestDataCommunicationControl testData;
    private int currentTimeTest;
    private int currentWaitIntervalInNano;
    private int iterationNumber;


    public WaitTimeData(TestDataCommunicationControl testData) {
        this.testData = testData;
        this.currentTimeTest = 0;

        // Converts the millisecond interval to nanoseconds for comparison with System.nanoTime.
        currentWaitIntervalInNano = this.testData.getWaitInterval() * 1000000;
        iterationNumber = (this.testData.getWaitTime() * 1000) / this.testData.getWaitInterval();
    }

    public void decreaseAndCount() {

        // Ticks only once a full interval has passed since the last tick or since added; otherwise
        // the call does nothing.
        if (lastTimeDereasedAndCountInNano + currentWaitIntervalInNano <= System.nanoTime()) {
            iterationNumber -= 1;
            currentTimeTest += 1;
            testData.addPartialResult();
            lastTimeDereasedAndCountInNano = System.nanoTime();
        }
    }


    public boolean isFinished() {
        if (iterationNumber < 0) {
            getTestData().finish();
            return true;
        }
        return false;
    }

    /**
     * Package-private; WaitTime calls it when registering the entry so the first interval is timed
     * from then.
     */
    void added() {
        lastTimeDereasedAndCountInNano = System.nanoTime();
    }

    public TestDataCommunicationControl getTestData() {
        return testData;
    }

}
