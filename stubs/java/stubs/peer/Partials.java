package stubs.peer;

/**
 * Part of the measurement-server stand-in (see MeasurementPeer): what one measured test direction
 * counted, per interval of the test window (the client's TIME and INTERVAL settings), on the
 * server clock.
 */
final class Partials {

	final long startMillis;
	final int intervalMillis;
	final int count;
	final long[] packets;
	final long[] bytes;
	final long[] lost;
	final long[] outOfOrder;
	/** Jitter in microseconds after the last packet of each interval; -1 before any estimate. */
	final long[] jitter;

	Partials(long startMillis, int timeSeconds, int intervalMillis) {
		this.startMillis = startMillis;
		this.intervalMillis = intervalMillis;
		this.count = Math.max(1, timeSeconds * 1000 / intervalMillis);
		packets = new long[count];
		bytes = new long[count];
		lost = new long[count];
		outOfOrder = new long[count];
		jitter = new long[count];
		java.util.Arrays.fill(jitter, -1);
	}

	/** The interval that holds this instant, or -1 outside the window. */
	int index(long nowMillis) {
		long i = (nowMillis - startMillis) / intervalMillis;
		return nowMillis < startMillis || i >= count ? -1 : (int) i;
	}

	synchronized void add(long nowMillis, long nPackets, long nBytes) {
		int i = index(nowMillis);
		if (i >= 0) {
			packets[i] += nPackets;
			bytes[i] += nBytes;
		}
	}

	synchronized void lost(long nowMillis, long n) {
		int i = index(nowMillis);
		if (i >= 0) {
			lost[i] += n;
		}
	}

	/** A late packet: it was counted as lost when the gap showed, so it moves to out of order. */
	synchronized void late(long nowMillis) {
		int i = index(nowMillis);
		if (i >= 0) {
			outOfOrder[i]++;
			if (lost[i] > 0) {
				lost[i]--;
			}
		}
	}

	synchronized void jitter(long nowMillis, long micros) {
		int i = index(nowMillis);
		if (i >= 0) {
			jitter[i] = micros;
		}
	}

	/** How many intervals have ended by now. */
	int ended(long nowMillis) {
		long n = (nowMillis - startMillis) / intervalMillis;
		return (int) Math.max(0, Math.min(count, n));
	}

	boolean isOver(long nowMillis) {
		return nowMillis >= startMillis + (long) count * intervalMillis;
	}

	long start(int i) {
		return startMillis + (long) i * intervalMillis;
	}

	long end(int i) {
		return start(i + 1);
	}

	/** Bits per second of the payload counted in interval i. */
	synchronized long bps(int i) {
		return bytes[i] * 8L * 1000L / intervalMillis;
	}
}
