package stubs.dns;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xbill.DNS.DNSKEYRecord;
import org.xbill.DNS.DNSSEC;
import org.xbill.DNS.ExtendedFlags;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Master;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.OPTRecord;
import org.xbill.DNS.RRSIGRecord;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;

/**
 * Stand-in for the machine's DNS resolvers, which DNSTester (measuresystemclientdnsjava) queries on
 * port 53 and which can't be had here: a small validating, caching resolver on 127.0.0.1, UDP and
 * TCP, that answers from the zone data file stubs/dns/testzone.db. dnsjava builds and checks the
 * answers:
 * <ul>
 * <li>a name with no record gives NXDOMAIN; a name without the asked type an empty NOERROR;</li>
 * <li>an RRset that has RRSIGs is checked against the zone's DNSKEY (DNSSEC.verify); a bad or
 * expired signature gives SERVFAIL with no answer, as a validating resolver does; when the query
 * sets the DO bit the RRSIGs follow the RRset in the answer section;</li>
 * <li>TTLs count down from the first time an RRset is served, as from a resolver's cache;</li>
 * <li>UDP answers are cut to the query's size (TC set), so the client falls back to TCP.</li>
 * </ul>
 * The client finds it through dnsjava's own setting: -Ddns.server=127.0.0.1.
 * Settings: stubs.dns.zone (zone file, default stubs/dns/testzone.db), stubs.dns.port (53).
 */
public final class StubDnsResolver {

	private static final Map<String, Long> cachedAt = new ConcurrentHashMap<>();
	private static List<Record> zone;
	private static DatagramSocket udp;
	private static ServerSocket tcp;

	private StubDnsResolver() {
	}

	public static synchronized void start() throws IOException {
		if (udp != null) {
			return;
		}
		List<Record> records = new ArrayList<>();
		Master master = new Master(System.getProperty("stubs.dns.zone", "stubs/dns/testzone.db"));
		for (Record r; (r = master.nextRecord()) != null;) {
			records.add(r);
		}
		zone = records;
		int port = Integer.getInteger("stubs.dns.port", 53);
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		tcp = new ServerSocket(port, 50, loopback);
		udp = new DatagramSocket(new InetSocketAddress(loopback, port));
		daemon("stub-dns-udp", StubDnsResolver::serveUdp);
		daemon("stub-dns-tcp", StubDnsResolver::serveTcp);
	}

	private static void daemon(String name, Runnable body) {
		Thread t = new Thread(body, name);
		t.setDaemon(true);
		t.start();
	}

	private static void serveUdp() {
		byte[] buffer = new byte[65535];
		while (true) {
			try {
				DatagramPacket in = new DatagramPacket(buffer, buffer.length);
				udp.receive(in);
				byte[] in2 = new byte[in.getLength()];
				System.arraycopy(buffer, 0, in2, 0, in2.length);
				byte[] out = answer(in2, false);
				if (out != null) {
					udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serveTcp() {
		while (true) {
			try {
				Socket s = tcp.accept();
				daemon("stub-dns-tcp-conn", () -> serveTcpConnection(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serveTcpConnection(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte[] query = new byte[in.readUnsignedShort()];
				in.readFully(query);
				byte[] reply = answer(query, true);
				if (reply == null) {
					return;
				}
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			// client closed
		} catch (IOException e) {
			// connection dropped
		}
	}

	/** The wire answer to a wire query, or null for a message that is not a query. */
	static byte[] answer(byte[] wire, boolean overTcp) {
		Message query;
		try {
			query = new Message(wire);
		} catch (IOException e) {
			return null;
		}
		Record question = query.getQuestion();
		if (question == null || query.getHeader().getFlag(Flags.QR)) {
			return null;
		}
		Message response = new Message(query.getHeader().getID());
		response.getHeader().setFlag(Flags.QR);
		response.getHeader().setFlag(Flags.RA);
		if (query.getHeader().getFlag(Flags.RD)) {
			response.getHeader().setFlag(Flags.RD);
		}
		response.addRecord(question, Section.QUESTION);
		OPTRecord opt = query.getOPT();
		boolean dnssecOk = opt != null && (opt.getFlags() & ExtendedFlags.DO) != 0;
		if (opt != null) {
			response.addRecord(new OPTRecord(1232, 0, 0, opt.getFlags() & ExtendedFlags.DO), Section.ADDITIONAL);
		}

		Name name = question.getName();
		int type = question.getType();
		int dclass = question.getDClass();
		boolean nameExists = false;
		RRset rrset = new RRset();
		List<RRSIGRecord> sigs = new ArrayList<>();
		for (Record r : zone) {
			// Wildcard (*) records are never expanded here, unlike a real resolver.
			if (!r.getName().equals(name) || r.getDClass() != dclass) {
				continue;
			}
			nameExists = true;
			// A CNAME at the name is not followed, unlike a real resolver, so such a name answers
			// an empty NOERROR for other types.
			if (r.getType() == type) {
				rrset.addRR(r);
			} else if (r instanceof RRSIGRecord && ((RRSIGRecord) r).getTypeCovered() == type) {
				sigs.add((RRSIGRecord) r);
			}
		}

		int rcode = Rcode.NOERROR;
		// A name that only has records below it also gives NXDOMAIN here, where a real resolver
		// answers an empty NOERROR.
		if (!nameExists) {
			rcode = Rcode.NXDOMAIN;
		} else if (rrset.size() > 0 && !sigs.isEmpty() && !validates(rrset, sigs)) {
			rcode = Rcode.SERVFAIL;
		} else if (rrset.size() > 0) {
			long age = age(name + "/" + type + "/" + dclass, rrset.getTTL());
			for (Iterator<?> it = rrset.rrs(false); it.hasNext();) {
				response.addRecord(countedDown((Record) it.next(), age), Section.ANSWER);
			}
			if (dnssecOk) {
				for (RRSIGRecord sig : sigs) {
					response.addRecord(countedDown(sig, age), Section.ANSWER);
				}
			}
		}
		// The AD bit is never set, even on validated answers, unlike a validating resolver when
		// the query sets DO or AD.
		response.getHeader().setRcode(rcode);
		int max = overTcp ? 65535 : (opt != null ? Math.max(512, opt.getPayloadSize()) : 512);
		return response.toWire(max);
	}

	/** True when one of the signatures checks out against the signer's DNSKEY in the zone. */
	private static boolean validates(RRset rrset, List<RRSIGRecord> sigs) {
		for (RRSIGRecord sig : sigs) {
			for (Record r : zone) {
				if (r instanceof DNSKEYRecord && r.getName().equals(sig.getSigner())
						&& ((DNSKEYRecord) r).getFootprint() == sig.getFootprint()) {
					try {
						DNSSEC.verify(rrset, sig, (DNSKEYRecord) r);
						return true;
					} catch (DNSSEC.DNSSECException e) {
						// bogus or expired: try the next key or signature
					}
				}
			}
		}
		return false;
	}

	/** Seconds the RRset has been in the cache; it is fetched again once its TTL has run out. */
	private static long age(String key, long ttl) {
		long now = System.currentTimeMillis();
		Long since = cachedAt.putIfAbsent(key, now);
		long age = since == null ? 0 : (now - since) / 1000;
		if (age >= ttl) {
			cachedAt.put(key, now);
			age = 0;
		}
		return age;
	}

	private static Record countedDown(Record r, long age) {
		return Record.newRecord(r.getName(), r.getType(), r.getDClass(), Math.max(0, r.getTTL() - age),
				r.rdataToWireCanonical());
	}
}
