/*
 * Implements TestStatus by printing each callback to standard output with a short label, so a test
 * run can be followed on a console. Numbers are printed as received, with bandwidth in bits and
 * jitter or RTT in the units of their useconds parameters, and no conversion or formatting.
 */
package br.ralvaro.simet.system.api.model;

import br.ralvaro.simet.dalleto.model.TestStatus;

public class TestStatusDebug extends TestStatus {
    @Override
    public void setTestPartialResult(String message) {
        System.out.println("message = " + message);
    }

    @Override
    public void setBandWidthTestPartialResult(long bits) {
        System.out.println("bits = " + bits);
    }

    @Override
    public void setJitterTestPartialResult(long useconds) {
        System.out.println("useconds = " + useconds);
    }

    @Override
    public void setRttTestPartialResult(long useconds) {
        // Jitter and RTT share the label "useconds =", so on the console the two can be told apart
        // only by call order.
        System.out.println("useconds = " + useconds);
    }

    @Override
    public void setClientIp(String clientIp) {
        System.out.println("clientIp = " + clientIp);
    }

    @Override
    public void setPttLocation(String pttLocation) {
        System.out.println("pttLocation = " + pttLocation);
    }

    @Override
    public void testSessionFinished() {
        System.out.println("TEST SESSION FINISHED");
    }

    @Override
    public void handleException(Exception ex) {
        // Only the exception message is printed, without its type or stack trace; a null message
        // prints as "ex = null".
        System.out.println("ex = " + ex.getMessage());
    }

    @Override
    public void print(String s) {
        System.out.println("message = " + s);
    }


    @Override
    public void setCityState(String cityState) {
        System.out.println("cityState = " + cityState);
    }

    @Override
    public void testFinished(String typeTest, char singleTestCompleted) {
        System.out.println("Test FINISHED: " + typeTest + " : " + singleTestCompleted);
    }

    @Override
    public void testFinished(String typeTest) {
        System.out.println("Test FINISHED: " + typeTest);
    }

    @Override
    public void testError() {
        System.out.println("testError");
    }

    @Override
    public void currentInProgressTest(String typeTest, char singleTestStarted) {
        System.out.println("Test START = " + typeTest + " : " + singleTestStarted);
    }

    /**
     * This is the one callback with an empty body, so current-message updates leave no console
     * output.
     */
    @Override
    public void updateCurrentMessage(String message, char singleTest) {
    }
}
