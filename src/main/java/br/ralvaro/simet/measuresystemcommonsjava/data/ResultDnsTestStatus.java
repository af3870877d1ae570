/*
 * Immutable summary of one DNS server check: the server's address and name, the query time, and
 * three yes/no flags held as Integer. The flags are reachable only through hasIpv6, respectTTL and
 * validateDNSSEC, which turn them into booleans.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class ResultDnsTestStatus {

	private final String dnsServerIpAddress;
	private final String dnsServerName;
	private final Integer validateDNSSEC;
	private final Integer hasIPv6;
	private final Integer respectTTL;
	private final Integer queryTime;

	public ResultDnsTestStatus(String dnsServerIpAddress,
			String dnsServerName, Integer validateDNSSEC, Integer hasIPv6,
			Integer respectTTL, Integer queryTime) {
		super();
		this.dnsServerIpAddress = dnsServerIpAddress;
		this.dnsServerName = dnsServerName;
		this.validateDNSSEC = validateDNSSEC;
		this.hasIPv6 = hasIPv6;
		this.respectTTL = respectTTL;
		this.queryTime = queryTime;
	}

	public String getDnsServerIpAddress() {
		return dnsServerIpAddress;
	}

	public String getDnsServerName() {
		return dnsServerName;
	}

	private Integer getHasIPv6() {
		return hasIPv6;
	}

	public Integer getQueryTime() {
		return queryTime;
	}

	private Integer getRespectTTL() {
		return respectTTL;
	}

	private Integer getValidateDNSSEC() {
		return validateDNSSEC;
	}

	/**
	 * This method and the next two return true only for the value 1; 0 or any other number gives
	 * false. A null flag throws NullPointerException when it is unboxed for the comparison.
	 */
	public boolean hasIpv6() {
		return getHasIPv6() == 1;
	}

	public boolean respectTTL() {
		return getRespectTTL() == 1;
	}

	public boolean validateDNSSEC() {
		return getValidateDNSSEC() == 1;
	}

}
