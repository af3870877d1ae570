/*
 * Public contract for configuring a test, opening a connection, running RTT and reading results or
 * server description.
 */
package br.ralvaro.simet.system.api;

import br.ralvaro.simet.system.api.configurator.SimetTestConfigurator;
import br.ralvaro.simet.system.api.data.TestTypes;

public interface SimetTesterApi {

    public void configureTest(SimetTestConfigurator commandControllerTest);
    public void startConnection();
    public void doRtt();
    public Object getTestResult(TestTypes testType);
    public String getTestServerDescription();
    
}
