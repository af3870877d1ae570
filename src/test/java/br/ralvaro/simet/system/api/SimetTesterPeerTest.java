/*
 * Drives SimetTester through its calls against MeasurementPeer and HashService on loopback:
 * configureTest, fetchHashMeasureFromServer, connectToServer, then startTest with the chosen
 * options. After that, results and errors are read back from the tester. The peer and the hash
 * service are started once for the class. Both tests build the tester in the same way and differ
 * only in where the control connection goes. The second test sets the hashes itself and points
 * CONTROL_PORT_SSL at a port that no longer listens.
 */
package br.ralvaro.simet.system.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.configurator.SimetTestConfigurator;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.peer.HashService;
import stubs.peer.MeasurementPeer;
import stubs.web.StubWebServer;

/**
 * A whole measurement through SimetTester against the loopback measurement peer, set up as the
 * app's test screen does it (server given by address, hashes from the GetHashs service, TLS control
 * connection), and the error path of a server that refuses the connection.
 */
public class SimetTesterPeerTest {

	@BeforeClass
	public static void startPeer() throws Exception {
		MeasurementPeer.start();
		HashService.register();
	}

	private static SimetTester testerFor127() {
		SimetTester tester = new SimetTester();
		// With the closest-server finder off, the address set next is the server the tester
		// connects to.
		tester.setUseClosestServerFinder(false);
		tester.setServerToConnectAddress("127.0.0.1");
		return tester;
	}

	private static SimetTestConfigurator allTests() {
		SimetTestConfigurator configurator = new SimetTestConfigurator();
		Map<InputDataTypes, String> configs = new HashMap<>();
		// 280000000000 ns is 280 s, the overall limit given to the run.
		configs.put(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "280000000000");
		for (InputDataTypes test : new InputDataTypes[] { InputDataTypes.DO_RTT, InputDataTypes.DO_JITTER_DOWNLOAD,
				InputDataTypes.DO_JITTER_UPLOAD, InputDataTypes.DO_TCP_DOWNLOAD, InputDataTypes.DO_TCP_UPLOAD,
				InputDataTypes.DO_UDP_DOWNLOAD, InputDataTypes.DO_UDP_UPLOAD }) {
			configs.put(test, "TRUE");
		}
		// This value is checked later as the deviceType parameter of the last hash request.
		configs.put(InputDataTypes.DEVICE_ID, "Android");
		configurator.configure(configs);
		return configurator;
	}

	@Test
	public void measuresEveryTestAgainstThePeer() {
		SimetTester tester = testerFor127();
		tester.configureTest(allTests());
		assertTrue(tester.fetchHashMeasureFromServer());
		assertTrue(tester.connectToServer(2000));

		// The assertions below read the results as soon as startTest returns, so the whole run
		// happens within this call.
		tester.startTest(Arrays.asList(TestConfigurationOptions.OPTIONAL_TESTS_RESULT_SENDER,
				TestConfigurationOptions.DO_RTT, TestConfigurationOptions.DO_JITTER, TestConfigurationOptions.DO_TCP,
				TestConfigurationOptions.DO_UDP));

		// When an error was recorded, the message passed to assertNull is the exception name, so a
		// failure shows which exception ended the run.
		assertNull(tester.getErrorExceptionMessage() == null ? null : tester.getErrorExceptionMessage().getExceptionName(),
				tester.getErrorExceptionMessage());
		List<StubWebServer.Request> hashRequests = HashService.received();
		// Only the last hash request received is checked.
		assertEquals("Android", hashRequests.get(hashRequests.size() - 1).param("deviceType"));
		assertFalse(tester.getHashDevice().isEmpty());
		assertFalse(tester.getHashMeasure().isEmpty());

		TestResult result = tester.getTestResult();
		assertEquals("127.0.0.1", result.getClientAddress());

		// RTT: echoed by the peer, under a second on loopback.
		assertFalse(result.getResultsRtt().isEmpty());
		for (ResultRtt rtt : result.getResultsRtt()) {
			// Times are in microseconds, so 1000000 is one second; zero is rejected as well.
			assertTrue("rtt " + rtt.getTime(), rtt.getTime() > 0 && rtt.getTime() < 1000000);
		}

		// Jitter: upload measured by the peer, download by the client; microseconds under a second.
		for (List<ResultJitter> jitters : Arrays.asList(result.getResultJitterUps(), result.getResultJitterDowns())) {
			assertFalse(jitters.isEmpty());
			// Packets are summed over every entry of one direction; an entry with zero packets
			// passes as long as the total is positive.
			long packets = 0;
			for (ResultJitter jitter : jitters) {
				assertTrue("jitter " + jitter.getTime(), jitter.getTime() < 1000000);
				packets += jitter.getNumberOfPackages();
			}
			assertTrue(packets > 0);
		}

		// TCP: upload figures from the peer, download from the client.
		for (List<ResultTcp> tcps : Arrays.asList(result.getResultTcpUps(), result.getResultTcpDowns())) {
			assertFalse(tcps.isEmpty());
			double bandwidth = 0;
			for (ResultTcp tcp : tcps) {
				// Each bandwidth must be non-negative, and the total for the direction must be
				// above zero.
				assertTrue(tcp.getBandwidth() >= 0);
				bandwidth += tcp.getBandwidth();
			}
			assertTrue(bandwidth > 0);
		}

		// UDP: packets counted on both sides, download send rates merged from the peer.
		for (List<ResultUdp> udps : Arrays.asList(result.getResultUdpUps(), result.getResultUdpDowns())) {
			assertFalse(udps.isEmpty());
			long packets = 0;
			long sendRate = 0;
			for (ResultUdp udp : udps) {
				packets += udp.getNumberOfPackages();
				sendRate += udp.getSendRateInBps();
			}
			assertTrue(packets > 0);
			assertTrue(sendRate > 0);
		}

		// The client's own results reached the peer on the control connection.
		List<String> received = MeasurementPeer.sessions().get(MeasurementPeer.sessions().size() - 1).received();
		assertTrue(received.contains("HASH_MEASURE=" + tester.getHashMeasure()));
		assertTrue(received.stream().anyMatch(line -> line.startsWith("SIMET_COMMONS_RESULT_RTT=")));
		// Only the prefix is checked, not the figures that follow it.
		assertTrue(received.stream().anyMatch(line -> line.startsWith("SIMET_COMMONS_RESULT_TCP=D")));
	}

	@Test
	public void refusedControlConnectionEndsInTheErrorPath() throws Exception {
		int closedPort;
		// The socket is bound to any free port and closed when the try block ends, which leaves a
		// loopback port where nothing listens, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		SimetTester tester = testerFor127();
		// Setting both hashes by hand takes the place of fetchHashMeasureFromServer.
		tester.setHashDevice("device");
		tester.setHashMeasure("measure");
		SimetTestConfigurator configurator = allTests();
		configurator.addConfigData(InputDataTypes.CONTROL_PORT_SSL, Integer.toString(closedPort));
		tester.configureTest(configurator);

		// connectToServer reports the failure by returning false and recording ConnectException;
		// it does not throw.
		assertFalse(tester.connectToServer(2000));
		assertNotNull(tester.getErrorExceptionMessage());
		assertEquals("ConnectException", tester.getErrorExceptionMessage().getExceptionName());

		// startTest after a failed connect records InitializationException in place of the earlier
		// error.
		tester.startTest(Arrays.asList(TestConfigurationOptions.DO_RTT));
		assertEquals("InitializationException", tester.getErrorExceptionMessage().getExceptionName());
	}
}
