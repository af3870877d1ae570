package br.ralvaro.simet.dalleto.test.udp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread monitor do teste UDP que atualiza a velocidade instantânea obtida.
 */
public class TestUdpMonitor extends Thread {

    private static final Logger log = LoggerFactory.getLogger(TestUdpMonitor.class);

    public final TestDataUdpEx testDataUdpEx;

    /**
     * Volatile so stopMonitor() from another thread is seen by the loop.
     */
    private volatile boolean keepRunning;

    /**
     * Obtem os dados de configuração do teste UDP
     */
    public TestUdpMonitor(final TestDataUdpEx testDataUdpEx) {
        this.testDataUdpEx = testDataUdpEx;

        this.keepRunning = true;
    }

    /**
     * Roda a thread e aguarda para atualização da velocidade instantânea.
     */
    @Override
    public void run() {

        // Holding the monitor lock lets wait(2500) release it and lets stopMonitor() wake the loop
        // early through notify().
        synchronized (this) {

            log.info("Start UDP Monitor");

            while(keepRunning) {
                try {
                    // Refreshes the rate about every 2.5 s; a wake from stopMonitor() ends the
                    // loop because keepRunning is then false.
                    this.wait(2500L);

                    if (!testDataUdpEx.isFinished()) {
                        this.testDataUdpEx.updateRateValue();
                    } else {
                        // Runs on the monitor thread itself, so the loop exits after this pass
                        // once the test data reports finished.
                        this.stopMonitor();
                    }
                } catch (InterruptedException e) {
                    // An interrupt does not stop the monitor; only keepRunning=false does.
                    log.info("InterruptedException: " + e.getMessage());
                }

            }

            log.info("Thred monitor UDP finished");

        }

    }

    /**
     * Para o monitor.
     */
    public synchronized void stopMonitor() {
        keepRunning = false;
        this.notify();
    }
}
