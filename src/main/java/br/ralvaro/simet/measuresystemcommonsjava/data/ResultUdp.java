/*
 * Extends the TCP result with UDP counters for lost packets, out-of-order packets and a send rate,
 * plus its own package size and package count, which the overridden getters and setters use
 * instead of the parent's. Byte, bit and bandwidth figures are derived from package count times
 * package size rather than stored, and the total adds header overhead for each package. A result
 * can be parsed from a text buffer after ResultTcp's own parsing, and toResultString writes the
 * fields as one separated line.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public class ResultUdp extends ResultTcp {

	public final static int MICROSECONDS_IN_A_SECOND = 1000000;
	public final static int IP_HEADER_SIZE = 20;
	public final static int UDP_HEADER_SIZE = 8;

	/**
	 * Per-package overhead of 28 bytes, 20 for IP plus 8 for UDP, multiplied by the package count
	 * in getPackageOveHeadInBytes.
	 */
	private final static int IP_UDP_HEADERS_SIZE_IN_BYTES = IP_HEADER_SIZE
			+ UDP_HEADER_SIZE;

	private int packageSize;
	private long lostPackages;
	private long outOfOrderPackages;
	private long numberOfPackages;
	private long sendRateInBps;

	public ResultUdp(char direction) {
		super(direction);
		this.numberOfPackages = 0;
		this.packageSize = 0;
		startConstructor();
	}

	public ResultUdp(char direction, long intervalTime) {
		super(direction, intervalTime);
		this.numberOfPackages = 0;
		this.packageSize = 0;
		startConstructor();
	}

	/**
	 * numberOfPackages is not assigned here, so it starts at 0.
	 */
	public ResultUdp(char direction, long intervalTime, int packageSize) {
		super(direction, intervalTime, packageSize);
		this.packageSize = packageSize;
		startConstructor();
	}

	public ResultUdp(char direction, long intervalTime, int packageSize,
			long numberOfPackages) {
		super(direction, intervalTime, packageSize, numberOfPackages);
		this.packageSize = packageSize;
		this.numberOfPackages = numberOfPackages;
		startConstructor();
	}

	public ResultUdp(StringBuilder netPerfResult) {
		super(netPerfResult);
		// The parent's getters are called through super because the overridden ones would return
		// this class's fields, which are still 0 at this point.
		this.packageSize = super.getPackageSize();
		this.numberOfPackages = super.getNumberOfPackages();
		// Reads the lost, out-of-order and send-rate counts from the start of the buffer's text as
		// it stands after ResultTcp's constructor has run, then passes the number of tokens read
		// here, 3, to fixStringResultConstructor.
		StringTokenizer tokenizer = new StringTokenizer(netPerfResult.toString());
		this.lostPackages = DNSResults.getLongFromTokenizer(tokenizer);
		this.outOfOrderPackages = DNSResults.getLongFromTokenizer(tokenizer);
		this.sendRateInBps = DNSResults.getLongFromTokenizer(tokenizer);
		int numberElementsAlreadyParsed = 3;
		super.fixStringResultConstructor(netPerfResult, numberElementsAlreadyParsed);
	}

	private void startConstructor() {
		this.lostPackages = 0;
		this.outOfOrderPackages = 0;
		this.sendRateInBps = 0;
	}

	public void setLostPackages(long lostPackages) {
		this.lostPackages = lostPackages;
	}

	public long getLostPackages() {
		return this.lostPackages;
	}

	/**
	 * 
	 * @return lost bandwidth in bps.
	 */
	public double getLostBandwidth() {
		// Lost packages times package size gives bytes, times BITS_IN_A_BYTE gives bits, and that
		// is divided by the result interval in seconds from ResultTcp.
		long resultBits = getNumberOfLostBits();
		final double result = resultBits
				/ super.getResultIntervalInSeconds();
		return result;
	}

	public long getNumberOfLostBytes() {
		return (lostPackages * getPackageSize());
	}

	public long getNumberOfLostBits() {
		return (getNumberOfLostBytes() * ResultConstants.BITS_IN_A_BYTE);
	}

	public void increaseNumberPackagesLost(long numberPackages) {
		this.lostPackages = this.lostPackages + numberPackages;
	}

	public void setOutOfOrderPackages(long outOfOrderPackages) {
		this.outOfOrderPackages = outOfOrderPackages;
	}

	public long getOutOfOrderPackages() {
		return this.outOfOrderPackages;
	}

	public void increaseNumberPackagesOutOfOrder(long numberPackages) {
		this.outOfOrderPackages = this.outOfOrderPackages + numberPackages;
	}

	@Override
	public void setNumberOfBytes(long numberOfBytes) {
		super.setNumberOfBytes(numberOfBytes);
	}

	/**
	 * 
	 * @return bandwidth in bps.
	 */
	@Override
	public double getBandwidth() {
		long resultBits = getNumberOfBits();
		final double result = resultBits
				/ super.getResultIntervalInSeconds();
		return result;
	}
	
	/**
	 * 
	 * @return bandwidth in bps.
	 */
	@Override
	public double getTotalBandwidth() {
		long resultBits = getTotalBytes() * ResultConstants.BITS_IN_A_BYTE;
		final double result = resultBits
				/ super.getResultIntervalInSeconds();
		return result;
	}

	@Override
	public long getNumberOfPackages() {
		return this.numberOfPackages;
	}

	@Override
	public void setNumberOfPackages(long numberOfPackages) {
		this.numberOfPackages = numberOfPackages;
	}

	@Override
	public void increaseNumberOfPackages(long numberOfPackages) {
		this.numberOfPackages = this.numberOfPackages + numberOfPackages;
	}

	/**
	 * Derived from package count times package size, so a value given to setNumberOfBytes is
	 * passed to ResultTcp but not read back here.
	 */
	@Override
	public long getNumberOfBytes() {
		return (getNumberOfPackages() * getPackageSize());
	}

	@Override
	public long getTotalBytes() {
		// For example, 100 packages of 1000 bytes give 100000 payload bytes plus 100 × 28 = 2800
		// header bytes, 102800 in all.
		return getNumberOfBytes() + getPackageOveHeadInBytes();
	}

	@Override
	public long getNumberOfBits() {
		return (getNumberOfBytes() * ResultConstants.BITS_IN_A_BYTE);
	}

	public void setSendRateInBps(long sendRateInBps) {
		this.sendRateInBps = sendRateInBps;
	}

	@Override
	public int getPackageSize() {
		return this.packageSize;
	}

	@Override
	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;

	}

	public long getSendRateInBps() {
		return sendRateInBps;
	}

	@Override
	public long getPackageOveHeadInBytes() {
		return this.getNumberOfPackages() * IP_UDP_HEADERS_SIZE_IN_BYTES;
	}

	@Override
	public String toResultString() {
		// Field order: direction, start and end event times, packages, package size, bytes, lost,
		// out-of-order, send rate.
		final StringBuilder result = new StringBuilder()
				.append(getDirection())
				.append(ResultConstants.WHITE_SPACE)
				.append(getEventTime())
				.append(ResultConstants.WHITE_SPACE)
				.append(getEventTimeEnd())
				.append(ResultConstants.WHITE_SPACE)
				.append(getNumberOfPackages())
				.append(ResultConstants.WHITE_SPACE)
				.append(getPackageSize())
				.append(ResultConstants.WHITE_SPACE)
				.append(getNumberOfBytes())
				.append(ResultConstants.WHITE_SPACE)
				.append(getLostPackages())
				.append(ResultConstants.WHITE_SPACE)
				.append(getOutOfOrderPackages())
				.append(ResultConstants.WHITE_SPACE)
				.append(getSendRateInBps());
		return result.toString();
	}
}
