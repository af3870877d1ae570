package stubs.dns;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import stubs.web.StubWebServer;

/**
 * Stand-in for the web service that receives the DNS test results, which can't be had here:
 * SimetDNSTesterThread sends them by HTTP GET (HttpServerResultSender) to &lt;path&gt;DnsServer,
 * &lt;path&gt;Dns and &lt;path&gt;DNSFinished. These endpoints sit on the shared StubWebServer, which
 * keeps every request it receives (StubWebServer.received). They answer as the client reads the
 * last body line: DnsServer and Dns give the id of the stored result ("false" when the result's
 * key parameter is missing), DNSFinished "true" once results for that hashMeasure arrived, else "false".
 */
public final class StubDnsResultReceiver {

	private static final AtomicLong ids = new AtomicLong();

	private StubDnsResultReceiver() {
	}

	/** Registers the three endpoints under webServicePath (e.g. "/dns/") and starts the server. */
	public static void register(String webServicePath) throws IOException {
		StubWebServer.route(webServicePath + "DnsServer", r -> r.param("ip") == null ? "false" : "" + ids.incrementAndGet());
		StubWebServer.route(webServicePath + "Dns", r -> r.param("serverip") == null ? "false" : "" + ids.incrementAndGet());
		StubWebServer.route(webServicePath + "DNSFinished", r -> {
			for (StubWebServer.Request sent : StubWebServer.received(webServicePath + "Dns")) {
				if (sent.path.equals(webServicePath + "Dns") && sent.param("hash_measure") != null
						&& sent.param("hash_measure").equals(r.param("hashMeasure"))) {
					return "true";
				}
			}
			return "false";
		});
	}
}
