package br.ralvaro.simet.measuresystemclientdnsjava.aplicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSNXDomain;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSData;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSSECRData;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSTestResult;
import br.ralvaro.simet.measuresystemclientdnsjava.parser.dnssec.RDataParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.ResolverConfig;

import stubs.dns.StubDnsResolver;

/**
 * The DNS tests against the resolver stand-in on 127.0.0.1 (stubs/dns/testzone.db), found through
 * the system's resolver setting (dnsjava's dns.server).
 */
public class DNSTesterTest {

	@BeforeClass
	public static void resolver() throws Exception {
		StubDnsResolver.start();
		System.setProperty("dns.server", "127.0.0.1");
		// Setting the property is not enough by itself: refresh makes dnsjava read its resolver
		// configuration again, so the tester finds 127.0.0.1.
		ResolverConfig.refresh();
	}

	@Test
	public void validSignatureIsDeliveredAndBogusOrExpiredOnesAreRejected() throws Exception {
		DNSTester tester = new DNSTester();
		tester.initDNSServers();
		tester.doDNSTest();

		assertEquals(1, tester.getResultadosDNS().size());
		DNSTestResult result = tester.getResultadosDNS().get(0);
		assertEquals("127.0.0.1", result.getDnsServerIpAddress());
		assertEquals("stub-resolver.localhost", result.getDnsServerName());

		// passing case: the A record comes with its RRSIG, parsed field by field (times in UTC)
		DNSData valido = result.getDataResultValido();
		assertEquals(Rcode.NOERROR, valido.getrCode());
		assertEquals("192.0.2.10", valido.getAddress());
		assertTrue(valido.isdNSSECCheckValidDNS());
		// 1 is the numeric record type of A, the type the signature covers.
		assertEquals(1, valido.getdNSSECRData().getType());
		assertEquals(13, valido.getdNSSECRData().getAlgorithmUsedKey());
		assertEquals(20524, valido.getdNSSECRData().getKeyTag());
		assertEquals("dnslab.example.", valido.getdNSSECRData().getSignerName());
		// Expiration and inception are counted in seconds since the epoch.
		assertEquals(4102358400L, valido.getdNSSECRData().getSignatureExpiration());
		assertEquals(1577836800L, valido.getdNSSECRData().getSignatureInception());

		// failing signatures: the resolver answers SERVFAIL with no records
		DNSData invalido = result.getDataResultInvalido();
		assertEquals(Rcode.SERVFAIL, invalido.getrCode());
		assertTrue(invalido.isResponseAnswerEmpty());
		assertTrue(invalido.isDNSSECCheckInvalidDNS());
		assertTrue(result.getDataResultExpirado().isdNSSECCheckExpiredDNS());
		// The summary flag reads 1 for this mix of outcomes: the valid case was accepted and the
		// bogus and expired cases were flagged.
		assertEquals(1, result.getValidaDNSSEC());

		assertEquals(1, result.getHasIPv6());
		assertEquals(0, result.getDataResultTTL0().getCurrentTTL());
		// The 240-second record comes back with less time left than 240. Together with the TTL of
		// 0, this is what the result reports as respeitaTTL 1.
		assertTrue(result.getDataResultTTL240().getCurrentTTL() < 240);
		assertEquals(1, result.getRespeitaTTL());
	}

	@Test
	public void signatureTextWithANonNumericOrMissingFieldKeepsTheOtherFields() {
		// algorithm "x", and the text ends after the labels
		DNSSECRData data = new RDataParser().parseRdataRRSIGRecord("A x 2");
		// "A" becomes type 1, "x" cannot be parsed and leaves the algorithm at 0, and "2" is still
		// read as the label count.
		assertEquals(1, data.getType());
		assertEquals(0, data.getAlgorithmUsedKey());
		assertEquals(2, data.getLabels());
		// Fields beyond the end of the text stay at 0.
		assertEquals(0, data.getOriginalTTL());
		assertEquals(0, data.getSignatureExpiration());
	}

	@Test
	public void nonexistentNameGivesNxdomainWithEmptyAnswer() throws Exception {
		DNSData nx = DNSNXDomain.doTest("127.0.0.1");

		assertEquals(Rcode.NXDOMAIN, nx.getrCode());
		assertTrue(nx.isResponseAnswerEmpty());
		assertFalse(nx.isDNSSECCheckInvalidDNS());
		// "SEM_IP" is what the address holds when the answer has no record.
		assertEquals("SEM_IP", nx.getAddress());
	}
}
