package stubs.dns;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.test.dns.SimetDNSTesterThread;
import br.ralvaro.simet.system.api.model.TestStatusDebug;

import stubs.web.StubWebServer;

/**
 * Starts the DNS tests against the stand-ins (no entry point of the project starts them): the
 * resolver StubDnsResolver on 127.0.0.1:53 and the result endpoints of StubDnsResultReceiver under
 * /dns/ on StubWebServer. SimetDNSTesterThread runs the tests and sends the results there; this
 * prints the summary and every result the endpoints received. The resolver comes from dnsjava's
 * setting dns.server, 127.0.0.1 unless given.
 */
public final class RunDnsTests {

	public static void main(String[] args) throws Exception {
		if (System.getProperty("dns.server") == null) {
			System.setProperty("dns.server", "127.0.0.1");
		}
		StubDnsResolver.start();
		StubDnsResultReceiver.register("/dns/");
		TestStatusDebug status = new TestStatusDebug();
		JBandwidthMeterClient client = new JBandwidthMeterClient("127.0.0.1", status, false);
		SimetDNSTesterThread dns = new SimetDNSTesterThread(status, "stub-hash-measure", "127.0.0.1", "/dns/",
				"DnsServer", "Dns", "DNSFinished", false, 80, client);
		dns.doDnsTests();
		dns.publishResult();
		for (StubWebServer.Request r : StubWebServer.received("/dns/")) {
			System.out.println(r.path + " " + r.params);
		}
		// the web server's dispatcher threads would keep the JVM running
		System.exit(0);
	}
}
