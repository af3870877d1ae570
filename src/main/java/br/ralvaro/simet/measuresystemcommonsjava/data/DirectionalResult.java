/*
 * Base for one-direction measurement results ('U' or 'D'), holding start and end event times, a
 * packet count and a packet size. The shorter constructors chain, each setting one more field. The
 * StringBuilder constructor parses the five tokens that toResultString writes and then cuts them
 * from the builder, so a subclass can parse what follows.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public abstract class DirectionalResult {
	
	public static final char UPLOAD = 'U';
	public static final char DOWNLOAD = 'D';
	
	/**
	 * Kept as a double so the division is floating point, e.g. an interval of 1500 gives 1.5.
	 */
	public static final double MILLI_IN_SECOND = 1000;
	
	private char direction;
	private long numberOfPackages;
	private int packageSize;
	
	private long eventTime;
	private long eventTimeEnd;

	protected DirectionalResult(char direction) {
		this.direction = direction;
		
		this.numberOfPackages = 0;
		this.packageSize = 0;
		
		this.eventTime = 0;
		this.eventTimeEnd = 0;
	}
	
	protected DirectionalResult(char direction, long eventTime) {
		this(direction);
		this.eventTime = eventTime;
	}
	
	protected DirectionalResult(char direction, long eventTime, int packageSize) {
		this(direction, eventTime);
		this.packageSize = packageSize;
	}
	
	protected DirectionalResult(char direction, long eventTime, int packageSize, long numberOfPackages) {
		this(direction, eventTime, packageSize);
		this.numberOfPackages = numberOfPackages;
	}
	
	/**
	 * The tokens are read in toResultString's order: direction, start, end, count, size. The
	 * builder is modified: afterwards it holds only the text after the fifth token.
	 */
	protected DirectionalResult(StringBuilder line){
		StringTokenizer st = new StringTokenizer(line.toString());
		
		this.direction 				= DNSResults.getStringFromTokenizer(st).charAt(0);
		this.eventTime 				= DNSResults.getLongFromTokenizer(st);
		this.eventTimeEnd 			= DNSResults.getLongFromTokenizer(st);
		
		this.numberOfPackages 		= DNSResults.getIntFromTokenizer(st);
		this.packageSize 			= DNSResults.getIntFromTokenizer(st);
		
		fixStringResultConstructor(line, 5);
	}

	/**
	 * Counts a word end at the first space of each run of spaces, stops at the first non-space
	 * after numberOfGuides such runs, and deletes everything before it. For example, "U 10 20 3 64
	 * extra" with 5 leaves "extra". If there are fewer words, the loop reaches the end and the
	 * whole builder is cleared.
	 */
	final void fixStringResultConstructor(StringBuilder guide, int numberOfGuides) {
		int words = 0;
		boolean spaceFound = false;
		int i;

		// For each character in guide
		for (i = 0; i < guide.length(); i++) {
			// Counts words until numberOfGuides of them have been passed
			if (guide.charAt(i) == ' ') {
				if (!spaceFound) {
					words += 1;
					spaceFound = true;
				}
			} else {
				if (words == numberOfGuides) {
					break;
				} else {
					spaceFound = false;
				}
			}
		}
		guide.delete(0, i);
	}
	
	public void setEventTime(long time) {
		this.eventTime = time;
	}
	
	public long getEventTime() {
		return eventTime;
	}
	
	public void setEventTimeEnd(long time) {
		this.eventTimeEnd = time;
	}
	
	public long getEventTimeEnd() {
		return eventTimeEnd;
	}
	
	public char getDirection(){
		return direction;
	}
	
	public void setNumberOfPackages(long numberOfPackages) {
		this.numberOfPackages = numberOfPackages;
	}
	
	public long getNumberOfPackages() {
		return numberOfPackages;
	}
	
	public void increaseNumberOfPackages(long numberOfPackages) {
		this.numberOfPackages += numberOfPackages;
	}
	
	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}
	
	public int getPackageSize() {
		return packageSize;
	}
	
	/**
	 * End minus start, so the value is negative if the end was never set and the start is
	 * positive.
	 */
	public long getResultInterval() {
		return (eventTimeEnd - eventTime);
	}
	
	public double getResultIntervalInSeconds() {
		return getResultInterval()/MILLI_IN_SECOND;
	}
	
	public String toResultString() {
		StringBuilder sb = new StringBuilder();
		sb.append(direction);
		sb.append(" ");
		sb.append(eventTime);
		sb.append(" ");
		sb.append(eventTimeEnd);
		sb.append(" ");
		sb.append(numberOfPackages);
		sb.append(" ");
		sb.append(packageSize);
		return sb.toString();
	}
}
