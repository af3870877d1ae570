/*
 * Comparators used by SimetCalculator to sort samples before picking a median. Time results sort
 * largest first, while the long values and bandwidth results sort smallest first.
 */
package br.ralvaro.simet.client.android.util;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTime;

import java.util.Comparator;

public class SimetComparator {

	/**
	 * Returns 1 when lhs is smaller, so larger times come first in a sorted list.
	 */
	public static class ResultTimeComparator implements Comparator<ResultTime> {

		@Override
		public int compare(ResultTime lhs, ResultTime rhs) {

			if (lhs.getTime() < rhs.getTime())
				return 1;
			else if (lhs.getTime() == rhs.getTime()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Ascending by numeric value; equality is tested on longValue() because == on two Long objects
	 * compares references.
	 */
	public static class ResultTcpComparator implements Comparator<Long> {

		@Override
		public int compare(Long lhs, Long rhs) {

			if (lhs > rhs)
				return 1;
			else if (lhs.longValue() == rhs.longValue()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	public static class ResultUdpComparator implements Comparator<Long> {

		@Override
		public int compare(Long lhs, Long rhs) {

			if (lhs > rhs)
				return 1;
			else if (lhs.longValue() == rhs.longValue()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
	
	/**
	 * Ascending by bandwidth, so the smallest bandwidth sorts first.
	 */
	public static class ResultTcpComparator2 implements Comparator<ResultTcp> {

		@Override
		public int compare(ResultTcp lhs, ResultTcp rhs) {

			if (lhs.getBandwidth() > rhs.getBandwidth())
				return 1;
			else if (lhs.getBandwidth() == rhs.getBandwidth()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
	
	public static class ResultUdpComparator2 implements Comparator<ResultTcp> {

		@Override
		public int compare(ResultTcp lhs, ResultTcp rhs) {

			if (lhs.getBandwidth() > rhs.getBandwidth())
				return 1;
			else if (lhs.getBandwidth() == rhs.getBandwidth()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
