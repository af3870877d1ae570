/*
 * Runs the upload jitter test on the caller's thread. It spins until authorization, starts the UDP
 * sender, and registers a WaitTimeData with the shared WaitTime.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TestJitterUpload extends Test {

    private static final Logger log = LoggerFactory.getLogger(TestJitterUpload.class);
    private final TestDataJitterUpload testDataJitter;

    TestJitterUpload(TestDataJitterUpload testDataJitter, WaitTime waitTime) {
        super(waitTime, testDataJitter);
        this.testDataJitter = testDataJitter;
    }

    public void run() {
        log.debug("JITTER UPLOAD START ;-)");
        try {
            WaitTimeData waitTimeData = new WaitTimeData(testDataJitter);

            // busy-wait until the test is authorized
            while(!testDataJitter.isAuthorized()) {

            }

            // The sender starts before the wait data is registered.
            testDataJitter.startTest();
            super.waitTime.addWaitTimeData(waitTimeData);
        } catch (Exception e) {
            //SocketException: Socket closed
            if(e.getMessage() == null || !e.getMessage().startsWith("Socket closed")) {
                super.getTestData().getTestStatus().handleException(e);
            }
        }
    }
}
