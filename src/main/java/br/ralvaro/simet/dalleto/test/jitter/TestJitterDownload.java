/*
 * Runs the download jitter test on the caller's thread. It spins until the data object is
 * authorized, then hands a WaitTimeData for it to the shared WaitTime. Each of the three caught
 * checked exceptions is passed to the test status instead of being rethrown.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;

import elrozo.exception.AuthorizationException;
import elrozo.exception.UnableToSendMessageException;

class TestJitterDownload extends Test {

    private final TestDataJitterDownload testDataJitter;

    TestJitterDownload(TestDataJitterDownload testDataJitter, WaitTime waitTime) {
        super(waitTime, testDataJitter);
        this.testDataJitter = testDataJitter;
    }

    public void run() {

        try {
            WaitTimeData waitTimeData = new WaitTimeData(testDataJitter);
            // busy-wait until the test is authorized
            while(!testDataJitter.isAuthorized()) {

            }

            // Registration happens only after authorization; when an exception is caught, nothing
            // is registered.
            super.waitTime.addWaitTimeData(waitTimeData);
        } catch (UnableToSendMessageException e) {
            super.getTestData().getTestStatus().handleException(e);
        } catch (InterruptedException e) {
            super.getTestData().getTestStatus().handleException(e);
        } catch (AuthorizationException e) {
            super.getTestData().getTestStatus().handleException(e);
        }
    }
}
