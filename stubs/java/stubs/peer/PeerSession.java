package stubs.peer;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.IntToLongFunction;

import judp.RTPPkt;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the measurement-server stand-in (see MeasurementPeer): one client's control connection
 * and the test traffic from its address. Answers each control request, keeps every line received,
 * measures the upload directions (TCP bytes, UDP packets and loss, RTP jitter per interval) and
 * sends the download directions, as the client's testers expect.
 */
public final class PeerSession {

	private static final Logger log = LoggerFactory.getLogger(PeerSession.class);

	/** Connection packets (hellos) carry this counter. */
	private static final long HELLO = Long.MAX_VALUE;
	private static final long UDP_START_RATE_BPS = 30720;
	private static final int JITTER_SEND_INTERVAL_MILLIS = 40;

	/** Parameters the client sets before a test; each is acknowledged with FIELD=OK. */
	private static final List<String> SETTINGS = Arrays.asList("TCPUPLOADTIME", "TCPUPLOADINTERVAL",
			"TCPUPLOADPACKAGESIZE", "TCPDOWNLOADTIME", "TCPDOWNLOADINTERVAL", "TCPDOWNLOADPACKAGESIZE", "UDPUPLOADTIME",
			"UDPUPLOADINTERVAL", "UDPUPLOADPACKAGESIZE", "UDPDOWNLOADTIME", "UDPDOWNLOADINTERVAL",
			"UDPDOWNLOADPACKAGESIZE", "JITTERUPLOADTIME", "JITTERUPLOADINTERVAL", "JITTERDOWNLOADTIME",
			"JITTERDOWNLOADINTERVAL", "UDPPORT");

	private final String clientAddress;
	private final MessageEncoder encoder;
	private final Map<String, String> settings = new ConcurrentHashMap<String, String>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean closed;

	private final List<Socket> tcpSockets = new CopyOnWriteArrayList<Socket>();
	private volatile Partials tcpUpload;
	private boolean tcpUploadReported;
	private boolean tcpDownloadStarted;

	/** UDP endpoints in the order their hellos came, each with the counter expected next. */
	private final Map<InetSocketAddress, long[]> udpEndpoints = new LinkedHashMap<InetSocketAddress, long[]>();
	private volatile DatagramSocket udpSocket;
	private volatile Partials udpUpload;
	private volatile Partials udpDownloadSent;
	private boolean udpUploadReported;
	private boolean udpDownloadStarted;
	private boolean udpRatesReported;

	private volatile InetSocketAddress jitterEndpoint;
	private volatile DatagramSocket jitterSocket;
	private volatile Partials jitterUpload;
	private long jitterStartNanos;
	private int jitterExpectedSequence;
	private long jitterLastTransit;
	private boolean jitterHasTransit;
	private double jitterMicros = -1;
	private boolean jitterUploadReported;
	private boolean jitterDownloadStarted;

	PeerSession(String clientAddress, MessageEncoder encoder) {
		this.clientAddress = clientAddress;
		this.encoder = encoder;
	}

	public String getClientAddress() {
		return clientAddress;
	}

	/** Every FIELD=CONTENT line received on the control connection, oldest first. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	void control(String field, String content) {
		received.add(field + "=" + content);
		switch (field) {
		case "SIMET_SERVER_REQUEST":
			send("SIMET_SERVER_ACK", "OK");
			break;
		case "SERVERTIME":
		case "SERVERLOCALTIME":
			send(field, Long.toString(System.currentTimeMillis()));
			break;
		case "CLIENT":
			send("CLIENTIPADDRESS", clientAddress);
			break;
		case "RTT":
			// The echo on the RTT port always runs.
			send(field, "OK");
			break;
		case "TCPUPLOAD":
			tcpUpload = startWindow(tcpUpload, "TCPUPLOADTIME", "TCPUPLOADINTERVAL");
			send(field, "OK");
			break;
		case "TCPUPLOADRESULT":
			afterWindow(tcpUpload, this::reportTcpUpload);
			break;
		case "TCPDOWNLOAD":
			startTcpDownload();
			send(field, "OK");
			break;
		case "UDPUPLOAD":
			udpUpload = startWindow(udpUpload, "UDPUPLOADTIME", "UDPUPLOADINTERVAL");
			send(field, "OK");
			break;
		case "UDPUPLOADRESULT":
			afterWindow(udpUpload, this::reportUdpUpload);
			break;
		case "UDPDOWNLOAD":
			startUdpDownload();
			send(field, "OK");
			break;
		case "UDPDOWNLOADSENDRATE":
			afterWindow(udpDownloadSent, this::reportUdpDownloadRates);
			break;
		case "JITTERUPLOAD":
			startJitterUpload();
			send(field, "OK");
			break;
		case "JITTERUPLOADRESULT":
			afterWindow(jitterUpload, this::reportJitterUpload);
			break;
		case "JITTERDOWNLOAD":
			startJitterDownload();
			send(field, "OK");
			break;
		case "TCPDOWNLOADRESULT":
		case "JITTERDOWNLOADRESULT":
			send(field, "OK");
			break;
		default:
			if (SETTINGS.contains(field)) {
				settings.put(field, content);
				send(field, "OK");
			}
		}
	}

	void close() {
		closed = true;
		for (Socket socket : tcpSockets) {
			closeQuietly(socket);
		}
		MeasurementPeer.forget(this);
	}

	// ---------------------------------------------------------------------------------- TCP

	/** A TCP test connection from this client: read and count, then acknowledged on control. */
	void tcpConnection(final Socket socket) {
		tcpSockets.add(socket);
		MeasurementPeer.daemon("peer-tcp-read", () -> {
			byte[] buffer = new byte[64 * 1024];
			try {
				InputStream in = socket.getInputStream();
				for (int n; (n = in.read(buffer)) >= 0;) {
					Partials window = tcpUpload;
					if (window != null) {
						window.add(System.currentTimeMillis(), 1, n);
					}
				}
			} catch (IOException e) {
				log.debug("TCP read ended: " + e.getMessage());
			}
		}).start();
		send("TCPSOCKET", "OK");
	}

