/*
 * Status listener that keeps only the latest test type and direction and ignores the other status
 * updates. Exceptions passed to it are printed as stack traces.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.communication;

import br.ralvaro.simet.dalleto.model.TestStatus;

public class SimetListerTestStatus extends TestStatus {
	private String currentTestType = "";
	private char currentDirection = ' ';
	
	@Override
	public void updateCurrentMessage(String currentTestType, char currentDirection) {
		this.currentTestType = currentTestType;
		this.currentDirection = currentDirection;
	}
	
	@Override
	public void setClientIp(String clientIp) {
	}
	
	/**
	 * testFinished(String) and currentInProgressTest both throw UnsupportedOperationException, so
	 * any caller of them fails, unlike the two-argument testFinished, which does nothing.
	 */
	@Override
	public void testFinished(String testType) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	@Override
	public void currentInProgressTest(String testType, char direction) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	@Override
	public void setCityState(String cityState) {
	}
	@Override
	public void setPttLocation(String pttLocation) {
	}
	@Override
	public void setTestPartialResult(String testPartialResult) {
	}
	@Override
	public void setBandWidthTestPartialResult(long bandWidthTestPartialResult) {
	}
	@Override
	public void setRttTestPartialResult(long rttTestPartialResult) {
	}
	@Override
	public void setJitterTestPartialResult(long jitterTestPartialResult) {
	}

	@Override
	public void print(String string) {
	}

	/**
	 * Prints the stack trace to standard error without rethrowing, so the caller carries on after
	 * the exception.
	 */
	@Override
	public void handleException(Exception e) {
		e.printStackTrace();
	}
	@Override
	public void testFinished(String testType, char direction) {
	}
	@Override
	public void testSessionFinished() {
	}
	@Override
	public void testError() {
	}

}
