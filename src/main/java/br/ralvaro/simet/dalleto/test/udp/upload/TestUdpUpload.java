package br.ralvaro.simet.dalleto.test.udp.upload;

import br.ralvaro.simet.dalleto.test.udp.TestDataUdpEx;

/**
 * The send rate of a running UDP upload, as ThreadRateMonitorUdp sets it from the bandwidth the
 * server reports. A new rate also gives the senders their new interval between packets, capped at
 * the test's maximum rate.
 */
public class TestUdpUpload {

    private final TestDataUdpEx testDataUdpEx;

    public TestUdpUpload(TestDataUdpEx testDataUdpEx) {
        this.testDataUdpEx = testDataUdpEx;
    }

    /**
     * @param rateInBps the new total send rate, in bits per second
     */
    public void setRate(long rateInBps) {
        // The same lock as TestDataUdpEx.updateRateValue, so the rate and interval change together.
        synchronized (testDataUdpEx) {
            testDataUdpEx.setRateInBps(rateInBps);
            // The interval is derived from the rate just set, so this call must come after
            // setRateInBps.
            testDataUdpEx.defineIntervalBetweenPackages();
        }
    }
}
