package br.ralvaro.simet.system.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.locationfinder.LookupStubs;

public class SimetClosestServerAddressGetterTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		LookupStubs.start();
	}

	/**
	 * As App (IPv6 only, its dispatcher and probe list) and the app (IPv4 only) use it: the
	 * closest server is the priority-1 server of stubs/servers.txt, with a measured time.
	 */
	@Test(timeout = 30000)
	public void findsTheClosestServerOverEachFamily() {
		SimetClosestServerAddressGetter v6 = new SimetClosestServerAddressGetter("measure-directory.example", 80,
				"SimetServerList", "/SimetServices/", 2000);
		// Only the dispatcher's IPv6 host list is probed.
		v6.requestClosestServerIPv6Only(v6.getIPv6HostList4Test());
		// String.valueOf lets a null description still serve as the failure message.
		assertFalse(String.valueOf(v6.getMotivoErro().getExceptionDescription()), v6.isErrorOcurred());
		// Two, because the IPv4-only server is left out over IPv6.
		assertEquals(2, v6.getServerInfoCompleteServersFoundList().size());
		SimetServerInfo closest = v6.getInfoClosestServer();
		assertEquals("ntp-a.servers.example", closest.getAddress());
		assertEquals(1, closest.getIdPoolServer());
		assertTrue(closest.getTestResultInMicroseconds() >= 0);

		// The IPv4 lookup gets a 5000 timeout, longer than the 2000 given to the IPv6 one.
		SimetClosestServerAddressGetter v4 = new SimetClosestServerAddressGetter("as-pool-ipv4.dispatch.example", 80,
				"SimetServerList", "/SimetServices/", 5000);
		v4.requestClosestServerIPv4Only();
		assertFalse(String.valueOf(v4.getMotivoErro().getExceptionDescription()), v4.isErrorOcurred());
		assertEquals(3, v4.getServerInfoCompleteServersFoundList().size());
		assertEquals("ntp-a.servers.example", v4.getInfoClosestServer().getAddress());
	}

	/** A dispatcher that does not answer on its port leaves no address: the lookup records the error. */
	@Test(timeout = 30000)
	public void silentDispatcherIsRecordedAsUnreachable() {
		// Nothing listens on port 1 of the dispatcher, so the request cannot get an answer.
		SimetClosestServerAddressGetter getter = new SimetClosestServerAddressGetter("measure-directory.example", 1,
				"SimetServerList", "/SimetServices/", 2000);
		getter.requestClosestServerIPv4Only();
		assertTrue(getter.isErrorOcurred());
		// The error is recorded by exception name instead of being thrown.
		assertEquals("ServerDispatcherUnreachableException", getter.getMotivoErro().getExceptionName());
		// After an error there is no closest server at all, not a default one.
		assertNull(getter.getInfoClosestServer());
	}
}
