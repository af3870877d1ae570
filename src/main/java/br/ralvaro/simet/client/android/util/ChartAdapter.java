package br.ralvaro.simet.client.android.util;

import java.util.List;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTime;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

/**
 * Turns measured samples into the float values the charts plot: times in milliseconds,
 * throughput in Mbit/s. The *2 variants for TCP/UDP give the raw bit/s of each sample.
 */
public class ChartAdapter {

	/** RTT (or jitter) samples, microseconds to milliseconds. */
	public static float[] formatTime2(List<? extends ResultTime> samples) {
		// An empty list gives an empty array. Example: 12,500 µs becomes 12.5 ms.
		float[] values = new float[samples.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = samples.get(i).getTime() / 1000f;
		}
		return values;
	}

	/** Jitter samples, microseconds to milliseconds. */
	public static float[] formatTime3(List<ResultJitter> samples) {
		return formatTime2(samples);
	}

	/** Throughput samples, bit/s to Mbit/s. */
	public static float[] formatTcp(List<Long> samples) {
		float[] values = new float[samples.size()];
		for (int i = 0; i < values.length; i++) {
			// The divisor is cast to float so the quotient keeps its fraction instead of being
			// truncated by long division.
			values[i] = samples.get(i) / (float) SimetUnitConverter.BITS_IN_A_MEGABIT;
		}
		return values;
	}

	public static float[] formatUdp(List<Long> samples) {
		return formatTcp(samples);
	}

	/** Bandwidth of each stored sample, in bit/s. */
	public static float[] formatTcp2(List<? extends ResultTcp> samples) {
		float[] values = new float[samples.size()];
		for (int i = 0; i < values.length; i++) {
			// A float is exact only up to 16,777,216, so larger bit rates are rounded to the
			// nearest representable value.
			values[i] = (float) samples.get(i).getBandwidth();
		}
		return values;
	}

	public static float[] formatUdp2(List<ResultUdp> samples) {
		return formatTcp2(samples);
	}
}
