/*
 * Starts a loopback server that accepts the control connection and reads from it without ever
 * writing back. The client is then pointed at that server with a 0.3-second control deadline. The
 * test expects the registration to end in TimeoutException within five seconds, and the @Test
 * timeout stops it if the client hangs instead. InputDataClient is static, shared state, so it is
 * reset afterwards.
 */
package br.ralvaro.simet.dalleto.application.control;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.system.api.model.DefaultTestStatus;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import elrozo.exception.TimeoutException;

import org.junit.Test;

public class JBandwidthMeterClientTest {

    /**
     * A server that takes the control connection but never answers the registration: the
     * client gives up after MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME instead of waiting forever.
     */
    @Test(timeout = 10000)
    public void silentServerEndsTheRegistrationWithTimeout() throws Exception {
        // Port 0 picks a free port, with a backlog of one, bound to loopback only.
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread sink = new Thread() {
                @Override
                public void run() {
                    try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                        // Reads until read returns -1 when the client closes the connection, which
                        // keeps the connection open while never replying.
                        while (in.read() >= 0) {
                            // reads and never answers
                        }
                    } catch (Exception e) {
                        // closed by the client
                    }
                }
            };
            // A daemon thread, so a reader still blocked on the connection cannot keep the JVM
            // alive.
            sink.setDaemon(true);
            sink.start();

            InputDataClient.fill4RttOnly();
            InputDataClient.setData(InputDataTypes.SSL_CONN, "FALSE");
            InputDataClient.setData(InputDataTypes.CONTROL_PORT, Integer.toString(server.getLocalPort()));
            // 300,000,000 ns is 0.3 s, well under the five-second bound checked below.
            InputDataClient.setData(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "300000000");

            JBandwidthMeterClient client = new JBandwidthMeterClient("127.0.0.1", new DefaultTestStatus(), false);
            long start = System.nanoTime();
            try {
                client.startControlConnectionSSL();
                client.executeTests();
                fail("registration without replies must time out");
            } catch (TimeoutException expected) {
                // Elapsed time below 5,000,000,000 ns, that is five seconds.
                assertTrue(System.nanoTime() - start < 5000000000L);
            } finally {
                client.finishTest();
                // Refilled so that the settings changed above do not leak into other tests that
                // read InputDataClient.
                InputDataClient.fill4RttOnly();
            }
        }
    }
}
