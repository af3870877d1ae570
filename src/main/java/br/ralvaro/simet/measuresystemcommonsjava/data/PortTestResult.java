/*
 * Records the outcome of testing one port: its number, protocol, direction and a failure code
 * taken from the OK..OTHER constants. An instance is built either from values or by parsing a
 * space-separated string. getSendString writes port, protocol, direction and failReason in the
 * order the parsing constructor reads them. idInsertion is not part of the string and starts at 0.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import static br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults.storeStringAt;

import java.util.StringTokenizer;

public class PortTestResult {
	// Razoes que uma porta pode ter falhado.
	public static final int OK = 0;
	public static final int REFUSED = 1;
	public static final int NO_ROUTE = 2;
	public static final int TIMEOUT = 3;
	public static final int OTHER = 4;
	private final int port;
	private final String protocol; // "tcp" "udp"
	private final char direction; // 'u' 'd' 'b' for "upstream" "downstream" and "both"
	private final int failReason;
	private long idInsertion;

	public PortTestResult(int port, String protocol, char direction, int failReason) {
		this.port = port;
		this.protocol = protocol;
		this.direction = direction;
		this.failReason = failReason;
		this.idInsertion = 0;
	}

	/**
	 * Parses "port protocol direction failReason". Only the first character of the direction token
	 * is kept, so "both" gives 'b', and an empty token gives ' '. idInsertion keeps Java's default
	 * of 0.
	 */
	public PortTestResult(String r) {
		final StringTokenizer stringTokenizer = new StringTokenizer(r);
		this.port = DNSResults.getIntFromTokenizer(stringTokenizer);
		this.protocol = DNSResults.getStringFromTokenizer(stringTokenizer);
		String directionString = DNSResults.getStringFromTokenizer(stringTokenizer);
		if (directionString.length() > 0) {
			direction = directionString.charAt(0);
		} else {
			direction = ' ';
		}
		this.failReason = DNSResults.getIntFromTokenizer(stringTokenizer);

	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public char getDirection() {
		return direction;
	}

	public int getFailReason() {
		return failReason;
	}

	public long getIdInsertion() {
		return idInsertion;
	}

	public void setIdInsertion(long idInsertion) {
		this.idInsertion = idInsertion;
	}

	/**
	 * Only the protocol goes through storeStringAt. Direction is appended as a raw char and
	 * failReason as a number, so port 443, direction 'd' and TIMEOUT end the string with "443 ",
	 * the protocol, then " d 3".
	 */
	public String getSendString() {
		StringBuilder result = new StringBuilder();
		result.append(port).append(" ");
        storeStringAt(protocol, result);
		result.append(" ").
			   append(direction).append(" ").
			   append(failReason);
		return result.toString();
	}
}
