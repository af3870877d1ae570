/*
 * Runs a bandwidth-meter client's connection and tests on its own thread, then adds the client's
 * test result to a list shared with other threads and wakes any thread waiting on that list. An
 * exception from the connection or the tests goes to the handler and does not stop the result from
 * being added.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.aplication.tester.thread;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.SimetServersListerExceptionHandler;

import java.util.List;

public class ThreadTestRtt extends Thread {
	private final JBandwidthMeterClient jBandwidthMeterClient;
	private final List<TestResult> results;
	private SimetServersListerExceptionHandler simetServersListerExceptionHandler;

	public ThreadTestRtt(JBandwidthMeterClient jBandwidthMeterClient, List<TestResult> results) {
		this.jBandwidthMeterClient = jBandwidthMeterClient;
		this.results = results;
		simetServersListerExceptionHandler = new SimetServersListerExceptionHandler();
	}

	@Override
	public void run() {
		process();
	}

	private void process() {
		try {
			jBandwidthMeterClient.startControlConnectionSSL();
			jBandwidthMeterClient.executeTests();
		} catch (Exception e) {
			simetServersListerExceptionHandler.handleUnfatalException(e);
		} finally {
			finishTests();
		}
	}

	/**
	 * Called from the finally block, so a result is added and waiters on the list are woken even
	 * when the tests threw.
	 */
	private void finishTests() {
		synchronized (results) {
			if (jBandwidthMeterClient != null) {
				jBandwidthMeterClient.finishTest();
				results.add(jBandwidthMeterClient.getTestResult());
				results.notifyAll();
			}
		}
	}

}
