/*
 * Jitter result built on ResultTime that keeps its own microsecond time, hiding ResultTime's
 * private field of the same name. getTime, setTime and toResultString are overridden to use this
 * copy, so ResultTime's field only supplies the starting value.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class ResultJitter extends ResultTime {
	private long timeInMicroseconds;

	/**
	 * This and the next three constructors copy ResultTime's time through super.getTime(), which
	 * bypasses the override here and yields -1.
	 */
	public ResultJitter(char direction) {
		super(direction);
		timeInMicroseconds = super.getTime();
	}

	public ResultJitter(char direction, long startTime) {
		super(direction, startTime);
		timeInMicroseconds = super.getTime();
	}

	public ResultJitter(char direction, long startTime, int packageSize) {
		super(direction, startTime, packageSize);
		timeInMicroseconds = super.getTime();
	}

	public ResultJitter(char direction, long startTime, int packageSize, long numberOfPackages) {
		super(direction, startTime, packageSize, numberOfPackages);
		timeInMicroseconds = super.getTime();
	}

	/**
	 * ResultTime's own field stays -1 here; the mean goes only into this class's field, which
	 * getTime returns.
	 */
	public ResultJitter(char direction, long eventTimeEnd, long numberOfPackages, long lostPackages,
			long outOfOrderPackages, long meanTimeInMicroseconds, int packageSize) {
		super(direction, eventTimeEnd, packageSize, numberOfPackages);
		super.setLostPackages(lostPackages);
		super.setOutOfOrderPackages(outOfOrderPackages);
		this.timeInMicroseconds = meanTimeInMicroseconds;
	}

	/**
	 * Starts from the time that ResultTime parsed from the string.
	 */
	public ResultJitter(StringBuilder resultString) {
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
		// Emits direction, eventTime, eventTimeEnd, package count, package size, bytes, lost and
		// out-of-order packages, send rate, and finally this class's time.
		StringBuilder builder = new StringBuilder();
		builder.append(getDirection()).append(" ").append(getEventTime()).append(" ").append(getEventTimeEnd()).
				append(" ").append(getNumberOfPackages()).append(" ").append(getPackageSize()).append(" ")
				.append(getNumberOfBytes()).append(" ").append(getLostPackages()).append(" ").append(getOutOfOrderPackages())
				.append(" ").append(getSendRateInBps()).append(" ").append(timeInMicroseconds);
		return builder.toString();
	}
}
