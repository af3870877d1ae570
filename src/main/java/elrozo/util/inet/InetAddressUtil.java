/*
 * Resolves host names through DNS and picks addresses that answer, either to
 * InetAddress.isReachable or to a TCP connection on a given port. Most lookup methods follow one
 * pattern: fetch every address for the name, test them in the order getAllByName returns, return
 * the first that passes, and throw HostUnreachableException when none does. An
 * UnknownHostException from the lookup itself is never caught here and reaches the caller. The
 * port-list variants first gather every address of one family and then move the address that
 * accepted a connection to the end, and inetAddressByNameCheckPortList tries the IPv6 container
 * variant before falling back to IPv4. The isPortAvailable overloads are the TCP probes that the
 * port-checking lookups call, and no state is shared beyond the logger and the constant timeouts.
 */
package elrozo.util.inet;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import elrozo.exception.HostUnreachableException;
import elrozo.message.model.InetAddressContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility method to check if an address is reachable
 */
public class InetAddressUtil {

    /**
     * Shared by all methods; each IOException caught during a scan is logged as a warning and then
     * swallowed so the loop can move on to the next address.
     */
    private final static Logger log = LoggerFactory.getLogger(InetAddressUtil.class);
    /**
     * Milliseconds given to InetAddress.isReachable by the methods that take no timeout argument,
     * and also the connect timeout in isHostReachable.
     */
    private static final int DEFAULT_TIMEOUT_ADDRESS_CHECK = 3000;
    /**
     * Connect timeout in milliseconds, used only by the two getInetSocketAddressByNameCheckAddr
     * overloads after the isReachable probe, so an address that answers the probe but not the port
     * can cost up to about 5 more seconds.
     */
    private static final int DEFAULT_TIMEOUT_PORT_CHECK = 5000;
    /**
     * TCP port that isHostReachable connects to; a refused connection there still proves the host
     * is up, so the port need not be open.
     */
    private static final int DEFAULT_TEST_PORT_HOST_REACHABLE = 8080;

