/*
 * Runs at minimum priority and busy-waits until the shared test data reports the test finished,
 * then stops the decoder. Any exception raised along the way goes to the test status handler.
 */
package br.ralvaro.simet.dalleto.test.udp.download;

import br.ralvaro.simet.dalleto.test.udp.TestDataUdp;

class TestUdpDownload extends Thread {

    private final TestDataUdp testDataUdp;

    TestUdpDownload(final TestDataUdp testDataUdp) {
        super.setPriority(Thread.MIN_PRIORITY);
        this.testDataUdp = testDataUdp;
    }

    public void run() {
        try {

            runTestDownload();

        } catch (Exception ex) {
            testDataUdp.getTestStatus().handleException(ex);
        }
    }

    private void runTestDownload() throws Exception {
        
            // espera ativa ate o fim do teste
            while (!testDataUdp.isFinished()) {
            }

            testDataUdp.getDecoderInfo().stop();
        
    }

}
