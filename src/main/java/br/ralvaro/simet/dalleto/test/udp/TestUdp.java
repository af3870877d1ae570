/*
 * Runs the server-synchronized side of a UDP test: run spins without sleeping until the shared
 * TestDataUdp reports authorization, then registers a WaitTimeData built from it. For direction
 * 'D' it spins again until isFinishedSyncro is true and then stops the decoder info; any other
 * direction returns right after registration. Checked failures from these steps go to the test
 * status's handleException instead of propagating.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;

/**
 * Test UDP
 */
public class TestUdp extends Test {

    private final TestDataUdp testDataUdp;

    public TestUdp(final TestDataUdp testDataUdp, final WaitTime waitTime) {
        super(waitTime, testDataUdp);

        this.testDataUdp = testDataUdp;
    }

    public void run() {
        try {
            while (!this.testDataUdp.isAuthorized());

            this.waitTime.addWaitTimeData(new WaitTimeData(this.testDataUdp));

            if (this.testDataUdp.getDirection() == 'D')
                this.runTestDownload();
        } catch (InterruptedException e) {
            // Each catch reports the error and swallows it, and unlike TestUdpThread no finished
            // flag is set on failure.
            super.getTestData().getTestStatus().handleException(e);
        } catch (AuthorizationException e) {
            super.getTestData().getTestStatus().handleException(e);
        } catch (UnableToSendMessageException e) {
            super.getTestData().getTestStatus().handleException(e);
        } catch (TestTimeoutException e) {
            super.getTestData().getTestStatus().handleException(e);
        } catch (UnableToReceiveMessageException e) {
            super.getTestData().getTestStatus().handleException(e);
        }
    }

    private void runTestDownload() throws InterruptedException, TestTimeoutException, UnableToSendMessageException,
            UnableToReceiveMessageException, AuthorizationException {
        //Aguarda confirmação do servidor sobre o término do teste
        while (!testDataUdp.isFinishedSyncro());

        // Reached only once the finish sync flag is true, so the decoder is stopped after that
        // confirmation and never on an exception path.
        this.testDataUdp.getDecoderInfo().stop();
    }
}
