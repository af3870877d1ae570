package stubs.locationfinder;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

/**
 * Stand-in for the NTP service of the measurement servers: an NTP server (mode 4 replies with
 * this machine's clock, commons-net packet codec) on every loopback address that the servers of
 * {@link ServerTable} resolve to (through stubs/hosts), on the ports the lookup asks: 17000 (IPv4)
 * and 123 (the fallback, and the only one over IPv6).
 */
public final class NtpStub {

	public static final int[] PORTS = { 17000, 123 };

	private static final Set<String> bound = new LinkedHashSet<>();

	private NtpStub() {
	}

	/** Starts the responders for every server of the table; repeated calls add only new ones. */
	public static synchronized void start() throws IOException {
		for (ServerTable.Server server : ServerTable.servers()) {
			for (InetAddress address : InetAddress.getAllByName(server.address)) {
				if (!address.isLoopbackAddress()) {
					continue;
				}
				for (int port : PORTS) {
					start(address, port);
				}
			}
		}
	}

	/** Starts one responder on address:port (if none runs there yet). */
	public static synchronized void start(InetAddress address, int port) throws SocketException {
		if (!bound.add(address.getHostAddress() + "#" + port)) {
			return;
		}
		DatagramSocket socket;
		try {
			socket = new DatagramSocket(new InetSocketAddress(address, port));
		} catch (BindException e) {
			// another responder (e.g. a second test JVM's) already answers there
			System.err.println("stub NTP: " + address.getHostAddress() + ":" + port + " " + e.getMessage());
			return;
		}
		Thread thread = new Thread(() -> serve(socket), "stub-ntp-" + address.getHostAddress() + ":" + port);
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(DatagramSocket socket) {
		while (!socket.isClosed()) {
			try {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				socket.receive(in);
				TimeStamp received = TimeStamp.getCurrentTime();
				NtpV3Impl reply = new NtpV3Impl();
				reply.setLeapIndicator(NtpV3Packet.LI_NO_WARNING);
				reply.setVersion(request.getVersion());
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setStratum(1);
				reply.setPoll(request.getPoll());
				reply.setPrecision(-20);
				reply.setReferenceId(0x4c4f434c); // "LOCL": the local clock
				reply.setReferenceTime(received);
				reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
				reply.setReceiveTimeStamp(received);
				reply.setTransmitTime(TimeStamp.getCurrentTime());
				DatagramPacket out = reply.getDatagramPacket();
				out.setSocketAddress(in.getSocketAddress());
				socket.send(out);
			} catch (IOException e) {
				System.err.println("stub NTP: " + e);
			}
		}
	}
}
