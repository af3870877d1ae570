/*
 * Abstract receiver for test progress. Subclasses handle notifications about tests in progress or
 * finished, current messages, partial results, errors and client location details. The base class
 * only keeps a plan-match flag and a plan string, which cleanPlanString resets together.
 */
package br.ralvaro.simet.dalleto.model;

public abstract class TestStatus {

	private boolean planMach = false;
	private String planString = "";

	//FUNCIONALIDADE QUE CHECA O PLANO
	public boolean isPlanMatch() {
		return planMach;
	}

	public void setPlanMatch(boolean planMach) {
		this.planMach = planMach;
	}

	public String getPlanString() {
		return planString;
	}

	public void setPlanString(String planString) {
		this.planString = planString;
	}

	/**
	 * Restores both plan fields to their initial values, false and an empty string.
	 */
	public void cleanPlanString() {

		this.planMach = false;
		this.planString = "";
	}

	public abstract void currentInProgressTest(String testType,char direction);
	
	public abstract void testFinished(String testType,char direction);

	public abstract void testFinished(String testType);

	/**
	 * Called by the control class's isAuthorized once a test has been authorized.
	 */
	public abstract void updateCurrentMessage(String type,char direction);

	public abstract void testSessionFinished();
	
	public abstract void testError();
	
	public abstract void print(String string);
	
	public abstract void setClientIp(String clientIP);
	
	public abstract void setPttLocation(String pttLocation);
	
	public abstract void setCityState(String stateCity);
	
	public abstract void handleException(Exception e);
	
	public abstract void setRttTestPartialResult(long result);
	
	public abstract void setJitterTestPartialResult(long result);
	
	public abstract void setBandWidthTestPartialResult(long result);

    public abstract void setTestPartialResult(String string);

}
