/*
 * Provides a TestStatus whose callbacks all do nothing, for running tests when progress, results,
 * session events and errors need no reporting.
 */
package br.ralvaro.simet.system.api.model;

import br.ralvaro.simet.dalleto.model.TestStatus;

/**
 * Every override has an empty body, so any value passed in, including null, is ignored, and no
 * callback returns data or throws.
 */
public class DefaultTestStatus extends TestStatus {

    @Override
    public void setTestPartialResult(String message) {

    }

    @Override
    public void setBandWidthTestPartialResult(long bits) {

    }

    @Override
    public void setJitterTestPartialResult(long useconds) {

    }

    @Override
    public void setRttTestPartialResult(long useconds) {

    }


    @Override
    public void setClientIp(String clientIp) {

    }

    @Override
    public void setPttLocation(String pttLocation) {

    }


    @Override
    public void testSessionFinished() {

    }

    @Override
    public void handleException(Exception ex) {

    }

    @Override
    public void print(String s) {

    }

    @Override
    public void setCityState(String cityState) {

    }

    /**
     * Both testFinished overloads ignore their arguments, so the single-test marker char changes
     * nothing here.
     */
    @Override
    public void testFinished(String typeTest, char singleTestCompleted) {

    }

    @Override
    public void testFinished(String typeTest) {

    }

    @Override
    public void testError() {

    }

    @Override
    public void currentInProgressTest(String typeTest, char singleTestStarted) {

    }

    @Override
    public void updateCurrentMessage(String message, char singleTest) {
    }

}
