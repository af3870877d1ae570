/*
 * Forwards non-fatal protocol exceptions to the client's TestStatus, so they are recorded there
 * rather than stopping processing.
 */
package br.ralvaro.simet.dalleto.handler.exception;

import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.TestStatus;

import elrozo.message.processor.MeasureSystemProtocolExceptionHandler;

public class JTBPExceptionHandler implements MeasureSystemProtocolExceptionHandler {
 
    private final IJBandwidthMeterClient jBandwidthMeterClient;
    private final TestStatus testStatus;
    
    public JTBPExceptionHandler(IJBandwidthMeterClient jbandwidthMeterClient) {
        this.jBandwidthMeterClient = jbandwidthMeterClient;
        // The status object is fetched once here and reused for every call, so a different
        // TestStatus returned by the client later is not seen by this handler.
        this.testStatus = jBandwidthMeterClient.getTestStatus();
    }

    @Override
    public void handleUnfatalException(Exception e) {
        testStatus.handleException(e);
    }
}