    /**
     * Given a hostname, we perform a DNS lookup, we get all the IP addresses associated with it.
     * Scan through the IP(s) and return the first valid reachable one.
     * @param hostName - you can either pass in an IP or a hostname
     * @return - Reachable ip address
     */
    public static String getHostAddress(String hostName) throws UnknownHostException, HostUnreachableException {
        // getAllByName returns every resolved address, or parses a literal without a lookup, and
        // throws UnknownHostException when nothing resolves, which this method passes on
        // untouched.
        InetAddress[] addresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : addresses ) {
            try {
                // isReachable uses an ICMP echo when it can and otherwise a TCP connection to the
                // echo port, so a host that blocks these can report false while serving other
                // ports; false just moves on to the next address.
                if(address.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK)) {
                    return address.getHostAddress();
                }
            } catch (IOException e) {
            	// An IOException on one address is logged and the loop continues, so one failing
            	// address does not stop the others from being tried.
            	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
                
            
            }
        }
        // Reached only when no address answered within the timeout, including when every probe
        // threw.
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    
    public static String getInet6HostAddress(String hostName) throws UnknownHostException, HostUnreachableException {
        // getAllByName is a static method of InetAddress, so calling it through Inet6Address does
        // not limit the result to IPv6; the isIpv6Address filter below does that.
        InetAddress[] addresses = Inet6Address.getAllByName(hostName);
        for (InetAddress address : addresses ) {
            try {
            	// Entries rejected by isIpv6Address are skipped without a probe, so a host with
            	// only IPv4 records ends in HostUnreachableException rather than an IPv4 result.
            	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
					if(address.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK)) {
						return address.getHostAddress();
					}
            	}
                
            } catch (IOException e) {
               	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
            	            
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    /**
     * No reachability test is made, and each IPv6 entry overwrites the previous one, so with two
     * IPv6 records the second is returned. If no entry passes the filter, the initial value of
     * address_a comes back instead of an exception.
     */
    public static String getInet6HostAddressNC(String hostName) throws UnknownHostException {
        InetAddress[] addresses = Inet6Address.getAllByName(hostName);
        String address_a = "";
        for (InetAddress address : addresses ) {
            
            	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
            		address_a = address.getHostAddress();
            	}
            
        }
       return address_a;
    }

    /**
     * Given a hostname, we perform a DNS lookup, we get all the IP addresses associated with it.
     * Scan through the IP(s) and return the first valid reachable one.
     * @param hostName - you can either pass in an IP or a hostname
     * @return - Reachable ip address
     */
    public static String getHostAddress(String hostName, int timeout) throws UnknownHostException, HostUnreachableException {
        // Same scan as the single-argument getHostAddress, but each probe waits up to the caller's
        // timeout in milliseconds, so the worst case is about timeout times the number of
        // addresses.
        InetAddress[] addresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : addresses ) {
            try {
                if(address.isReachable(timeout)) {
                    return address.getHostAddress();
                }
            } catch (IOException e) {
            	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
            	            
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    public static String getInet6HostAddress(String hostName, int timeout) throws UnknownHostException, HostUnreachableException {
        // Like the other IPv6 method, only IPv6 entries are tested, so an IPv4 address is never
        // returned.
        InetAddress[] addresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : addresses ) {
            try {
            	// The && short-circuits, so isReachable runs only for entries already accepted as
            	// IPv6, and other entries cost no probe time.
            	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress()) && address.isReachable(timeout)) {
                    return address.getHostAddress();
                }
            	
            } catch (IOException e) {
            	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
            	            
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }

    /**
     * Similar to the getHostAddress but returns the InetAddress instead
     * @param hostName
     * @return Reachable Host Address
     * @throws java.net.UnknownHostException
     * @throws HostUnreachableException
     */
    public static InetAddress getInetAddressByName(String hostName) throws UnknownHostException, HostUnreachableException {
        // Returns the InetAddress object itself rather than its text form, so the caller keeps the
        // host name it was resolved from.
        InetAddress[] addresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : addresses ) {
            try {
                if(address.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK)) {
                    return address;
                }
            } catch (IOException e) {
            	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
            	            
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    
    /**
     * Probes every address instead of stopping at the first success; each silent one can cost up
     * to 3000 ms, so three silent addresses delay the result by about 9 seconds.
     */
    public static List<InetAddress> getInetAddressListByName(String hostName) throws UnknownHostException, HostUnreachableException {
    	InetAddress[] listAdr = InetAddress.getAllByName(hostName);
    	List<InetAddress> listR = new ArrayList<InetAddress>();
        for (InetAddress ip : listAdr ) {
            try {
                if(ip.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK)) {
                	listR.add(ip);
                }
            } catch (IOException e) {
            	if(log.isDebugEnabled()){
            		log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}
            	            
            }
        }
        // An empty result becomes HostUnreachableException, so a returned list always holds at
        // least one address.
        if(listR.isEmpty()){
        	throw new HostUnreachableException("The specified host is unreacheable");
        }
        
        log.debug("Host status OK - Address list size: "+ listR.size());
        return listR;
    }
    
    
    public static InetAddressContainer inetAddressByNameCheckPortList(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException{
    	// This container is replaced by whichever lookup below returns, so it only serves as a
    	// non-null starting value.
    	InetAddressContainer container_a = new InetAddressContainer();
    	
    	log.debug("Using IPv6 servers...");
    	// IPv6 is tried first. Only HostUnreachableException is caught, so an UnknownHostException
    	// from the IPv6 lookup propagates and the IPv4 fallback is never attempted.
    	try{
	        container_a = inet6AddressByNameCheckPortList(hostName, portNumber, timeout);
	        container_a.setIPv6();
	    }catch(HostUnreachableException e){
	    	log.warn("HostUnreachableException for IPv6: "+e.getMessage());
	    	// Setting null records the failure so the check below takes the IPv4 path.
	    	container_a = null;
	    }
    	
	    // Falls back to the IPv4 variant when IPv6 failed or produced an empty container; a
	    // HostUnreachableException from that fallback goes straight to the caller.
	    if(container_a == null || container_a.isEmpty()){
    		log.debug("no Ipv6 servers found... searching for IPv4 Servers");
    		container_a =  inet4AddressByNameCheckPortList(hostName, portNumber, timeout);   		
    	}

    	return container_a;
    }
    

    /**
     * Check the host name (get its addresses) and test the dispatcher port
     * @param hostName
     * @param portNumber the portNumber to test, i.e. the dispatcher port
     * @return
     * @throws UnknownHostException
     * @throws HostUnreachableException
     */
    public static List<InetAddress> getInet4AddressByNameCheckPortList(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {   	
        // Inet4Address.getAllByName is the inherited InetAddress method and returns all families,
        // so both loops below filter with isIpv4Address.
        InetAddress[] inet4Addresses = Inet4Address.getAllByName(hostName);
    	
    	List<InetAddress> listR = new LinkedList<InetAddress>();
        
    	// The first pass collects every IPv4 address before any probing, so the returned list also
    	// holds addresses that failed or were never tested.
    	for (InetAddress address : inet4Addresses ) {
    		if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
    			listR.add(address);
    		}
		}
    	
        for (InetAddress address : inet4Addresses ) {
        	
        	// This check only guards the log line; the identical check below guards the probe.
        	if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
        		log.debug("testing connectivity dispatcher for: "+address.getHostAddress());
        	}
        	
        	if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
            	
            	// Opens a TCP connection with the caller's timeout; the first address that accepts
            	// ends the scan, and later ones are left untested.
            	if(isPortAvailable(new InetSocketAddress(address, portNumber), timeout)){
            		log.debug("tested connectivity dispatcher OK for: "+address.getHostAddress());
            		// Moving the answering address to the tail marks it: for [A, B, C] where B
            		// answers, the list becomes [A, C, B], so the working address is always the
            		// last element.
            		listR.remove(address);            		
            		listR.add(address);
            		
            		return listR;
            	}
            }
        }
        // Thrown when no IPv4 entry accepted a connection, including when the name has only IPv6
        // records.
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }
    
    /**
     * Same two-pass scan as getInet4AddressByNameCheckPortList, but addresses go into an
     * InetAddressContainer instead of a list.
     */
    public static InetAddressContainer inet4AddressByNameCheckPortList(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {
        InetAddress[] inet4Addresses = Inet4Address.getAllByName(hostName);
    	InetAddressContainer container_a = new InetAddressContainer();
    	
    	for (InetAddress address : inet4Addresses ) {
    		if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
    			container_a.addInetAddress(address);
    		}
		}
    	
        for (InetAddress address : inet4Addresses ) {
        	
        	if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
        		log.debug("testing connectivity dispatcher for: "+address.getHostAddress());
        	}
        	
        	if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
            	
            	if(isPortAvailable(new InetSocketAddress(address, portNumber), timeout)){
            		log.debug("tested connectivity dispatcher OK for: "+address.getHostAddress());
            		// Remove then add mirrors the move-to-tail of the list variant; where the
            		// answering address ends up depends on InetAddressContainer.
            		container_a.removeInetAddress(address);
            		container_a.addInetAddress(address);
            		
            		return container_a;
            	}
            }
        }
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }
    
    /**
     * IPv6 twin of getInet4AddressByNameCheckPortList: the same collect-then-probe passes and the
     * same move-to-tail of the first address that accepts, with only isIpv6Address entries
     * considered.
     */
    public static List<InetAddress> getInet6AddressByNameCheckPortList(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {   	
        InetAddress[] inet6Addresses = Inet6Address.getAllByName(hostName);
    	
    	List<InetAddress> listR = new LinkedList<InetAddress>();
        
    	for (InetAddress address : inet6Addresses ) {
    		if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
    			listR.add(address);
    		}
		}
    	
        for (InetAddress address : inet6Addresses ) {
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
        		log.debug("testing connectivity dispatcher for: "+address.getHostAddress());
        	}
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
            	
            	if(isPortAvailable(new InetSocketAddress(address, portNumber), timeout)){
            		log.debug("tested connectivity dispatcher OK for: "+address.getHostAddress());
            		listR.remove(address);            		
            		listR.add(address);
            		
            		return listR;
            	}
            }
        }
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }
    
    
    
    /**
     * The IPv6 container variant that inetAddressByNameCheckPortList calls first; on success it
     * also calls setIPv6 on the container it returns.
     */
    public static InetAddressContainer inet6AddressByNameCheckPortList(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {
        InetAddress[] inet6Addresses = Inet6Address.getAllByName(hostName);
    	InetAddressContainer container_a = new InetAddressContainer();
    	
    	log.debug("HOSTNAME: "+hostName);
    	// Logs the count before filtering, which includes any non-IPv6 entries the lookup
    	// returned.
    	log.debug("INET ADDR LENGTH: "+inet6Addresses.length);
    	
    	for (InetAddress address : inet6Addresses ) {
    		
    		log.debug("HOST ADDRESS: "+address.getHostAddress());
    		
    		if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
    			container_a.addInetAddress(address);
    		}
		}
    	
        for (InetAddress address : inet6Addresses ) {
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
        		log.debug("testing connectivity dispatcher for: "+address.getHostAddress());
        	}
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
            	
            	// Uses the two-argument isPortAvailable, so the operating system picks the local
            	// source address.
            	if(isPortAvailable(new InetSocketAddress(address, portNumber), timeout)){
            		log.debug("tested connectivity dispatcher OK for: "+address.getHostAddress());
            		container_a.removeInetAddress(address);
            		container_a.addInetAddress(address);
            		// Only the success path marks the container as IPv6; the failure path returns
            		// no container at all.
            		container_a.setIPv6();
            		
            		return container_a;
            	}
            }
        }
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }
    
    
    
    /**
     * Same as the other IPv6 container variant, except that the probe connections leave from the
     * given local address.
     */
    public static InetAddressContainer inet6AddressByNameCheckPortList(String hostName, String localIPAddr_a, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {
        InetAddress[] inet6Addresses = Inet6Address.getAllByName(hostName);
    	InetAddressContainer container_a = new InetAddressContainer();
    	// Resolves the source address before any probing; a value that cannot be resolved throws
    	// UnknownHostException here.
    	InetAddress localInetAddr = InetAddress.getByName(localIPAddr_a);
    	log.debug("HOSTNAME: "+hostName);
    	log.debug("INET ADDR LENGTH: "+inet6Addresses.length);
    	
    	for (InetAddress address : inet6Addresses ) {
    		
    		log.debug("HOST ADDRESS: "+address.getHostAddress());
    		
    		if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
    			container_a.addInetAddress(address);
    		}
		}
    	
        for (InetAddress address : inet6Addresses ) {
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
        		log.debug("testing connectivity dispatcher for: "+address.getHostAddress());
        	}
        	
        	if(SimetIPAddressUtil.isIpv6Address(address.getHostAddress())){
            	
            	// The four-argument isPortAvailable binds to localInetAddr and connects without a
            	// connect timeout of its own, so timeout only becomes a read timeout, and a silent
            	// target waits for the operating system's connect limit.
            	if(isPortAvailable(address, portNumber, localInetAddr, timeout)){
            		log.debug("tested connectivity dispatcher OK for: "+address.getHostAddress());
            		container_a.removeInetAddress(address);
            		container_a.addInetAddress(address);
            		container_a.setIPv6();
            		
            		return container_a;
            	}
            }
        }
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }
    
    
    public static InetAddress getInetAddressByNameCheckPort(String hostName, int portNumber, boolean checkIPV6, int timeout) throws UnknownHostException, HostUnreachableException {
        // The IPv4 lookup runs first even when checkIPV6 is true, so an unresolvable name fails
        // here before any IPv6 attempt.
        InetAddress[] inet4Addresses = Inet4Address.getAllByName(hostName);
        
        // When enabled, IPv6 addresses are probed before any IPv4 one, so a host that accepts the
        // port on both families is returned as IPv6.
        if(checkIPV6){
			InetAddress[] inet6Addresses = Inet6Address.getAllByName(hostName);
			for(InetAddress inet6Address : inet6Addresses){
				log.debug("Address for this name: "+inet6Address.getHostAddress());
				if(SimetIPAddressUtil.isIpv6Address(inet6Address.getHostAddress())){
					if(isPortAvailable(new InetSocketAddress(inet6Address, portNumber), timeout)){
						return inet6Address;
					}
				}
			} 	
        }
        
        
       // No isReachable step here: only the TCP connection to portNumber decides, waiting up to
       // timeout ms per address.
       for (InetAddress address : inet4Addresses ) {
        	
        	log.debug("checking connectivity for: "+address.getHostAddress());
        	
        	if(SimetIPAddressUtil.isIpv4Address(address.getHostAddress())){
            	
            	if(isPortAvailable(new InetSocketAddress(address, portNumber), timeout)){
            		return address;
            	}
            }
        }
        throw new HostUnreachableException("The specified host "+hostName+" is unreacheable");
    }

    /**
     * Similar to getInetAddressByName but also checks a specific port if it is reachable
     * @param hostName
     * @param portNumber the portNumber to test
     * @return
     * @throws UnknownHostException
     * @throws HostUnreachableException
     */
    public static InetAddress getInetAddressByNameCheckPort(String hostName, int portNumber, int timeout) throws UnknownHostException, HostUnreachableException {
        // Each address must pass isReachable and then accept a connection, each bounded by
        // timeout, so one address can take up to about twice timeout.
        InetAddress[] inetAddresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : inetAddresses ) {
            try {
                // A host whose isReachable probe fails is rejected here even when portNumber is
                // open, because the && skips the port test.
                if(address.isReachable(timeout)   &&
                    isPortAvailable(new InetSocketAddress(address, portNumber), timeout))
                {
                    return address;
                }
            } catch (IOException e) {
                if(log.isDebugEnabled()){
            		 log.warn("IOException: Address " + hostName + e.getMessage());
            	}else{
            		 log.warn("IOException: Address " + hostName + e.getMessage(), e);
            	}
            	  
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    /**
     * Check if the address given is reachable (given the InetSocketAddress, i.e., Address + pre-configured port)
     * Check a specific port if it is reachable
     * @param hostName
     * @param portNumber the portNumber to test
     * @return
     * @throws UnknownHostException
     * @throws HostUnreachableException
     */
    public static InetSocketAddress getInetSocketAddressByNameCheckAddr(String hostName, int portNumber) throws UnknownHostException, HostUnreachableException {
        // Uses the fixed 3000 ms probe and 5000 ms connect timeouts, and returns a new
        // InetSocketAddress pairing the first passing address with portNumber.
        InetAddress[] inetAddresses = InetAddress.getAllByName(hostName);
        for (InetAddress address : inetAddresses ) {
            try {
                if(address.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK) &&
                    isPortAvailable(new InetSocketAddress(address, portNumber), DEFAULT_TIMEOUT_PORT_CHECK))
                {
                    return new InetSocketAddress(address, portNumber);
                }              
                
            } catch (IOException e) {
                if(log.isDebugEnabled()){
           		     log.warn("IOException: Address " + hostName + e.getMessage());
           	    }else{
           		     log.warn("IOException: Address " + hostName + e.getMessage(), e);
           	    }	            	
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    public static InetSocketAddress getInetSocketAddressByNameCheckAddr(InetAddress inetAddr, int portNumber) throws UnknownHostException, HostUnreachableException {
        // getHostName may do a reverse lookup whose result is resolved forward again, so the
        // address returned can differ from inetAddr; if the reverse lookup yields only the
        // literal, the scan covers just that address.
        InetAddress[] inetAddresses = InetAddress.getAllByName(inetAddr.getHostName());
        for (InetAddress address : inetAddresses ) {
            try {
                if(address.isReachable(DEFAULT_TIMEOUT_ADDRESS_CHECK) &&
                    isPortAvailable(new InetSocketAddress(address, portNumber), DEFAULT_TIMEOUT_PORT_CHECK))
                {
                    return new InetSocketAddress(address, portNumber);
                }              
                
            } catch (IOException e) {
                if(log.isDebugEnabled()){
           		     log.warn("IOException: Address " + inetAddr.getHostAddress() + e.getMessage());
           	    }else{
           		     log.warn("IOException: Address " + inetAddr.getHostAddress() + e.getMessage(), e);
           	    }	            	
            }
        }
        throw new HostUnreachableException("The specified host is unreacheable");
    }
    
    

    /**
     * Tests if a remote port is open/listening
     * @param addr - Socket address/port to test
     * @param timeout - timeout to wait for remote connection
     * @return - true if port is open, false if not.
     */
    public static boolean isPortAvailable(SocketAddress addr, int timeout) {
        // Starts false so every failure, from refusal to timeout, reports false; only a completed
        // connect sets it.
        boolean success = false;
        // An unconnected socket lets connect take an explicit timeout; a timeout of 0 means
        // waiting without limit.
        Socket socket = new Socket();
        try {
            socket.connect(addr, timeout);
            success = true;
        } catch (IOException e) {

        	if(log.isDebugEnabled()){
        		log.warn("IOException: " + e.getMessage());
        	}else{
        		 log.warn("IOException: " + e.getMessage(), e);
        	}
            
        } finally {
            try {
                // The socket is closed in every case, so a successful probe opens the connection
                // and drops it at once.
                socket.close();
            } catch (IOException e) {
            	if(log.isDebugEnabled()){
            		log.warn("IOException: " + e.getMessage());
            	}else{
            		 log.warn("IOException: " + e.getMessage(), e);
            	}
               
            }
        }

        return success;
    }
    
    /**
     * Check if a remote port is open/listening, using a specified local source address
     * @param remoteAddr - remote address to test
     * @param remotePort - remote port to test
     * @param localAddr - local source address
     * @param timeout - read timeout set on the socket once connected
     * @return - true if port is open, false if not.
     */
    public static boolean isPortAvailable(InetAddress remoteAddr, int remotePort, InetAddress localAddr, int timeout) {
        boolean success = false;
        Socket socket = null;
        try {
            socket = new Socket(remoteAddr, remotePort, localAddr,0); //connects from localAddr (any free local port) to remoteAddr:remotePort
            // setSoTimeout applies only to later reads; the connect already finished inside the
            // constructor, so this value does not bound the probe.
            socket.setSoTimeout(timeout);
            success = true;
            
        } catch (IOException e) {

        	if(log.isDebugEnabled()){
        		log.warn("IOException: " + e.getMessage());
        	}else{
        		 log.warn("IOException: " + e.getMessage(), e);
        	}
            
        } finally {
        	// The constructor may throw before the assignment, leaving socket null, hence the
        	// check before closing.
        	if(socket != null){
        		try {
                    socket.close();
                } catch (IOException e) {
                	if(log.isDebugEnabled()){
                		log.warn("IOException: " + e.getMessage());
                	}else{
                		 log.warn("IOException: " + e.getMessage(), e);
                	}
                   
                }	
        	}
        }
        return success;
    }
    
    
    /**
     * Tests an IP address for connectivity
     * A refused connection also counts as reachable, since the host answered.
     * @param inetAddr - the IP address to check
     * @return - true if the address is considered reachable, false if not.
     */
    public static boolean isHostReachable(InetAddress inetAddr) {
    	   	
    	boolean result = false;    	
    	//normalmente la porta non è self listening sul dns del server remoto
    	InetSocketAddress socketAddr = new InetSocketAddress(inetAddr, DEFAULT_TEST_PORT_HOST_REACHABLE);    	 	
    	Socket socket = null;
    	
    	try {
    	    socket = new Socket();

    	    // don't linger when trying to close socket
    	    socket.setSoLinger(true, 0);
    	    // A zero read timeout would let reads block forever, but no read is made, so only the
    	    // connect timeout below bounds the probe.
    	    socket.setSoTimeout(0);

    	    // try to connect to host
    	    socket.connect(socketAddr, DEFAULT_TIMEOUT_ADDRESS_CHECK);
    	    result = true;
    	    
    	} catch(ConnectException ce) {
    		// ConnectException, thrown when the port refuses the connection, means the host itself
    		// answered, so it counts as reachable; this catch must come before IOException because
    		// ConnectException is its subclass.
    		result = true;        
    	    
    	} catch(IOException ioe) {
    		// Any other IOException, such as a SocketTimeoutException after 3000 ms or no route to
    		// the host, means no answer and yields false.
    		result = false;        
    	} 
    	finally{

    	    if(socket != null) {

    	        try {
    	            // With linger set to 0 above, close resets the connection instead of doing a
    	            // normal shutdown.
    	            socket.close();
    	            
    	        } catch(IOException ioe) {
    	            // closing the socket failed
    	        }
    	    }
    	}

    	return result;
    	
    	
    }
   

}
