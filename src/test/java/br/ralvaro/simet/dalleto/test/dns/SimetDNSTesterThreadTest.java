/*
 * Runs SimetDNSTesterThread end to end against StubDnsResolver and checks the eight requests it
 * posts to StubWebServer under /dnsresults/. The resolver is started and made the resolver dnsjava
 * uses before the thread is built, and the receiver path is registered. The test then waits on the
 * client's monitor until it is woken or 20 seconds pass. Finally it reads the recorded requests in
 * arrival order: one server description, six test results and one finish notice.
 */
package br.ralvaro.simet.dalleto.test.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.system.api.model.TestStatusDebug;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xbill.DNS.ResolverConfig;

import stubs.dns.StubDnsResolver;
import stubs.dns.StubDnsResultReceiver;
import stubs.web.StubWebServer;

/**
 * The DNS job: the tester thread runs the DNS tests against the resolver stand-in and sends the
 * results to the result endpoints on the stub web server, then wakes whoever waits on the client.
 */
public class SimetDNSTesterThreadTest {

	@Test
	public void runsTheTestsAndSendsTheResults() throws Exception {
		StubDnsResolver.start();
		// dnsjava's ResolverConfig reads the dns.server property, and refresh() must follow
		// setProperty, or queries keep going to the resolver configuration it had already loaded.
		System.setProperty("dns.server", "127.0.0.1");
		ResolverConfig.refresh();
		StubDnsResultReceiver.register("/dnsresults/");
		TestStatusDebug status = new TestStatusDebug();
		JBandwidthMeterClient client = new JBandwidthMeterClient("127.0.0.1", status, false);
		SimetDNSTester dns = new SimetDNSTesterThread(status, "hash-1", "127.0.0.1", "/dnsresults/", "DnsServer", "Dns",
				"DNSFinished", false, 80, client);

		// The thread is started while this test holds the client monitor, so a notify on client
		// cannot come before wait() has released it and be lost; wait gives up after 20 s and the
		// asserts then report an unfinished test.
		synchronized (client) {
			dns.start();
			client.wait(20000);
		}

		SimetDNSTesterThread thread = (SimetDNSTesterThread) dns;
		assertTrue(thread.isDnsTestFinished());
		assertFalse(thread.isDnsTestFail());
		List<StubWebServer.Request> sent = StubWebServer.received("/dnsresults/");
		// 1 DnsServer + 6 Dns + 1 DNSFinished = 8; the index checks below depend on this arrival
		// order.
		assertEquals(8, sent.size());
		assertEquals("/dnsresults/DnsServer", sent.get(0).path);
		assertEquals("127.0.0.1", sent.get(0).param("ip"));
		assertEquals("stub-resolver.localhost", sent.get(0).param("bindname"));
		assertEquals("1", sent.get(0).param("valida_dnssec"));
		List<String> tipos = new ArrayList<>();
		for (StubWebServer.Request r : sent.subList(1, 7)) {
			assertEquals("/dnsresults/Dns", r.path);
			assertEquals("hash-1", r.param("hash_measure"));
			tipos.add(r.param("tipo_teste") + ":" + r.param("rcode"));
		}
		// Each entry is tipo_teste:rcode in send order, which pins both the order of the six tests
		// and the rcode each one reported.
		assertEquals("[2:0, 1:2, 3:2, 5:0, 6:0, 7:0]", tipos.toString());
		assertEquals("dnslab.example.", sent.get(1).param("assinante"));
		assertEquals("/dnsresults/DNSFinished", sent.get(7).path);
		// The finish notice names the hash parameter hashMeasure, while the result posts use
		// hash_measure.
		assertEquals("hash-1", sent.get(7).param("hashMeasure"));
	}
}
