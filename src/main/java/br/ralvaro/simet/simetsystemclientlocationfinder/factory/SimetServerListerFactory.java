/*
 * Builds SimetServersLister instances for a dispatcher host. Each overload resolves the dispatcher
 * into an InetAddressContainer, or for one overload into a connected Socket, and passes it with
 * the port and settings to the matching SimetServersLister constructor. Resolution and connection
 * errors propagate to the caller, except in createSimetServersListerIPV4IPV6, which tries IPv4 and
 * IPv6 separately and fails only when both fail.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.factory;

import br.ralvaro.simet.simetsystemclientlocationfinder.control.SimetServersLister;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.HostUnreachableException;
import elrozo.message.model.InetAddressContainer;
import elrozo.message.processor.MeasureSystemProtocolExceptionHandler;
import elrozo.util.inet.InetAddressUtil;
import elrozo.util.inet.InetAddressUtilMobile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fábrica para criar instancias de <b>SimetServersLister</b>.
 * 
 *
 */
public class SimetServerListerFactory {
	
	private static final Logger log = LoggerFactory.getLogger(SimetServerListerFactory.class);

	/**
	 * Resolves the host with InetAddressUtil.inetAddressByNameCheckPortList using the same port
	 * and timeout, then gives the container and the exception handler to the lister.
	 */
	public static SimetServersLister createSimetServersLister(String host, int dispatcherPort, MeasureSystemProtocolExceptionHandler simetExceptionHandler, int timeout) throws SocketException, IOException, HandleDecoderMessageException, HostUnreachableException {
		
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacher 	= InetAddressUtil.inetAddressByNameCheckPortList(host, dispatcherPort, timeout);
		
		return new SimetServersLister(addressDispacher, dispatcherPort, simetExceptionHandler);
	}
	
	/**
	 * Unlike the other overloads, opens the TCP connection here and hands the already connected
	 * socket to the lister, along with the host name and address.
	 */
	public static SimetServersLister createSimetServersLister(String hostName, InetAddress addressDispacher, int dispatcherPort, MeasureSystemProtocolExceptionHandler exceptionHandler, boolean isCustomClient) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
		
		log.debug("Address dispacher pego: " + addressDispacher.getHostAddress());
		
		InetSocketAddress inetSocketAddress = InetAddressUtil.getInetSocketAddressByNameCheckAddr(addressDispacher, dispatcherPort);
				
		Socket acceptSocket = new Socket();
		// Both the read timeout and the connect timeout are fixed at 10000 ms, so connect throws
		// if the dispatcher does not answer within ten seconds.
		acceptSocket.setSoTimeout(10000);
		acceptSocket.connect(inetSocketAddress, 10000);
		
