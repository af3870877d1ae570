/*
 * Measures the round-trip time of an NTP request to a server with the Apache Commons Net UDP
 * client, returning nanoseconds or -1 on timeout. The entry method picks the IPv6 or IPv4 path
 * from the configured address text. The IPv4 path sends two untimed requests and times the third,
 * repeating the whole sequence on port 123 if the configured port times out. The IPv6 path times
 * one request, always on port 123. Each path closes its client in a finally block, and other IO
 * errors propagate.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import elrozo.util.inet.InetAddressUtil;
import elrozo.util.inet.SimetIPAddressUtil;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NtpServerRequest implements ServerRequest {

	private static final Logger log = LoggerFactory.getLogger(NtpServerRequest.class);
	
	private final String ntpqServerAddress;
	/**
	 * Per-request UDP receive timeout: 5 * 1000 = 5000 ms.
	 */
	private final int defaultMillisTimeoutConnectionTry = 5 * 1000; 
	/**
	 * Standard NTP port, used for the IPv4 fallback and always for IPv6.
	 */
	private final int defaultNtpPort = 123;
	private final int port;
	
	public NtpServerRequest(String ntpqServerAddress, int port) {
		super();
		this.ntpqServerAddress = ntpqServerAddress;
		this.port = port;
	}

	@Override
	public Long doRequestGetDelayRequestTime() throws UnknownHostException, SocketException, IOException {
		if(SimetIPAddressUtil.isIpv6Address(this.ntpqServerAddress)) {
			return this.doRequestGetDelayRequestTimeIPv6();
		}else {
			return this.doRequestGetDelayRequestTimeIPv4();
		}
	}
	
	public Long doRequestGetDelayRequestTimeIPv4() throws UnknownHostException, SocketException, IOException {
		long returnTime = 0;
		NTPUDPClient client = new NTPUDPClient();
	    // We want to timeout if a response takes longer than 5 seconds
	    client.setDefaultTimeout(this.defaultMillisTimeoutConnectionTry);
	    InetAddress inetAddress = InetAddress.getByName(this.ntpqServerAddress);
	    System.out.println("testando conectividade contra: " + inetAddress.getHostAddress());
	    try {
	    	long endTime = 0;
	    	long startTime = 0;
	    	// Only the third round trip is timed; the first two run before startTime is read.
	    	client.getTime(inetAddress, this.port);
	    	client.getTime(inetAddress, this.port);
	    	startTime = System.nanoTime();
	    	client.getTime(inetAddress, this.port);
	    	endTime = System.nanoTime();
	    	returnTime = endTime - startTime;
	    	
	    } catch (SocketTimeoutException e) {
	    	log.warn(e.getMessage() + " on port: " + this.port +  "let's try on default port: " + this.defaultNtpPort);
	    	try {
		    	long endTime = 0;
		    	long startTime = 0;
		    	client.getTime(inetAddress, this.defaultNtpPort);
		    	client.getTime(inetAddress, this.defaultNtpPort);
		    	startTime = System.nanoTime();
		    	client.getTime(inetAddress, this.defaultNtpPort);
		    	endTime = System.nanoTime();
		    	returnTime = endTime - startTime;
	    	} catch (SocketTimeoutException et) {
	    		System.out.println("Socket Timeout connection for:" + inetAddress.getHostAddress() + ":" + this.port + "/" + this.defaultNtpPort);
	    		return -1L;
	    	}
	    } finally {
	    	client.close();
	    }
	    
		System.out.println("conectividade contra: " + inetAddress.getHostAddress() + " OK!");
		
		return returnTime;
	}
	
	
	
	/**
	 * Times a single request with no untimed calls before it, so the result includes any
	 * first-request cost.
	 */
	public Long doRequestGetDelayRequestTimeIPv6() throws UnknownHostException, SocketException, IOException {
		long returnTime = 0;
		NTPUDPClient client = new NTPUDPClient();
	    // We want to timeout if a response takes longer than 5 seconds
		log.debug("configured ntp ADDR --> " + this.ntpqServerAddress);
	    client.setDefaultTimeout(this.defaultMillisTimeoutConnectionTry);
	    // The address is rewritten by InetAddressUtil before it is resolved.
	    String ntpIpv6AddressNoCollons = InetAddressUtil.getInet6HostAddressNC(this.ntpqServerAddress);
	    System.out.println("testando conectividade contra: " + ntpIpv6AddressNoCollons);
	    try {
	    	long endTime = 0;
	    	long startTime = 0;
	    	startTime = System.nanoTime();
	    	client.getTime(InetAddress.getByName(ntpIpv6AddressNoCollons), this.defaultNtpPort);
	    	endTime = System.nanoTime();
	    	returnTime = endTime - startTime;
	    	
	    } catch (SocketTimeoutException e) {
	    	System.out.println("Socket Timeout connection for:" + ntpIpv6AddressNoCollons + ":" + this.port + "/" + this.defaultNtpPort);
	    	return -1L;
	    } finally {
	    	client.close();
	    }
	    
		System.out.println("conectividade contra: " + ntpIpv6AddressNoCollons + " OK!");
		
		return returnTime;
	}
	
}
