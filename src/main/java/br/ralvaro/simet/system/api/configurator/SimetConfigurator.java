/*
 * Contract for a component that stores test settings keyed by InputDataTypes, reads them back as
 * text, number or boolean, and reports whether settings were supplied.
 */
package br.ralvaro.simet.system.api.configurator;

import br.ralvaro.simet.dalleto.data.InputDataTypes;

import java.util.Map;

public interface SimetConfigurator {

    public void configureRttTest(Map<InputDataTypes, String> config);

    public void configureLatencyTest();

    public void configureJitterTest();

    public void configureTCPTest();

    public void configureUDPTest();

    public void configureTracerouteTest();

    public void configureDNSTest();

    public void configureWirelessTest();
    
    /**
     * Applies a whole map of settings at once, whereas the per-test methods take no arguments,
     * apart from configureRttTest.
     */
    public void configure(Map<InputDataTypes, String> config);

    public String getConnectionConfigurationOption(InputDataTypes option);

    public boolean getConnectionConfigurationOptionBoolean(InputDataTypes option);

    public boolean isConfigured();

    public int getConnectionConfigurationOptionNumber(InputDataTypes option);
}
