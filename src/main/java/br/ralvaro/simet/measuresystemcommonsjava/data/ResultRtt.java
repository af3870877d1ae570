/*
 * Round-trip time result on ResultTime, with a separate microsecond field that getTime, setTime
 * and toResultString use instead of ResultTime's. -1 marks a time that has not been set yet. The
 * seven-argument and string constructors are the only ones that store a real value at creation.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

/**
 * Shadows ResultTime's time field. The constructors without numberOfPackages set -1 directly.
 */
public class ResultRtt extends ResultTime {
	private long timeInMicroseconds;

	public ResultRtt(char direction) {
		super(direction);
		timeInMicroseconds = -1;
	}

	public ResultRtt(char direction, long startTime) {
		super(direction, startTime);
		timeInMicroseconds = -1;
	}

	public ResultRtt(char direction, long startTime, int packageSize) {
		super(direction, startTime, packageSize);
		timeInMicroseconds = -1;
	}

	/**
	 * super.getTime() reaches ResultTime's field, which its four-value constructor sets to -1, so
	 * this constructor also starts at -1.
	 */
	public ResultRtt(char direction, long startTime, int packageSize, long numberOfPackages) {
		super(direction, startTime, packageSize, numberOfPackages);
		this.timeInMicroseconds = super.getTime();
	}

	/**
	 * The measured time is stored only in this class, while ResultTime's field is left at -1.
	 */
	public ResultRtt(char direction, long eventTimeEnd, long numberOfPackages, long lostPackages,
			long outOfOrderPackages, long timeInMicroseconds, int packageSize) {
		super(direction, eventTimeEnd, packageSize, numberOfPackages);
		setLostPackages(lostPackages);
		setOutOfOrderPackages(outOfOrderPackages);
		this.timeInMicroseconds = timeInMicroseconds;
	}

	/**
	 * Takes the value that ResultTime read from the string.
	 */
	public ResultRtt(StringBuilder resultString) {
		super(resultString);
		timeInMicroseconds = super.getTime();
	}

	/**
	 * ResultTime's field is left untouched, so the new value is seen only through getTime and this
	 * class's toResultString.
	 */
	@Override
	public void setTime(long eventDurationInUS) {
		timeInMicroseconds = eventDurationInUS;
	}

	@Override
	public long getTime() {
		return timeInMicroseconds;
	}

	@Override
	public String toResultString() {
		// Writes the same ten fields as ResultJitter and ResultLatency; for a 35 ms round trip the
		// last token is 35000.
		StringBuilder builder = new StringBuilder();
		builder.append(getDirection()).append(" ").append(getEventTime()).append(" ").append(getEventTimeEnd()).
				append(" ").append(getNumberOfPackages()).append(" ").append(getPackageSize()).append(" ")
				.append(getNumberOfBytes()).append(" ").append(getLostPackages()).append(" ").
            append(getOutOfOrderPackages()).append(" ").append(getSendRateInBps()).append(" ")
      .append(timeInMicroseconds);
		return builder.toString();
	}

}
