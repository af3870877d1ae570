/*
 * Adds a microsecond time to a ResultUdp result, where -1 means that no time has been recorded.
 * Only the seven-argument constructor, the string constructor and setTime store a real value.
 * toResultString appends the time after ResultUdp's own text, and the string constructor reads it
 * back once ResultUdp has parsed its part. Subclasses hide this field behind their own copy and
 * override the accessors.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public class ResultTime extends ResultUdp {
	private long timeInMicroseconds;

	public ResultTime(char direction) {
		super(direction);
		timeInMicroseconds = -1;
	}

	public ResultTime(char direction, long startTime) {
		super(direction, startTime);
		timeInMicroseconds = -1;
	}

	public ResultTime(char direction, long startTime, int packageSize) {
		super(direction, startTime, packageSize);
		timeInMicroseconds = -1;
	}

	public ResultTime(char direction, long startTime, int packageSize, long numberOfPackages) {
		super(direction, startTime, packageSize, numberOfPackages);
		timeInMicroseconds = -1;
	}

	/**
	 * The parameters come in a different order from the four-value constructor; the first values
	 * are rearranged for ResultUdp, and the loss counts are set afterwards.
	 */
	public ResultTime(char direction, long eventTimeEnd, long numberOfPackages, long lostPackages,
			long outOfOrderPackages, long timeInMicroseconds, int packageSize) {
		super(direction, eventTimeEnd, packageSize, numberOfPackages);
		super.setLostPackages(lostPackages);
		super.setOutOfOrderPackages(outOfOrderPackages);
		this.timeInMicroseconds = timeInMicroseconds;
	}

	public ResultTime(StringBuilder resultString) {
		// ResultUdp parses first; the time is then the first token of the builder's current text,
		// and one consumed token is reported to fixStringResultConstructor.
		super(resultString);
		StringTokenizer stringTokenizer = new StringTokenizer(resultString.toString());
		this.timeInMicroseconds = DNSResults.getLongFromTokenizer(stringTokenizer);

		super.fixStringResultConstructor(resultString, 1);
	}

	/**
	 * ResultJitter, ResultLatency and ResultRtt override this method, so a call on those types
	 * never reaches this field.
	 */
	public void setTime(long eventDurationInUS) {
		this.timeInMicroseconds = eventDurationInUS;

	}

	public long getTime() {
		return timeInMicroseconds;
	}

	@Override
	public String toResultString() {
		StringBuilder builder = new StringBuilder();
		// For a time of 1500, the output is ResultUdp's text followed by " 1500".
		builder.append(super.toResultString()).append(" ").append(timeInMicroseconds);

		return builder.toString();
	}
}