		return new SimetServersLister(hostName, acceptSocket, addressDispacher, dispatcherPort, exceptionHandler);
	}
	
	/**
	 * Resolves the host the same way as the first overload, but gives the lister a service name, a
	 * service key and the timeout instead of an exception handler.
	 */
	public static SimetServersLister createSimetServersLister(String host, int dispatcherPort, int timeout, String service, String serviceKey) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
		
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacher 	= InetAddressUtil.inetAddressByNameCheckPortList(host, dispatcherPort, timeout);
		
		return new SimetServersLister(addressDispacher, dispatcherPort, service, serviceKey, timeout);
	}
	

	/**
	 * Resolution goes through InetAddressUtilMobile, which also receives the list of mobile
	 * servers and the isCustomClient flag.
	 */
	public static SimetServersLister createSimetServersLister(String host, int dispatcherPort, int timeout, String service, String serviceKey, List<String> mobileServersList, boolean isCustomClient) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
		
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacher 	= InetAddressUtilMobile.getInetAddressByNameCheckPortList(mobileServersList, host, dispatcherPort, timeout, isCustomClient);
		
		return new SimetServersLister(addressDispacher, dispatcherPort, service, serviceKey, timeout);
	}
	
	/**
	 * Uses two ports: dispatcherPort2 for resolving and probing the host, and dispatcherPort,
	 * which goes to the lister next to the IPv6 server list.
	 */
	public static SimetServersLister createSimetServersLister(List<String> ipv6ServersList, boolean ipv6Enabled, int dispatcherPort, String host, int dispatcherPort2, int timeout, String service, String serviceKey, List<String> mobileServersList) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
		
		log.debug("Address dispacher pego: " + host);
		
		// The custom-client flag is always true in this overload.
		InetAddressContainer addressDispacher 	= InetAddressUtilMobile.getInetAddressByNameCheckPortList(mobileServersList, host, dispatcherPort2, timeout, true);
		
		return new SimetServersLister(ipv6ServersList, ipv6Enabled, dispatcherPort, addressDispacher, dispatcherPort2, service, serviceKey, timeout);
	}
	
	/**
	 * Same shape as the overload above, but resolution is limited to IPv6 addresses.
	 */
	public static SimetServersLister createSimetServersListerInet6(List<String> ipv6ServersList, boolean ipv6Enabled, int dispatcherPort, String host, int dispatcherPort2, int timeout, String service, String serviceKey, List<String> mobileServersList) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
		
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacher 	= InetAddressUtilMobile.getInet6AddressByNameCheckPortList(mobileServersList, host, dispatcherPort2, timeout);
		
		return new SimetServersLister(ipv6ServersList, ipv6Enabled, dispatcherPort, addressDispacher, dispatcherPort2, service, serviceKey, timeout);
	}
	
	/**
	 * Same shape as the overload above, but resolution is limited to IPv4 addresses.
	 */
	public static SimetServersLister createSimetServersListerInet4(List<String> ipv6ServersList, boolean ipv6Enabled, int dispatcherPort, String host, int dispatcherPort2, int timeout, String service, String serviceKey, List<String> mobileServersList) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
	
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacher 	= InetAddressUtilMobile.getInet4AddressByNameCheckPortList(mobileServersList, host, dispatcherPort2, timeout);
								
		return new SimetServersLister(ipv6ServersList, ipv6Enabled, dispatcherPort, addressDispacher, dispatcherPort2, service, serviceKey, timeout);
	}
	
	/**
	 * Probes IPv4 and IPv6 separately, so a failure in one family does not stop the other. IPv6 is
	 * probed whatever ipv6Enabled says.
	 */
	public static SimetServersLister createSimetServersListerIPV4IPV6(boolean ipv6Enabled, String host, int dispatcherPort2, int timeout, String service, String serviceKey) throws UnknownHostException, HostUnreachableException, IOException, HandleDecoderMessageException {
	
		log.debug("Address dispacher pego: " + host);
		
		InetAddressContainer addressDispacherIPv4 = null;
		HostUnreachableException ipv4Error = null;
		
		// Only HostUnreachableException is caught here; any other exception from this call leaves
		// the method before IPv6 is tried.
		try {
			addressDispacherIPv4 = InetAddressUtil.inet4AddressByNameCheckPortList(host, dispatcherPort2, timeout);
		} catch(HostUnreachableException e) {
			
			ipv4Error = e;
			
			log.warn("HostUnreachableException for IPv4: " + e.getMessage(), e);
			
		}
		
		InetAddressContainer addressDispacherIPv6 = null;
		HostUnreachableException ipv6Error = null;
		
		try {
			addressDispacherIPv6 = InetAddressUtil.inet6AddressByNameCheckPortList(host, dispatcherPort2, timeout);
		} catch(HostUnreachableException e) {

			ipv6Error = e;
			
			log.warn("HostUnreachableException for IPv6: " + e.getMessage(), e);
			
		}
		
		// Used only when both families fail. For example, failures "a" and "b" produce "IPv4
		// ERROR: a IPv6 ERROR: b".
		String messageError = "";
		
		if(ipv4Error != null) {
			
			messageError += "IPv4 ERROR: " + ipv4Error.getMessage();
			
			if(log.isDebugEnabled()) {
				log.debug("HostUnreachableException: " + ipv4Error.getMessage(), ipv4Error);
			}
			
		}
		
		if(ipv6Error != null) {
			
			messageError += " IPv6 ERROR: " + ipv6Error.getMessage();
	
			if(log.isDebugEnabled()) {
				log.debug("HostUnreachableException: " + ipv6Error.getMessage(), ipv6Error);
			}
			
		}
															
		if(ipv4Error != null && ipv6Error != null) {
			// Only the IPv6 exception becomes the cause; the IPv4 exception survives only in the
			// message text and the logs.
			throw new HostUnreachableException(messageError, ipv6Error);
		} else {
			// At least one container is set here, and the other is null when its family failed.
			return new SimetServersLister(ipv6Enabled, dispatcherPort2, service, serviceKey, timeout, addressDispacherIPv4, addressDispacherIPv6);
		}
		
	}
	
}
