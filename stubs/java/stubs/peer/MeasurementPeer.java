package stubs.peer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import elrozo.message.client.Client;
import elrozo.message.server.Policy;
import elrozo.message.server.Server;
import elrozo.util.inet.SimetIPAddressUtil;
import stubs.web.StubWebServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the measurement server, which can't be had: a loopback peer (127.0.0.1 and ::1)
 * that speaks the client's control protocol on the project's own control-channel server side
 * (elrozo.message.server: TLS on 16000 with the stub certificate, plain on 16050) and does the
 * data-plane work of each test: echoes RTT probes (UDP 15030), sinks and sources the parallel TCP
 * streams (15000), counts and sends UDP packets (15010) and RTP packets (15020), and reports the
 * upload figures it measured. Ports: system properties stubs.peer.{ssl,control,tcp,udp,jitter,rtt}.port.
 */
public final class MeasurementPeer {

	private static final Logger log = LoggerFactory.getLogger(MeasurementPeer.class);

	static final int DATAGRAM_MAX = 65535;

	/** The latest control session per client address: data connections and datagrams carry no id. */
	private static final Map<String, PeerSession> sessionsByAddress = new ConcurrentHashMap<String, PeerSession>();
	/** Every session opened so far, oldest first. */
	private static final List<PeerSession> sessions = new ArrayList<PeerSession>();

	static final ScheduledExecutorService timers = Executors.newScheduledThreadPool(4, r -> {
		Thread t = new Thread(r, "peer-timer");
		t.setDaemon(true);
		return t;
	});

	private static boolean started;

	private MeasurementPeer() {
	}

	/** Starts every listener once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		PeerMessageHandler handler = PeerMessageHandler.create();
		for (InetAddress loopback : loopbacks()) {
			startControl(new ServerSocket(Integer.getInteger("stubs.peer.control.port", 16050), 50, loopback), handler);
			ServerSocket tls = StubWebServer.tlsContext().getServerSocketFactory()
					.createServerSocket(Integer.getInteger("stubs.peer.ssl.port", 16000), 50, loopback);
			startControl(tls, handler);

			ServerSocket tcp = new ServerSocket(Integer.getInteger("stubs.peer.tcp.port", 15000), 50, loopback);
			daemon("peer-tcp-accept", () -> acceptData(tcp)).start();

			DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, Integer.getInteger("stubs.peer.udp.port", 15010)));
			udp.setReceiveBufferSize(4 * 1024 * 1024);
			daemon("peer-udp", () -> receive(udp, 'U')).start();

			DatagramSocket jitter = new DatagramSocket(new InetSocketAddress(loopback, Integer.getInteger("stubs.peer.jitter.port", 15020)));
			daemon("peer-jitter", () -> receive(jitter, 'J')).start();

			DatagramSocket rtt = new DatagramSocket(new InetSocketAddress(loopback, Integer.getInteger("stubs.peer.rtt.port", 15030)));
			daemon("peer-rtt", () -> receive(rtt, 'R')).start();
		}
		started = true;
	}

	/** The sessions opened so far, oldest first. */
	public static List<PeerSession> sessions() {
		synchronized (sessions) {
			return new ArrayList<PeerSession>(sessions);
		}
	}

	static void register(PeerSession session) {
		sessionsByAddress.put(session.getClientAddress(), session);
		synchronized (sessions) {
			sessions.add(session);
		}
	}

	static PeerSession sessionFor(InetAddress address) {
		return sessionsByAddress.get(SimetIPAddressUtil.getAddress(address));
	}

	static void forget(PeerSession session) {
		sessionsByAddress.remove(session.getClientAddress(), session);
	}

	private static List<InetAddress> loopbacks() throws IOException {
		List<InetAddress> list = new ArrayList<InetAddress>();
		list.add(InetAddress.getByName("127.0.0.1"));
		InetAddress v6 = InetAddress.getByName("::1");
		try {
			new ServerSocket(0, 1, v6).close();
			list.add(v6);
		} catch (IOException e) {
			log.warn("No IPv6 loopback, the peer listens on 127.0.0.1 only: " + e.getMessage());
		}
		return list;
	}

	private static void startControl(ServerSocket serverSocket, PeerMessageHandler handler) {
		Server server = new Server(serverSocket, handler, new Policy() {
			@Override
			public void acceptConnection(Client connection) {
				try {
					connection.process();
				} catch (IOException e) {
					log.warn("IOException: " + e.getMessage());
				}
			}
		}, 16);
		// Each test run opens a new control connection from the same loopback address.
		server.setUnlimitedNumberOfConnections(true);
		server.setDaemon(true);
		server.start();
	}

	/** TCP test connections: each one is handed to the session of its address, or closed. */
	private static void acceptData(ServerSocket serverSocket) {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				PeerSession session = sessionFor(socket.getInetAddress());
				if (session == null) {
					socket.close();
				} else {
					session.tcpConnection(socket);
				}
			} catch (IOException e) {
				log.warn("TCP accept: " + e.getMessage());
			}
		}
	}

	/** One receive loop per datagram port: 'R' echoes, 'U' and 'J' hand to the session. */
	private static void receive(DatagramSocket socket, char kind) {
		byte[] buffer = new byte[DATAGRAM_MAX];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (true) {
			try {
				packet.setLength(buffer.length);
				socket.receive(packet);
				if (kind == 'R') {
					// RTT probe: sent back unchanged to where it came from.
					socket.send(packet);
					continue;
				}
				long now = System.nanoTime();
				PeerSession session = sessionFor(packet.getAddress());
				if (session == null) {
					continue;
				}
				if (kind == 'U') {
					session.udpDatagram(socket, packet, now);
				} else {
					session.jitterDatagram(socket, packet, now);
				}
			} catch (IOException e) {
				log.warn("UDP receive: " + e.getMessage());
			}
		}
	}

	static Thread daemon(String name, Runnable runnable) {
		Thread t = new Thread(runnable, name);
		t.setDaemon(true);
		return t;
	}
}
