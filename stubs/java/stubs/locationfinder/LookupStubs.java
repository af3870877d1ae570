package stubs.locationfinder;

import java.io.IOException;

import br.ralvaro.simet.simetsystemclientlocationfinder.aplication.main.Main;

/**
 * Starts the stand-ins of the server lookup (the dispatcher's server-list web service and the NTP
 * responders of the listed servers, all from stubs/servers.txt) and, given arguments, runs the
 * lookup program Main with them:
 * {@code LookupStubs <address> <port> </path/> <serviceName>}.
 */
public final class LookupStubs {

	private LookupStubs() {
	}

	/** Starts the dispatcher web service and the NTP responders (idempotent). */
	public static void start() throws IOException {
		DispatcherStub.start();
		NtpStub.start();
	}

	public static void main(String[] args) throws IOException {
		start();
		Main.main(args);
		// the web server's threads would keep the JVM up
		System.exit(0);
	}
}
