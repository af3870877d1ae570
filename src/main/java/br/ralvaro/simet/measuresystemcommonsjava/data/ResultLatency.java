/*
 * Latency result built on ResultTime that stores its microsecond time in its own field, hiding
 * ResultTime's private one. getTime, setTime and toResultString all go through this field.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class ResultLatency extends ResultTime {
	private long timeInMicroseconds;

	public ResultLatency(char direction) {
		super(direction);
		timeInMicroseconds = super.getTime();
	}

	/**
	 * Like the other value constructors, this one starts from ResultTime's -1, read through
	 * super.getTime() so that the override here is not called.
	 */
	public ResultLatency(char direction, long startTime) {
		super(direction, startTime);
		timeInMicroseconds = super.getTime();
	}

	public ResultLatency(char direction, long startTime, int packageSize) {
		super(direction, startTime, packageSize);
		timeInMicroseconds = super.getTime();
	}

	public ResultLatency(char direction, long startTime, int packageSize, long numberOfPackages) {
		super(direction, startTime, packageSize, numberOfPackages);
		timeInMicroseconds = super.getTime();
	}

	/**
	 * The mean latency is kept only here; ResultTime, reached through its four-value constructor,
	 * still holds -1, which is why the overrides read this field.
	 */
	public ResultLatency(char direction, long eventTimeEnd, long numberOfPackages, long lostPackages,
			long outOfOrderPackages, long meanTimeInMicroseconds, int packageSize) {
		super(direction, eventTimeEnd, packageSize, numberOfPackages);
		setLostPackages(lostPackages);
		setOutOfOrderPackages(outOfOrderPackages);
		this.timeInMicroseconds = meanTimeInMicroseconds;

	}

	/**
	 * Uses the time that ResultTime parsed from the string as the starting value.
	 */
	public ResultLatency(StringBuilder resultString) {
		super(resultString);
		timeInMicroseconds = super.getTime();

	}

	@Override
	public void setTime(long eventDurationInUS) {
		this.timeInMicroseconds = eventDurationInUS;

	}

	@Override
	public long getTime() {
		return timeInMicroseconds;
	}

	@Override
	public String toResultString() {
		// Writes the same ten fields in the same order as ResultJitter, ending with this class's
		// time; for example, a 20 ms mean ends the string with 20000.
		StringBuilder builder = new StringBuilder();
		builder.append(getDirection()).append(" ").append(getEventTime()).append(" ").append(getEventTimeEnd()).
				append(" ").append(getNumberOfPackages()).append(" ").append(getPackageSize()).append(" ")
				.append(getNumberOfBytes()).append(" ").append(getLostPackages()).append(" ").
            append(getOutOfOrderPackages()).append(" ").append(getSendRateInBps()).append(" ")
      .append(timeInMicroseconds);
		return builder.toString();
	}

}
