/*
 * TCP throughput result. On top of DirectionalResult it counts payload bytes, which callers grow
 * with increaseNumberOfBytes or replace with setNumberOfBytes. It turns those bytes into bit rates
 * over the interval from getResultIntervalInSeconds. getBandwidth counts payload only, while
 * getTotalBandwidth also adds an assumed per-package header cost from getPackageOveHeadInBytes.
 * toResultString and the StringBuilder constructor carry the byte count as one extra token.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public class ResultTcp extends DirectionalResult {
	public static final int BITS_IN_A_BYTE = 8;
	/**
	 * The header cost added for each package by getPackageOveHeadInBytes.
	 */
	private static final int IP_TCP_HEADERS_SIZE_IN_BYTES = 48;
	private long numberOfBytes;

	public ResultTcp(char direction) {
		super(direction);
		this.numberOfBytes = 0;
	}

	public ResultTcp(char direction, long startTime) {
		super(direction, startTime);
		this.numberOfBytes = 0;
	}

	public ResultTcp(char direction, long startTime, int numberOfPackages) {
		super(direction, startTime, numberOfPackages);
		this.numberOfBytes = 0;
	}

	public ResultTcp(char direction, long startTime, int numberOfPackages, long packageSize) {
		super(direction, startTime, numberOfPackages, packageSize);
		this.numberOfBytes = 0;
	}

	/**
	 * After DirectionalResult parses its part, reads the first token of the builder's current text
	 * as numberOfBytes and reports one consumed token to fixStringResultConstructor.
	 */
	public ResultTcp(StringBuilder resultString) {
		super(resultString);
		StringTokenizer stringTokenizer = new StringTokenizer(resultString.toString());
		this.numberOfBytes = DNSResults.getLongFromTokenizer(stringTokenizer);
		super.fixStringResultConstructor(resultString, 1);
	}

	public void setNumberOfBytes(long numberOfBytes) {
		this.numberOfBytes = numberOfBytes;
	}

	public long getNumberOfBytes() {
		return numberOfBytes;
	}

	public long getNumberOfBits() {
		return this.getNumberOfBytes() * BITS_IN_A_BYTE;
	}

	/**
	 * Adds to the running total instead of replacing it, so bytes can be counted as they arrive.
	 */
	public void increaseNumberOfBytes(long numberOfBytes) {
		this.numberOfBytes += numberOfBytes;
	}

	/*
	 * Calcula a taxa de bits do evento.
	 */
	public double getBandwidth() {
		// Example: 1,000,000 bytes over a 2 s interval give 8,000,000 bits, which is 4,000,000
		// bit/s.
		return getNumberOfBits() / super.getResultIntervalInSeconds();
	}

	/* 
	 * Calcula a taxa de bits do evento incorporando o numero de bytes para tcp (cabeçalhos) 
	 * */
	public double getTotalBandwidth() {
		// With the same 1,000,000 bytes in 1000 packages over 2 s, getTotalBytes is 1,048,000,
		// giving 8,384,000 bits and 4,192,000 bit/s.
		return (getTotalBytes() * BITS_IN_A_BYTE) / super.getResultIntervalInSeconds();
	}

	@Override
	public String toResultString() {
		StringBuilder builder = new StringBuilder();
		// Writes direction, eventTime, eventTimeEnd, numberOfPackages and packageSize, with
		// numberOfBytes last.
		builder.append(getDirection()).append(" ").append(getEventTime()).append(" ").append(getEventTimeEnd()).
				append(" ").append(getNumberOfPackages()).append(" ").append(getPackageSize()).append(" ")
				.append(getNumberOfBytes());
		return builder.toString();
	}

	public long getTotalBytes() {
		return getNumberOfBytes() + getPackageOveHeadInBytes();
	}

	/* Assume 48 bytes de cabecalhos IP e TCP por pacote */
	public long getPackageOveHeadInBytes() {
		// For 1000 packages this gives 48,000 bytes.
		return (getNumberOfPackages() * IP_TCP_HEADERS_SIZE_IN_BYTES);
	}

}
