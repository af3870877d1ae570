/*
 * Reduces lists of measurement samples to a single number: a median or an average of times or
 * bandwidths, or a jitter value. Each reduction returns 0 for an empty list and the lone value for
 * a one-element list. Medians copy the input, sort the copy with a SimetComparator class, and read
 * index size / 2. Averages sum the samples and divide by their count.
 */
package br.ralvaro.simet.client.android.util;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTime;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimetCalculator {

	public static double getMedianResultTime(List<ResultTime> aRttMedirs) {
		// Sorting happens on this copy, so the caller's list keeps its order.
		List<ResultTime> rttMedirs = new ArrayList<ResultTime>();
		rttMedirs.addAll(aRttMedirs);
		
		if (rttMedirs.isEmpty()) {
			return 0;
		} else if (rttMedirs.size() == 1) {
			return rttMedirs.get(0).getTime();
		}
		
		// ResultTimeComparator orders larger times first, so times {10, 30, 20} become {30, 20,
		// 10} and index 1 gives 20; with four entries {40, 30, 20, 10}, index 2 gives 20, the
		// lower of the two middle values.
		Collections.sort(rttMedirs, new SimetComparator.ResultTimeComparator());

		// The index is size / 2: size 2 gives 1, size 3 gives 1 (the middle), size 4 gives 2.
		return rttMedirs.get(aRttMedirs.size() / 2).getTime();
	}
	
	/**
	 * Same median as above, for ResultRtt entries, which are gathered into a ResultTime list and
	 * sorted in the same descending order.
	 */
	public static double getMedianResultTime2(List<ResultRtt> aRttMedirs) {
		List<ResultTime> rttMedirs = new ArrayList<ResultTime>();
		rttMedirs.addAll(aRttMedirs);
		
		if (rttMedirs.isEmpty()) {
			return 0;
		} else if (rttMedirs.size() == 1) {
			return rttMedirs.get(0).getTime();
		}
		
		Collections.sort(rttMedirs, new SimetComparator.ResultTimeComparator());

		return rttMedirs.get(aRttMedirs.size() / 2).getTime();
	}

	/**
	 * Mean of the sample times, e.g. {10, 20, 40} gives 70 / 3, about 23.33.
	 */
	public static double getAvgResultTime(List<ResultTime> aRttMedirs) {
		List<ResultTime> rttMedirs = new ArrayList<ResultTime>();
		rttMedirs.addAll(aRttMedirs);

		if (rttMedirs.isEmpty()) {
			return 0;
		} else if (rttMedirs.size() == 1) {
			return rttMedirs.get(0).getTime();
		}
		
		double avg = 0;
		for (ResultTime rttMedir : rttMedirs) {
			avg += (double) rttMedir.getTime();
		}

		avg = (float) avg / rttMedirs.size();

		return avg;
	}
	
	public static double getAvgResultTime2(List<ResultRtt> aRttMedirs) {
		List<ResultTime> rttMedirs = new ArrayList<ResultTime>();
		rttMedirs.addAll(aRttMedirs);

		if (rttMedirs.isEmpty()) {
			return 0;
		} else if (rttMedirs.size() == 1) {
			return rttMedirs.get(0).getTime();
		}
		
		double avg = 0;
		for (ResultTime rttMedir : rttMedirs) {
			avg += (double) rttMedir.getTime();
		}

		avg = (float) avg / rttMedirs.size();

		return avg;
	}
	
	/**
	 * No sorting or averaging is done; the value is the time of the last entry, e.g. {5, 7, 9}
	 * gives 9.
	 */
	public static double getJitter(List<ResultTime> aRttMedirs) {
		if (aRttMedirs.isEmpty()) {
			return 0;
		} else if (aRttMedirs.size() == 1) {
			return aRttMedirs.get(0).getTime();
		}
		
		return aRttMedirs.get(aRttMedirs.size()-1).getTime();
	}
	
	/**
	 * Same last-entry rule as getJitter, applied to ResultJitter samples.
	 */
	public static double getJitter2(List<ResultJitter> aRttMedirs) {
		if (aRttMedirs.isEmpty()) {
			return 0;
		} else if (aRttMedirs.size() == 1) {
			return aRttMedirs.get(0).getTime();
		}
		
		return aRttMedirs.get(aRttMedirs.size()-1).getTime();
	}

	public static double getMedianResultTcp(List<Long> aTcpMedirs) {
		List<Long> tcpMedirs = new ArrayList<Long>();
		tcpMedirs.addAll(aTcpMedirs);

		if (tcpMedirs.isEmpty()) {
			return 0;
		} else if (tcpMedirs.size() == 1) {
			return tcpMedirs.get(0);
		}
		
		// ResultTcpComparator sorts ascending, so for an even count index size / 2 is the upper
		// middle value, e.g. {1, 2, 3, 4} gives 3.
		Collections.sort(tcpMedirs, new SimetComparator.ResultTcpComparator());

		// For example, samples {5, 1, 3} sort to {1, 3, 5}. Index 3 / 2 = 1 picks 3.
		return tcpMedirs.get(aTcpMedirs.size() / 2);
	}
	
	/**
	 * Median of the bandwidth field, sorted ascending by ResultTcpComparator2.
	 */
	public static double getMedianResultTcp2(List<ResultTcp> aBandwidthMedirs) {
		List<ResultTcp> bandwidthMedirs = new ArrayList<ResultTcp>();
		bandwidthMedirs.addAll(aBandwidthMedirs);

		if (bandwidthMedirs.isEmpty()) {
			return 0;
		} else if (bandwidthMedirs.size() == 1) {
			return bandwidthMedirs.get(0).getBandwidth();
		}
		
		Collections.sort(bandwidthMedirs, new SimetComparator.ResultTcpComparator2());

		return bandwidthMedirs.get(aBandwidthMedirs.size() / 2).getBandwidth();
	}

	/**
	 * Mean of raw TCP sample values; a list with an empty result returns 0, the same as an
	 * all-zero sample set.
	 */
	public static double getAvgResultTcp(List<Long> aTcpMedirs) {
		List<Long> tcpMedirs = new ArrayList<Long>();
		tcpMedirs.addAll(aTcpMedirs);
		
		if (tcpMedirs.isEmpty()) {
			return 0;
		} else if (tcpMedirs.size() == 1) {
			return tcpMedirs.get(0);
		}
		
		double avg = 0;
		for (Long tcpMedir : tcpMedirs) {
			avg += (double) tcpMedir;
		}
		
		avg = (float) avg / tcpMedirs.size();
		
		return avg;
	}
	
	
	/**
	 * Mean of the bandwidth field over all ResultTcp entries.
	 */
	public static double getAvgResultTcp2(List<ResultTcp> aBandwidthMedirs) {
		List<ResultTcp> bandwidthMedirs = new ArrayList<ResultTcp>();
		bandwidthMedirs.addAll(aBandwidthMedirs);
		
		if (bandwidthMedirs.isEmpty()) {
			return 0;
		} else if (bandwidthMedirs.size() == 1) {
			return bandwidthMedirs.get(0).getBandwidth();
		}
		
		double avg = 0;
		for (ResultTcp tcpMedir : bandwidthMedirs) {
			avg += tcpMedir.getBandwidth();
		}
		
		avg = (float) avg / bandwidthMedirs.size();
		
		return avg;
	}

	/**
	 * Same ascending median as getMedianResultTcp, sorted with ResultUdpComparator.
	 */
	public static double getMedianResultUdp(List<Long> aUdpMedirs) {
		List<Long> udpMedirs = new ArrayList<Long>();
		udpMedirs.addAll(aUdpMedirs);

		if (udpMedirs.isEmpty()) {
			return 0;
		} else if (udpMedirs.size() == 1) {
			return udpMedirs.get(0);
		}
		
		Collections.sort(udpMedirs, new SimetComparator.ResultUdpComparator());
		
		return udpMedirs.get(aUdpMedirs.size() / 2);
	}
	
	public static double getMedianResultUdp2(List<ResultUdp> aBandwidthMedirs) {
		List<ResultUdp> bandwidthMedirs = new ArrayList<ResultUdp>();
		bandwidthMedirs.addAll(aBandwidthMedirs);

		if (bandwidthMedirs.isEmpty()) {
			return 0;
		} else if (bandwidthMedirs.size() == 1) {
			return bandwidthMedirs.get(0).getBandwidth();
		}
		
		Collections.sort(bandwidthMedirs, new SimetComparator.ResultUdpComparator2());
		
		return bandwidthMedirs.get(aBandwidthMedirs.size() / 2).getBandwidth();
	}

	/**
	 * Mean of raw UDP sample values, e.g. {100, 200} gives 150.
	 */
	public static double getAvgResultUdp(List<Long> aUdpMedirs) {
		List<Long> udpMedirs = new ArrayList<Long>();
		udpMedirs.addAll(aUdpMedirs);
		
		if (udpMedirs.isEmpty()) {
			return 0;
		} else if (udpMedirs.size() == 1) {
			return udpMedirs.get(0);
		}
		
		double avg = 0;
		for (Long udpMedir : udpMedirs) {
			avg += (double) udpMedir;
		}
		
		avg = (float) avg / udpMedirs.size();
		
		return avg;
	}
	
	/**
	 * Mean of the bandwidth field over all ResultUdp entries.
	 */
	public static double getAvgResultUdp2(List<ResultUdp> aBandwidthMedirs) {
		List<ResultUdp> bandwidthMedirs = new ArrayList<ResultUdp>();
		bandwidthMedirs.addAll(aBandwidthMedirs);
		
		if (bandwidthMedirs.isEmpty()) {
			return 0;
		} else if (bandwidthMedirs.size() == 1) {
			return bandwidthMedirs.get(0).getBandwidth();
		}
		
		double avg = 0;
		for (ResultUdp udpMedir : bandwidthMedirs) {
			avg += udpMedir.getBandwidth();
		}
		
		avg = (float) avg / bandwidthMedirs.size();
		
		return avg;
	}

}