	private synchronized void startTcpDownload() {
		if (tcpDownloadStarted) {
			return;
		}
		tcpDownloadStarted = true;
		// One second more than the client measures, then the connections are closed.
		final long deadline = System.currentTimeMillis() + (setting("TCPDOWNLOADTIME", 11) + 1) * 1000L;
		for (final Socket socket : tcpSockets) {
			MeasurementPeer.daemon("peer-tcp-write", () -> {
				byte[] buffer = new byte[8 * 1024];
				new Random().nextBytes(buffer);
				try {
					OutputStream out = socket.getOutputStream();
					while (!closed && System.currentTimeMillis() < deadline) {
						out.write(buffer);
					}
				} catch (IOException e) {
					log.debug("TCP write ended: " + e.getMessage());
				} finally {
					closeQuietly(socket);
				}
			}).start();
		}
		// A writer blocked on a full connection is released by closing it.
		MeasurementPeer.timers.schedule(() -> {
			for (Socket socket : tcpSockets) {
				closeQuietly(socket);
			}
		}, deadline + 1000 - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	private void reportTcpUpload(Partials window) {
		synchronized (this) {
			if (!tcpUploadReported) {
				tcpUploadReported = true;
				int size = setting("TCPUPLOADPACKAGESIZE", 1400);
				for (int i = 0; i < window.ended(System.currentTimeMillis()); i++) {
					ResultTcp result = new ResultTcp('U', window.start(i));
					result.setEventTimeEnd(window.end(i));
					result.setNumberOfPackages(window.packets[i]);
					result.setPackageSize(size);
					result.setNumberOfBytes(window.bytes[i]);
					send("SIMET_COMMONS_RESULT_TCP", result.toResultString());
				}
			}
		}
		send("TCPUPLOADRESULT", "DONE");
	}

	// ---------------------------------------------------------------------------------- UDP

	void udpDatagram(DatagramSocket socket, DatagramPacket packet, long nanos) {
		if (packet.getLength() < 8) {
			return;
		}
		long counter = counter(packet.getData(), packet.getOffset());
		InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
		long[] expected;
		synchronized (udpEndpoints) {
			expected = udpEndpoints.get(from);
			if (expected == null) {
				expected = new long[] { 0 };
				udpEndpoints.put(from, expected);
			}
		}
		if (counter == HELLO) {
			udpSocket = socket;
			return;
		}
		Partials window = udpUpload;
		if (window == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (counter == expected[0]) {
			window.add(now, 1, packet.getLength());
			expected[0]++;
		} else if (counter > expected[0]) {
			window.add(now, 1, packet.getLength());
			window.lost(now, counter - expected[0]);
			expected[0] = counter + 1;
		} else {
			window.late(now);
		}
	}

	private void reportUdpUpload(Partials window) {
		synchronized (this) {
			if (!udpUploadReported) {
				udpUploadReported = true;
				int size = setting("UDPUPLOADPACKAGESIZE", 1400);
				for (int i = 0; i < window.ended(System.currentTimeMillis()); i++) {
					ResultUdp result = new ResultUdp('U', window.start(i));
					result.setEventTimeEnd(window.end(i));
					result.setNumberOfPackages(window.packets[i]);
					result.setPackageSize(size);
					result.setLostPackages(window.lost[i]);
					result.setOutOfOrderPackages(window.outOfOrder[i]);
					// What the client sent in the interval: what arrived plus what was lost.
					result.setSendRateInBps((window.packets[i] + window.lost[i]) * size * 8L * 1000L / window.intervalMillis);
					send("SIMET_COMMONS_RESULT_UDP", result.toResultString());
				}
			}
		}
		send("UDPUPLOADRESULT", "DONE");
	}

	/**
	 * Sends to every announced endpoint from the UDP port, each with its own counter from 0. The
	 * rate starts at what this client's upload reached and grows 5% every 2.5 s, as the client's
	 * own upload does.
	 */
	private synchronized void startUdpDownload() {
		if (udpDownloadStarted) {
			return;
		}
		udpDownloadStarted = true;
		final List<InetSocketAddress> endpoints;
		synchronized (udpEndpoints) {
			endpoints = new ArrayList<InetSocketAddress>(udpEndpoints.keySet());
		}
		final DatagramSocket socket = udpSocket;
		final int size = setting("UDPDOWNLOADPACKAGESIZE", 1200);
		final int time = setting("UDPDOWNLOADTIME", 11) + 1;
		final long startRate = Math.max(UDP_START_RATE_BPS, meanBps(udpUpload));
		final Partials sent = new Partials(System.currentTimeMillis(), time, interval("UDPDOWNLOADINTERVAL"));
		udpDownloadSent = sent;
		if (endpoints.isEmpty() || socket == null) {
			log.warn("UDP download: no endpoint announced by " + clientAddress);
			return;
		}
		MeasurementPeer.daemon("peer-udp-send", () -> {
			long[] counters = new long[endpoints.size()];
			byte[] buffer = new byte[size];
			new Random().nextBytes(buffer);
			DatagramPacket packet = new DatagramPacket(buffer, size);
			double rate = startRate;
			long end = sent.startMillis + time * 1000L;
			long nextRamp = sent.startMillis + 2500;
			long next = System.nanoTime();
			try {
				for (int k = 0; !closed; k++) {
					long now = System.currentTimeMillis();
					if (now >= end) {
						break;
					}
					int e = k % endpoints.size();
					encodeCounter(buffer, counters[e]++);
					packet.setSocketAddress(endpoints.get(e));
					socket.send(packet);
					sent.add(now, 1, size);
					if (now >= nextRamp) {
						rate *= 1.05;
						nextRamp += 2500;
					}
					next += (long) (size * 8 * 1e9 / rate);
					long wait = next - System.nanoTime();
					if (wait > 0) {
						LockSupport.parkNanos(wait);
					} else if (wait < -100000000L) {
						// Behind by more than 100 ms: no burst to catch up.
						next = System.nanoTime();
					}
				}
			} catch (IOException ex) {
				log.warn("UDP download send: " + ex.getMessage());
			}
		}).start();
	}

	private void reportUdpDownloadRates(Partials window) {
		synchronized (this) {
			if (!udpRatesReported) {
				udpRatesReported = true;
				for (int i = 0; i < window.ended(System.currentTimeMillis()); i++) {
					send("UDPDOWNLOADSENDRATE", i + " " + window.bps(i));
				}
			}
		}
		send("UDPDOWNLOADSENDRATE", "DONE");
	}

	// ------------------------------------------------------------------------------- jitter

	void jitterDatagram(DatagramSocket socket, DatagramPacket packet, long nanos) {
		byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
		if (data.length == 8 && counter(data, 0) == HELLO) {
			jitterSocket = socket;
			jitterEndpoint = (InetSocketAddress) packet.getSocketAddress();
			send("JITTERPORT", "OK");
			return;
		}
		Partials window = jitterUpload;
		if (window == null || data.length < RTPPkt.HEADER_SIZE) {
			return;
		}
		RTPPkt rtp = new RTPPkt(data);
		long now = System.currentTimeMillis();
		synchronized (this) {
			int distance = (short) (rtp.getSequenceNumber() - jitterExpectedSequence);
			if (distance < 0) {
				window.late(now);
				return;
			}
			window.add(now, 1, data.length);
			if (distance > 0) {
				window.lost(now, distance);
			}
			jitterExpectedSequence = (rtp.getSequenceNumber() + 1) & 0xFFFF;
			// RFC 3550 interarrival jitter, in microseconds, gain 1/16.
			long transit = (nanos - jitterStartNanos) / 1000 - rtp.getTimeStamp();
			if (jitterHasTransit) {
				long d = Math.abs(transit - jitterLastTransit);
				if (jitterMicros < 0) {
					jitterMicros = 0;
				}
				jitterMicros += (d - jitterMicros) / 16;
				window.jitter(now, (long) jitterMicros);
			}
			jitterLastTransit = transit;
			jitterHasTransit = true;
		}
	}

	private synchronized void startJitterUpload() {
		if (jitterUpload == null) {
			jitterStartNanos = System.nanoTime();
			final Partials window = new Partials(System.currentTimeMillis(), setting("JITTERUPLOADTIME", 6),
					interval("JITTERUPLOADINTERVAL"));
			jitterUpload = window;
			// The live jitter (microseconds) of each interval, as it ends.
			sendEachInterval(window, "JITTERUPLOADDYNAMIC", i -> window.jitter[i]);
		}
	}

	private void reportJitterUpload(Partials window) {
		synchronized (this) {
			if (!jitterUploadReported) {
				jitterUploadReported = true;
				for (int i = 0; i < window.ended(System.currentTimeMillis()); i++) {
					ResultJitter result = new ResultJitter('U', window.start(i));
					result.setEventTimeEnd(window.end(i));
					result.setNumberOfPackages(window.packets[i]);
					result.setPackageSize(RTPPkt.HEADER_SIZE);
					result.setLostPackages(window.lost[i]);
					result.setOutOfOrderPackages(window.outOfOrder[i]);
					result.setTime(window.jitter[i]);
					send("SIMET_COMMONS_RESULT_JITTER", result.toResultString());
				}
			}
		}
		send("JITTERUPLOADRESULT", "DONE");
	}

	/** RTP headers to the registered endpoint every 40 ms: timestamp in microseconds, seq from 0. */
	private synchronized void startJitterDownload() {
		if (jitterDownloadStarted) {
			return;
		}
		jitterDownloadStarted = true;
		final InetSocketAddress endpoint = jitterEndpoint;
		final DatagramSocket socket = jitterSocket;
		if (endpoint == null || socket == null) {
			log.warn("Jitter download: no endpoint announced by " + clientAddress);
			return;
		}
		final long end = System.currentTimeMillis() + (setting("JITTERDOWNLOADTIME", 6) + 1) * 1000L;
		MeasurementPeer.daemon("peer-rtp-send", () -> {
			long start = System.nanoTime();
			try {
				for (int seq = 0; !closed && System.currentTimeMillis() < end; seq++) {
					byte[] header = new RTPPkt((int) ((System.nanoTime() - start) / 1000), (short) seq, 1).getBuffer();
					socket.send(new DatagramPacket(header, header.length, endpoint));
					Thread.sleep(JITTER_SEND_INTERVAL_MILLIS);
				}
			} catch (IOException | InterruptedException e) {
				log.warn("RTP send: " + e.getMessage());
			}
		}).start();
	}

	// ------------------------------------------------------------------------------ helpers

	private synchronized Partials startWindow(Partials current, String time, String interval) {
		if (current != null) {
			return current;
		}
		final Partials window = new Partials(System.currentTimeMillis(), setting(time, 11), interval(interval));
		// The live figure of each interval, as it ends.
		sendEachInterval(window, "UPLOADBANDWIDTH", window::bps);
		return window;
	}

	/** FIELD=figure(i) on the control connection as each interval i of the window ends. */
	private void sendEachInterval(final Partials window, final String field, final IntToLongFunction figure) {
		for (int i = 0; i < window.count; i++) {
			final int index = i;
			MeasurementPeer.timers.schedule(() -> {
				if (!closed) {
					send(field, Long.toString(figure.applyAsLong(index)));
				}
			}, window.end(i) - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the report once the window is over (at once if it is, or if there is no window). */
	private void afterWindow(final Partials window, final java.util.function.Consumer<Partials> report) {
		final Partials measured = window == null ? new Partials(System.currentTimeMillis(), 0, 500) : window;
		long wait = measured.isOver(System.currentTimeMillis()) || window == null ? 0
				: measured.end(measured.count - 1) - System.currentTimeMillis();
		MeasurementPeer.timers.schedule(() -> report.accept(measured), wait, TimeUnit.MILLISECONDS);
	}

	private static long meanBps(Partials window) {
		if (window == null || window.count == 0) {
			return 0;
		}
		long sum = 0;
		for (int i = 0; i < window.count; i++) {
			sum += window.bps(i);
		}
		return sum / window.count;
	}

	private int setting(String name, int fallback) {
		try {
			return Integer.parseInt(settings.get(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Milliseconds; values under 10 are seconds, as the client reads them. */
	private int interval(String name) {
		int value = setting(name, 500);
		return value < 10 ? value * 1000 : value;
	}

	private void send(String field, String content) {
		try {
			encoder.encodeMessage(new Message(field, content));
		} catch (UnableToSendMessageException e) {
			log.warn("UnableToSendMessageException: " + e.getMessage());
		}
	}

	private static long counter(byte[] data, int offset) {
		long counter = 0;
		for (int i = 0; i < 8; i++) {
			counter = (counter << 8) | (data[offset + i] & 0xFF);
		}
		return counter;
	}

	private static void encodeCounter(byte[] data, long counter) {
		for (int i = 7; i >= 0; i--) {
			data[i] = (byte) counter;
			counter >>= 8;
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			log.debug("close: " + e.getMessage());
		}
	}
}
