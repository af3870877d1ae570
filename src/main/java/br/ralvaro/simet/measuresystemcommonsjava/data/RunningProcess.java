/*
 * Holds a process name and its memory usage as strings, parsed from a two-token line or written
 * back by getSendString in the same order.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public class RunningProcess {
	private String name;
	private String memoryUsage;
	public RunningProcess(String name, String memoryUsage) {
		this.name = name;
		this.memoryUsage = memoryUsage;
	}
	/**
	 * Missing tokens leave the fields as empty strings, and tokens after the second are ignored.
	 */
	public RunningProcess(String message) {
		this.name = "";
		this.memoryUsage = "";
		StringTokenizer tokenizer = new StringTokenizer(message);
		if (tokenizer.hasMoreTokens()) {
			this.name = DNSResults.returnSpace(tokenizer.nextToken());
		} 
		if (tokenizer.hasMoreTokens()) {
			this.memoryUsage = DNSResults.returnSpace(tokenizer.nextToken());
		}
	}
	
	
	public String getMemoryUsage() {
		return memoryUsage;
	}
	public String getName() {
		return name;
	}

	/**
	 * Name first, then WHITE_SPACE, then memory usage, so the parsing constructor reads the output
	 * back field for field.
	 */
	public String getSendString() {
		StringBuilder result = new StringBuilder();
		DNSResults.storeStringAt(this.name, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(this.memoryUsage,result);
		return result.toString();
	}

}
