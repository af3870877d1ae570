package br.ralvaro.simet.dalleto.test.rtt.legacy;

import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;

/**
 * Classe que controla o teste de latencia UDP (Rtt).
 */
public class TestRtt extends Test {

    private final WaitTime waitTime;
    private final TestDataRtt testDataRtt;

    TestRtt(WaitTime waitTime, TestDataRtt testDataRtt) {
        super(waitTime, testDataRtt);
        this.waitTime = waitTime;
        this.testDataRtt = testDataRtt;

    }

    /**
     * Roda o teste Rtt utilizando um WaitTimeData com o testDate do teste de rtt (este testDataRtt sera
     * utilizado para gravar os resultados. 
     */
    public void run() {
        try {
            WaitTimeData rttWaitTimeData = new WaitTimeData(testDataRtt);
            // Busy-waits with no sleep or timeout, using a full CPU core until authorize() sets
            // the flag. If authorization never comes, this loop never ends.
            while (!testDataRtt.isAuthorized()) {
                //wait
            }
            // The wait data is registered only after authorization, just before the UDP sender
            // starts.
            waitTime.addWaitTimeData(rttWaitTimeData);

            testDataRtt.startTest();

        } catch (Exception e) {
            getTestData().getTestStatus().handleException(e);
        }
    }

    /**
     * Retorna a instancia de testDataRtt.
     * 
     * @return 
     */
    @Override
    public TestDataCommunicationControl getTestData() {
        return testDataRtt;
    }
}
