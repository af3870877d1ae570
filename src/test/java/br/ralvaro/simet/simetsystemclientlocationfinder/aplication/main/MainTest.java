package br.ralvaro.simet.simetsystemclientlocationfinder.aplication.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.locationfinder.LookupStubs;

public class MainTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		LookupStubs.start();
	}

	/**
	 * The lookup program asks the dispatcher over IPv4 and IPv6 and prints the servers of
	 * stubs/servers.txt, closest first (priority, then delay), each with its measured NTP time;
	 * the IPv4-only server is left out of the IPv6 list.
	 */
	@Test(timeout = 30000)
	public void printsServersOfBothFamiliesWithTheirTimes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush and UTF-8 match the decoding below, so nothing printed is lost or garbled.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Restoring System.out in finally keeps a failing run from capturing later tests' output.
		try {
			Main.main(new String[] { "measure-directory.example", "80", "/SimetServices/", "SimetServerList" });
		} finally {
			System.setOut(stdout);
		}
		String text = out.toString("UTF-8");
		// The whole output is the failure message, to show what was printed.
		assertTrue(text, text.contains("Lista IPv4 tamanho: 3"));
		assertTrue(text, text.contains("Lista IPv6 tamanho: 2"));
		List<String> v4 = servers(text, "IPv4");
		List<String> v6 = servers(text, "IPv6");
		assertEquals(3, v4.size());
		assertEquals("ntp-a.servers.example", v4.get(0));
		// Only the first IPv4 position is pinned; the other two are checked by membership.
		assertTrue(v4.contains("ntp-b.servers.example") && v4.contains("ntp-c.servers.example"));
		assertEquals("[ntp-a.servers.example, ntp-b.servers.example]", v6.toString());
	}

	/** Addresses of the printed servers of one family, in order; checks each has a measured time. */
	private static List<String> servers(String text, String family) {
		List<String> addresses = new ArrayList<>();
		// The rtt group accepts a minus sign, so a negative time still matches and fails the check
		// instead of being skipped.
		Matcher m = Pattern.compile("Servidor " + family + ": .* address: (\\S+) rtt: (-?\\d+)").matcher(text);
		while (m.find()) {
			assertTrue(m.group(), Long.parseLong(m.group(2)) >= 0);
			addresses.add(m.group(1));
		}
		return addresses;
	}
}
