package stubs.locationfinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the dispatcher's control-channel server-list exchange (the legacy lister protocol,
 * lines FIELD=CONTENT CR LF): to each GETSERVERSINFOS= it answers NEWGETSERVERSINFOS=, one
 * GETSERVERSINFOS=&lt;symbol&gt; &lt;address&gt; &lt;asOrigin&gt; &lt;asParticipant&gt;
 * &lt;priority&gt; &lt;description&gt; per server of {@link ServerTable} (spaces of the description
 * written as SpAc-42), and ENDGETSERVERSINFOS=. Listens on 127.0.0.1.
 */
public final class ServerListExchangeStub {

	private ServerListExchangeStub() {
	}

	/** Starts the listener on 127.0.0.1:port (0: any free port) and returns its port. */
	public static int start(int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread connection = new Thread(() -> serve(socket), "stub-serverlist-conn");
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					System.err.println("stub server list: " + e);
				}
			}
		}, "stub-serverlist");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("GETSERVERSINFOS=")) {
					continue;
				}
				StringBuilder reply = new StringBuilder("NEWGETSERVERSINFOS=\r\n");
				for (ServerTable.Server server : ServerTable.servers()) {
					reply.append("GETSERVERSINFOS=").append(server.symbol).append(' ').append(server.address).append(' ')
							.append(server.asOrigin).append(' ').append(server.asParticipant).append(' ')
							.append(server.priority).append(' ').append(server.description.replace(" ", "SpAc-42"))
							.append("\r\n");
				}
				reply.append("ENDGETSERVERSINFOS=\r\n");
				out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("stub server list: " + e);
		}
	}
}
