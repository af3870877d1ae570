/*
 * Declares one no-argument, void operation for creating an RTT tester.
 */
package br.ralvaro.simet.system.api.model.factory;

public interface TestFactory {

    void createRttTester();
}
