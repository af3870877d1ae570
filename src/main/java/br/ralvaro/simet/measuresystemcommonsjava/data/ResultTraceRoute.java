/*
 * Holds one traceroute hop: a direction flag, an id, the hop number, the host address and a list
 * of round-trip times kept as strings. It can be rebuilt from a whitespace-separated line and
 * written back by toResultString in the same field order, with string fields passed through
 * DNSResults helpers in both directions.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ResultTraceRoute {
	
	/**
	 * Stays -1 unless the parsing constructor or setId assigns it; the four-argument constructor
	 * leaves it at -1.
	 */
	private long id = -1;
	private final int hopNumber;
	private final String hostAddress;
	private final List<String> rtts;
	private char direction;
	
	public ResultTraceRoute(String trace) {
		this.rtts = new LinkedList<String>();
		this.direction = ' ';
		StringTokenizer tokenizer = new StringTokenizer(trace);
		if (tokenizer.hasMoreTokens()) {
			// The first token is consumed whatever it holds, and only 'U' or 'D' replace the blank
			// default direction, so a line like "X 5 3 host 1.2" still reads id 5 and hop 3.
			char aux = tokenizer.nextToken().charAt(0); 
			if (aux == 'U' || aux == 'D') {
				this.direction = aux;
			}
		}
		this.id = DNSResults.getIntFromTokenizer(tokenizer);
		this.hopNumber = DNSResults.getIntFromTokenizer(tokenizer);
		this.hostAddress = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(tokenizer));
		while(tokenizer.hasMoreTokens()) {
			this.rtts.add(DNSResults.returnSpace(tokenizer.nextToken()));
		}
	}
	
	public ResultTraceRoute(String hostAddress, int hopNumber, List<String> rtts, char direction) {
		this.hostAddress = hostAddress;
		this.hopNumber = hopNumber;
		// The caller's list is stored as is, so later changes to it show up here and in
		// toResultString.
		this.rtts = rtts;
		this.direction = direction;
	}
	public List<String> getRtts() {
		return this.rtts;
	}
	public int getHopNumber() {
		return this.hopNumber;
	}
	public String getHostAddress() {
		return hostAddress;
	}
	
	public char getDirection() {
		return direction;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String toResultString() {
		StringBuilder result = new StringBuilder();
		result.append(this.direction);
		result.append(ResultConstants.WHITE_SPACE);
		result.append(this.id);
		result.append(ResultConstants.WHITE_SPACE);
		result.append(this.hopNumber);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(this.hostAddress,result);
		Iterator<String> timesIterator  = this.rtts.iterator();
		while(timesIterator.hasNext()) {
			result.append(ResultConstants.WHITE_SPACE);
			String time = timesIterator.next();
			DNSResults.storeStringAt(time,result);
		}
		return result.toString();
	}
	
}
