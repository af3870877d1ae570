/*
 * Exercises SimetServersLister as built by SimetServerListerFactory, against LookupStubs and
 * ServerListExchangeStub. One lister talks to the port returned by ServerListExchangeStub.start(0)
 * over the control-channel exchange. The other asks the dispatcher for a named service over HTTP.
 * LookupStubs is started once for the class, before either test runs.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.ralvaro.simet.measureauxlibhttp.exception.AddressNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.SimetServersListerExceptionHandler;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.SimetServerListerFactory;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.locationfinder.LookupStubs;
import stubs.locationfinder.ServerListExchangeStub;

/** The two ways the lister gets the list besides the JSON one the programs use. */
public class SimetServersListerTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		LookupStubs.start();
	}

	/** The control-channel exchange (GETSERVERSINFOS) lists the servers with their priorities and times. */
	@Test(timeout = 30000)
	public void controlChannelExchangeListsTheServers() throws Exception {
		// The port the exchange listens on is taken from the return value, so the lister connects
		// wherever it was bound.
		int port = ServerListExchangeStub.start(0);
		SimetServersLister lister = SimetServerListerFactory.createSimetServersLister("127.0.0.1", port,
				new SimetServersListerExceptionHandler(), 5000);
		List<SimetServerInfo> list = lister.getClosestServers(ServerRequestType.NTP);
		// All three servers come back, and the first one carries the symbol and description
		// checked next.
		assertEquals(3, list.size());
		assertEquals("PTTA", list.get(0).getSymbol());
		assertEquals("Servidor de teste A", list.get(0).getDescription());
		for (SimetServerInfo server : list) {
			// Every entry must carry a time of at least zero, not only the first one.
			assertTrue(server.getTestResultInMicroseconds() >= 0);
		}
		assertEquals(2, (int) list.get(2).getPriority());
	}

	/** A dispatcher that answers, but not with the service (HTTP 404), is AddressNotFoundException. */
	@Test(timeout = 30000)
	public void unknownServiceIsAddressNotFound() throws Exception {
		// This overload takes the timeout before the service name and the path; the path and the
		// service name together make up the request path that the exception message must contain.
		SimetServersLister lister = SimetServerListerFactory.createSimetServersLister("measure-directory.example", 80,
				5000, "NoSuchService", "/SimetServices/");
		try {
			lister.getClosestServersJson(ServerRequestType.NTP);
			fail("list of an unknown service");
		} catch (AddressNotFoundException e) {
			// Only the failure type and the requested path are checked, not the rest of the
			// message text.
			assertTrue(e.getMessage(), e.getMessage().contains("/SimetServices/NoSuchService"));
		}
	}
}
