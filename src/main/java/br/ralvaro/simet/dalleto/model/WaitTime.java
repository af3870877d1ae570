/*
 * Background thread at maximum priority that ticks every registered WaitTimeData about every 50 ms
 * and drops each entry once it reports finished. Registration and ticking share the testsData
 * lock. shutdown clears a volatile flag, and the loop ends after the tick in progress.
 */
package br.ralvaro.simet.dalleto.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaitTime extends Thread {

	private static final Logger log = LoggerFactory.getLogger(WaitTime.class);

	private final List<WaitTimeData> testsData;
	private volatile boolean keepRunning;

	public WaitTime() {
		super.setPriority(Thread.MAX_PRIORITY);
		testsData = new LinkedList<WaitTimeData>();
		keepRunning = true;
	}

	@Override
	public void run() {
		while (keepRunning) {
			decreaseAndCount();
		}
		log.info("WaitTime shutdown success!...");
	}

	private void decreaseAndCount() {

		try {
			// An interrupt only cuts the current sleep short; the thread keeps running until
			// shutdown is called.
			Thread.sleep(50);

		} catch (InterruptedException e) {
			if (log.isDebugEnabled())
				log.warn("InterruptedException: " + e.getMessage());
		}

		synchronized (testsData) {

			Iterator<WaitTimeData> iterator;

			iterator = testsData.iterator();

			while (iterator.hasNext()) {
				WaitTimeData data = iterator.next();
				data.decreaseAndCount();
				// isFinished also calls finish on the entry's test, so removal here releases
				// threads waiting in isFinishedSyncro.
				if (data.isFinished()) {
					iterator.remove();
				}
			}

		}

	}

	public void addWaitTimeData(WaitTimeData data) {
		synchronized (testsData) {
			// Stamps the start time under the lock, so the first interval is measured from
			// registration and not from time zero.
			data.added();
			testsData.add(data);
		}
	}

	public void shutdown() {
		log.info("WaitTime shutdown...");
		keepRunning = false;
	}

}
