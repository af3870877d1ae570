/*
 * Contract for a bandwidth-meter client that runs tests, finishes them and exposes its test
 * status.
 */
package br.ralvaro.simet.dalleto.model;

public interface IJBandwidthMeterClient {

    public void executeTests() throws Exception;

    public void finishTest();

    public TestStatus getTestStatus();
}
