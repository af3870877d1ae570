/*
 * Collects download latency samples through addTempResult. On each addPartialResult tick, driven
 * by WaitTimeData, it turns the samples gathered since the previous tick into a ResultLatency
 * appended to the shared list. The first tick only records its time and throws away the samples
 * collected before it. The sample list is guarded by its own lock, so the tick thread and the
 * receiving thread can work on it at the same time.
 */
package br.ralvaro.simet.dalleto.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultLatency;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jtuxbuilderutils.JStandartDeviation;

import elrozo.message.processor.MessageEncoderTcp;

public class TestDataLatencyDownload extends TestDataCommunicationControl {

	private List<ResultLatency> latencyResults;
	private final List<Long> receivedLatency;
	private long timeFromLastResult;

	public TestDataLatencyDownload(TestResult testResult, MessageEncoderTcp encoder, int waitTime, int waitInterval,
								   long maximumTimeTestFinishNanoTime, long clockOffset, TestStatus testStatus, int packageSize, List<ResultLatency> latencyResults) {

		super(testResult, encoder, DOWNLOAD, LATENCY, waitTime, waitInterval, maximumTimeTestFinishNanoTime, clockOffset, testStatus, packageSize);
		this.latencyResults = latencyResults;

		this.receivedLatency = new LinkedList<Long>();
		timeFromLastResult = 0L;
	}

	public void addPartialResult() {
		LinkedList<Long> jitter;

		// Copy and clear under the lock, so samples added later go into the next interval.
		synchronized (receivedLatency) {
			jitter = new LinkedList<Long>(receivedLatency);
			receivedLatency.clear();
		}
		if (timeFromLastResult == 0) {
			timeFromLastResult = System.currentTimeMillis();
		} else {

			ResultLatency latency = createResultLatency(jitter);
			long curTime = System.currentTimeMillis();
			// The result covers the span from the previous tick to now, with both ends shifted by
			// the clock offset.
			latency.setEventTime(timeFromLastResult - getClockOffset());
			latency.setEventTimeEnd(System.currentTimeMillis() - getClockOffset());

			latencyResults.add(latency);

			timeFromLastResult = curTime;
		}
	}

	public void addTempResult(long sentTime, long receivedTime, long freq) {
		// Stores the absolute difference, so receivedTime 120 with freq 150 gives 30, the same as
		// 180 with 150.
		long time = receivedTime - freq;
		if (time < 0)
			time *= -1L;

		synchronized (receivedLatency) {
			this.receivedLatency.add(Long.valueOf(time));
		}
	}

	/**
	 * The result's time is the standard deviation of the samples, not their mean; an empty
	 * interval gives zero packages.
	 */
	private ResultLatency createResultLatency(LinkedList<Long> received) {
		Iterator<Long> latencies = received.iterator();
		ResultLatency res = new ResultLatency(DOWNLOAD);
		JStandartDeviation deviation = new JStandartDeviation();
		int packages = 0;
		while (latencies.hasNext()) {
			long time = latencies.next();
			deviation.addData(time);
			packages++;
		}

		res.setTime(deviation.getStandardDeviation());
		res.setNumberOfPackages(packages);
		return res;
	}

	public void close() {
	}

	public void sendStartMessage() {
	}

}
