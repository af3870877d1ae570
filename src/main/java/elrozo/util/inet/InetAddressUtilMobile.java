package elrozo.util.inet;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;

import elrozo.exception.HostUnreachableException;
import elrozo.message.model.InetAddressContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that pick an address family for a host, optionally probing a list of test hosts
 * first. Every reachability probe blocks for up to the given timeout, so a list of n unreachable
 * hosts can take n times the timeout.
 */
public class InetAddressUtilMobile {

	private static final Logger log = LoggerFactory
			.getLogger(InetAddressUtilMobile.class);
	
	
	/**
	 * From a given hostname resolve and get a host content reference (inner reference)
	 * that contains a container of filtered IPAddresses them their preferences
	 * ordered.<br/><br/>
	 * <b>Remark:</b>
	 * It first try to get an Ipv6Address for the host but if no Ipv6 is found
	 * it tries a fallback to an Ipv4 representation for the host. <br/>
	 * 
	 * @param hostsListTestsConn
	 * @param hostName
	 * @param port
	 * @param timeoutMilis
	 * @param useIPv6
	 * @return
	 * @throws UnknownHostException
	 * @throws HostUnreachableException
	 * @throws IOException 
	 */
	public static InetAddressContainer getInetAddressByNameCheckPortList(List<String> hostsListTestsConn,String hostName, int port,
			int timeoutMilis, boolean useIPv6) throws UnknownHostException,
			HostUnreachableException, IOException {
		// Only the IPv4-only path returns this initial empty container; the IPv6 branch replaces
		// it or sets it to null.
		InetAddressContainer container = new InetAddressContainer();

		if(useIPv6){
			if(hostsListTestsConn != null && !hostsListTestsConn.isEmpty()){
				boolean status = false;
				String host = "";
				for(int i = 0; i < hostsListTestsConn.size(); i++ ){
					host = hostsListTestsConn.get(i);
					
					long timeMsBefore = System.currentTimeMillis();
					// The loop stops at the first host that answers, so list order decides which
					// hosts are probed at all.
					status = Inet6Address.getByName(host).isReachable(timeoutMilis);
					long dif = System.currentTimeMillis() - timeMsBefore;
					
					log.debug("ECHO REQUEST TIME MS: "+dif);
					log.debug("ECHO REQUEST TIMEOUT MS: "+timeoutMilis);
					log.debug("IP Test CONN -->"+host+" STATUS --> "+status);
					System.out.println("ECHO REQUEST TIME MS: "+dif);
					System.out.println("ECHO REQUEST TIMEOUT MS: "+timeoutMilis);
					System.out.println("IP Test CONN -->"+host+" STATUS --> "+status);
					if(status){
						break;
					}
				}
				
				if(!status){
					// Unlike the IPv6 service lookup below, a failed IPv6 echo test throws
					// straight away and never reaches the IPv4 fallback.
					throw new HostUnreachableException("All hosts in test lists is unreacheable"+host);
				}
			}else{
				log.info("Skipping pre-connection echo tests, advancing for tests of availability with service hosts");				
			}

			log.debug("Using IPv6 servers...");			
			try {
				container = InetAddressUtil.inet6AddressByNameCheckPortList(hostName, port, timeoutMilis);				
				container.setIPv6();
			} catch (HostUnreachableException e) {
				log.warn("HostUnreachableException for IPv6: "+e.getMessage());
				// Null here sends control into the IPv4 fallback below, the same as an empty
				// result.
				container = null;
			}
		}
		
		// Reached when IPv6 is off, when the IPv6 lookup threw, or when it found no addresses.
		if(container == null || container.isEmpty()){
			if(useIPv6){
				log.debug("no Ipv6 servers found... searching for IPv4 Servers");
			}
			
			if(hostsListTestsConn != null && !hostsListTestsConn.isEmpty()){
				boolean status = false;
				String host = "";
				for(int i = 0; i < hostsListTestsConn.size(); i++ ){
					host = hostsListTestsConn.get(i);
					
					long timeMsBefore = System.currentTimeMillis();
					status = Inet4Address.getByName(host).isReachable(timeoutMilis);
					long dif = System.currentTimeMillis() - timeMsBefore;
					
					log.debug("ECHO REQUEST TIME MS: "+dif);
					log.debug("ECHO REQUEST TIMEOUT MS: "+timeoutMilis);
					log.debug("IP Test CONN -->"+host+" STATUS --> "+status);
					System.out.println("ECHO REQUEST TIME MS: "+dif);
					System.out.println("ECHO REQUEST TIMEOUT MS: "+timeoutMilis);
					System.out.println("IP Test CONN -->"+host+" STATUS --> "+status);
					if(status){
						break;
					}
				}
				
				if(!status){
					throw new HostUnreachableException("All hosts in test lists is unreacheable"+host);
				}
			}else{
				log.info("Skipping pre-connection echo tests, advancing for tests of availability with service hosts");				
			}
			// A HostUnreachableException from the IPv4 lookup propagates; there is no further
			// fallback.
			container = InetAddressUtil.inet4AddressByNameCheckPortList(hostName, port, timeoutMilis);
		}
 
		return container;
	}
	
	
	/**
	 * Returns an InetContainer with the IPv6 addresses of the given host,
	 * after checking IPv6 connectivity against the test hosts list.
	 * 
	 * @param hostsListTestsConn
	 * @param hostName
	 * @param port
	 * @param timeout
	 * @return
	 * @throws UnknownHostException
	 * @throws HostUnreachableException
	 * @throws IOException 
	 */
	public static InetAddressContainer getInet6AddressByNameCheckPortList(List<String> hostsListTestsConn,String hostName, int port,
			int timeout) throws UnknownHostException, HostUnreachableException, IOException {
		// initialized container
		InetAddressContainer container = new InetAddressContainer();

		// check connectivity to some known connectivity hosts if user has specifed list of lists
		boolean isIpv6Connection = hostsListTestsConn == null || hostsListTestsConn.isEmpty() || checkInet6Connection(hostsListTestsConn,timeout);

		// check Ipv6 connectivity
		if (isIpv6Connection) {

			log.debug("Using IPv6 servers...");

			try {
				// Reached when the test list is empty or null, or when checkInet6Connection
				// reported true.
				container = InetAddressUtil.inet6AddressByNameCheckPortList(hostName, port, timeout);
				// Declare Ipv6 preference
				container.setIPv6();
			} catch (HostUnreachableException e) {
				log.warn("HostUnreachableException for IPv6: "+e.getMessage());
				// Callers can get null here, or the empty initial container when the connectivity
				// check fails, and must handle both.
				container = null;
			}

			// check Ipv6 empty list
			if (container == null || container.isEmpty()) {
				log.debug("no Ipv6 servers found...");
			}
		}

		return container;
	}
	
	
	/**
	 * Returns an InetContainer with the IPv4 addresses of the given host,
	 * after checking IPv4 connectivity against the test hosts list.
	 * 
	 * @param hostsListTestsConn
	 * @param hostName
	 * @param port
	 * @param timeout
	 * @return
	 * @throws UnknownHostException
	 * @throws HostUnreachableException
	 * @throws IOException 
	 */
	public static InetAddressContainer getInet4AddressByNameCheckPortList(List<String> hostsListTestsConn,String hostName, int port,
			int timeout) throws UnknownHostException, HostUnreachableException, IOException {
		// initialized container
		InetAddressContainer container = new InetAddressContainer();

		// check connectivity to some known connectivity hosts if user has specifed list of lists
		boolean isIpv4Connection = hostsListTestsConn == null || hostsListTestsConn.isEmpty() || checkInet4Connection(hostsListTestsConn,timeout);

		// check Ipv4 connectivity
		if (isIpv4Connection) {

			log.debug("Using IPv4 servers...");

			try {
				// Reached when the test list is empty or null, or when checkInet4Connection
				// reported true.
				container = InetAddressUtil.inet4AddressByNameCheckPortList(hostName, port, timeout);
			} catch (HostUnreachableException e) {
				log.warn("HostUnreachableException for IPv4: "+e.getMessage());
				// Callers can get null here, or the empty initial container when the connectivity
				// check fails, and must handle both.
				container = null;
			}

			// check Ipv4 empty list
			if (container == null || container.isEmpty()) {
				log.debug("no Ipv4 servers found...");
			}
		}

		return container;
	}
	
	
	/**
	 * Verifies state for at least one reacheable host in the Ipv6 families of addresses. 
	 * 
	 * @param hostsListTestsConn 
	 * 			A list of IP addresses that have to try to be reached over network  
	 *          according to the diagnostic timeout expected by user.<br>
	 * @param timeout
	 * 			The expected network diagnostic timeout to reach at least one of the hosts.
	 * 
	 * @return true if Ipv6 state is connected, false otherwise
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static boolean checkInet6Connection(List<String> hostsListTestsConn,int timeout) throws UnknownHostException, IOException{
		// A null or empty test list yields false, not "assume connected".
		boolean isIpv6Connection = false;

		// check connectivity to some known connectivity hosts if user has
		// specified them
		if (hostsListTestsConn != null && !hostsListTestsConn.isEmpty()) {
			String host = "";
			boolean status = false;
			for (int i = 0; i < hostsListTestsConn.size(); i++) {
				host = hostsListTestsConn.get(i);
				
				// Non-IPv6 entries are not probed, but status keeps the value of the previous
				// entry.
				if(SimetIPAddressUtil.isIpv6Address(host)){
					status = Inet6Address.getByName(host).isReachable(timeout);
				}
				log.debug("ECHO REQUEST TIMEOUT MS: " + timeout);
				log.debug("IP Test CONN -->" + host + " STATUS --> " + status);
				
				if(status){
					break;
				}
			}

			// The result reflects only the last probed IPv6 entry, or the first reachable one.
			isIpv6Connection = status;

			// The host logged is the last entry examined, not necessarily the one that answered.
			log.info("Host reacheability status: " + isIpv6Connection + " -> ("+host+")");
		}else{
			log.info("Hosts lists for check is empty... skipping pre-connection echo tests, advancing for tests of availability with service hosts");
		}
		
		return isIpv6Connection;
	}
	
	
	/**
	 * Verifies state for at least one reacheable host in the Ipv4 families of addresses. 
	 * 
	 * @param hostsListTestsConn 
	 * 			A list of IP addresses that have to try to be reached over network  
	 *          according to the diagnostic timeout expected by user.<br>
	 * @param timeout
	 * 			The expected network diagnostic timeout to reach at least one of the hosts.
	 * 
	 * @return true if Ipv4 state is connected, false otherwise
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static boolean checkInet4Connection(List<String> hostsListTestsConn,int timeout) throws UnknownHostException, IOException{
		// A null or empty test list yields false, not "assume connected".
		boolean isIpv4Connection = false;
		
		// check connectivity to some known connectivity hosts if user has specifed list of lists
		if(hostsListTestsConn != null && !hostsListTestsConn.isEmpty()){

			String host = "";
			boolean status = false;
			for (int i = 0; i < hostsListTestsConn.size(); i++) {
				host = hostsListTestsConn.get(i);
				
				// Non-IPv4 entries are not probed, but status keeps the value of the previous
				// entry.
				if(SimetIPAddressUtil.isIpv4Address(host)){
					status = Inet4Address.getByName(host).isReachable(timeout);
				}
				log.debug("ECHO REQUEST TIMEOUT MS: " + timeout);
				log.debug("IP Test CONN -->" + host + " STATUS --> " + status);
				
				if(status){
					break;
				}
			}

			// The result reflects only the last probed IPv4 entry, or the first reachable one.
			isIpv4Connection = status;

			log.info("Host reacheability status: " + isIpv4Connection + " -> ("+host+")");
		}else{
			log.info("Hosts lists for check is empty... skipping pre-connection echo tests, advancing for tests of availability with service hosts");				
		}
		
		return isIpv4Connection;
	}
	
	
	/**
	 * Returns a container with the IP addresses of the IPv4 family
	 * from a provided hostname with a given destination port and a given timeout in milliseconds.
	 * 
	 * @param hostsListTestsConn
	 * @param hostName The name of the destination host to reach 
	 * @param port 
	 * @param timeout
	 * 
	 * @return
	 * @throws UnknownHostException
	 * @throws HostUnreachableException
	 * @throws IOException
	 */
	public static InetAddressContainer getInetAddressByNameCheckPortList(List<String> hostsListTestsConn,String hostName, int port,
			int timeout) throws UnknownHostException,
			HostUnreachableException, IOException {

		log.info("Resolving name list...");
		
		boolean status = false;
		String host = "";
		if(hostsListTestsConn != null && !hostsListTestsConn.isEmpty()){
			for(int i = 0; i < hostsListTestsConn.size(); i++ ){
				host = hostsListTestsConn.get(i);
				
				long timeMsBefore = System.currentTimeMillis();
				status = Inet4Address.getByName(host).isReachable(timeout);
				long dif = System.currentTimeMillis() - timeMsBefore;
				
				log.debug("ECHO REQUEST TIME MS: "+dif);
				log.debug("ECHO REQUEST TIMEOUT MS: "+timeout);
				log.debug("IP Test CONN -->"+host+" STATUS --> "+status);
				System.out.println("ECHO REQUEST TIME MS: "+dif);
				System.out.println("ECHO REQUEST TIMEOUT MS: "+timeout);
				System.out.println("IP Test CONN -->"+host+" STATUS --> "+status);
				if(status){
					break;
				}
			}
			
			if(!status){
				throw new HostUnreachableException("All hosts in test lists is unreacheable"+host);
			}
		}else{
			log.info("Skipping pre-connection echo tests, advancing for tests of availability with service hosts");				
		}
		
		
		// Inet4Address.getAllByName resolves every family, so IPv6 results are filtered out below.
		InetAddress[] arrayInetAddress = Inet4Address.getAllByName(hostName);
		InetAddressContainer inetAddressContainer = new InetAddressContainer();
		
		for(InetAddress inetAddress : arrayInetAddress){
			// The container holds all IPv4 addresses in resolver order.
			if(SimetIPAddressUtil.isIpv4Address(inetAddress.getHostAddress()))inetAddressContainer.addInetAddress(inetAddress);
		}
		
		for(InetAddress inetAddress : arrayInetAddress){
			if(SimetIPAddressUtil.isIpv4Address(inetAddress.getHostAddress())){
				log.debug("testing connectivity dispatcher for: "+inetAddress.getHostAddress());
			}
			// Only the first address whose port answers within the timeout is moved; the scan
			// stops there.
			if(SimetIPAddressUtil.isIpv4Address(inetAddress.getHostAddress()) && InetAddressUtil.isPortAvailable(new InetSocketAddress(inetAddress, port), timeout)){
				log.debug("tested connectivity dispatcher OK for: "+inetAddress.getHostAddress());
				// Removing and re-adding moves the working address to the end of the container.
				inetAddressContainer.removeInetAddress(inetAddress);
				inetAddressContainer.addInetAddress(inetAddress);
				return inetAddressContainer;
			}
		}
		
		// Also thrown when the name has no IPv4 addresses at all.
		throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
	}

}
