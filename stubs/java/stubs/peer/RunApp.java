package stubs.peer;

import br.ralvaro.simet.system.api.application.test.App;

import stubs.locationfinder.LookupStubs;

/**
 * Runs the command-line program App against the loopback stand-ins: starts the server lookup stubs
 * (dispatcher list and NTP), the measurement peer and the GetHashs service, then App.main, waits for
 * App's test thread and exits (the stubs' threads would keep the JVM up). Run with the JVM settings
 * of the README (stubs/hosts, the stub trust store, the probe addresses).
 */
public final class RunApp {

	private RunApp() {
	}

	public static void main(String[] args) throws Exception {
		LookupStubs.start();
		MeasurementPeer.start();
		HashService.register();
		App.main(args);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals(App.class.getName() + "$TestThread")) {
				thread.join();
			}
		}
		System.exit(0);
	}
}
