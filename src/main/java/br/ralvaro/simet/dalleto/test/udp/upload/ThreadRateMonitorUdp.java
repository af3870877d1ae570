/*
 * Every 600 ms reads the interim result of a running test and sends TestUdpUpload a new rate that
 * is 10% above either that result or a rising minimum. The minimum changes only inside this loop
 * or through setMinimumRate. stopRunning clears a volatile flag that the loop checks once per
 * pass, so a pass already sleeping still finishes its 600 ms.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadRateMonitorUdp extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ThreadRateMonitorUdp.class);

    // incremento de 10% do ultimo resultado
    private final double percentageUpUdp = 0.1;

    private volatile boolean keepRunning = Boolean.TRUE;

    private final long updateIntervalInMillis = 600;

    private final TestResult testResult;

    private final TestUdpUpload testUdpUpload;

    private long minimumRate;

    public ThreadRateMonitorUdp(TestResult testResult, TestUdpUpload testUdpUpload, long minimumRate) {
        this.testResult = testResult;
        this.testUdpUpload = testUdpUpload;
        this.minimumRate = minimumRate;
    }

    public void run() {
        while (true && keepRunning) {
            try {
                String tempResult = testResult.getTempResult();

                if (tempResult != null && !tempResult.equals("")) {

                    // A non-numeric result makes parseLong throw NumberFormatException, which the
                    // catch below does not handle, so run ends.
                    long currentTempResult = Long.parseLong(tempResult);

                    // Below the minimum, the minimum itself grows 10% each pass: a minimum of 1000
                    // with a result of 800 becomes 1100. Otherwise the result becomes the minimum
                    // and 10% more is sent: a result of 2000 sends 2200.
                    if (currentTempResult < minimumRate) {
                        long newRate = minimumRate + (long) (minimumRate * percentageUpUdp);
                        minimumRate = newRate;
                        log.debug("RATE IFCOND1 MINIMUM RATE: " + currentTempResult);
                        this.testUdpUpload.setRate(minimumRate);
                    } else {
                        minimumRate = currentTempResult;
                        long newRate = currentTempResult + (long) (currentTempResult * percentageUpUdp);

                        log.debug("RATE IFCON2: " + newRate);
                        this.testUdpUpload.setRate(newRate);
                    }

                }

                Thread.sleep(updateIntervalInMillis);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on until keepRunning is false.
                log.warn("InterruptedException: " + e.getMessage(), e);
            }
        }
    }

    public void setMinimumRate(long minimumRate) {
        this.minimumRate = minimumRate;
    }

    public synchronized void stopRunning() {
        log.info("parando o ThreadMonitorUdp que monitora os rates :-O");
        keepRunning = Boolean.FALSE;
    }

}
