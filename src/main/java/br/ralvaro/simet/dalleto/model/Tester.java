/*
 * Abstract base for test runners. It holds the shared lock, result, status sink, wait-time thread,
 * client and test list given at construction. Subclasses supply close. The maximum test duration
 * in nanoseconds is read from client configuration once in the constructor, so later configuration
 * changes do not reach an existing tester.
 */
package br.ralvaro.simet.dalleto.model;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.List;

import elrozo.message.client.Client;

public abstract class Tester {
	
	
	protected final SimpleLock simpleLock;
	protected final TestResult testResult;
	protected final TestStatus testStatus;
	protected final WaitTime waitTime;
	protected final Client client;
	protected final List<Test> tests;
	protected final long maximumTimeTestFinishNanoTime;
	
	public Tester(SimpleLock simpleLock, TestResult testResult, TestStatus testStatus, WaitTime waitTime, Client client, List<Test> tests){
		
		this.simpleLock = simpleLock;
		this.testResult = testResult;
		this.testStatus = testStatus;
		this.waitTime = waitTime;
		this.client  = client;
		this.tests = tests;
		this.maximumTimeTestFinishNanoTime = InputDataClient.getDataLong(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME);
	}
	
	public abstract void close() ; 
	
	}
