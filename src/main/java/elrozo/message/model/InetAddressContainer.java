/*
 * Ordered list of resolved addresses that callers take entries from, by IP family or by position.
 * An IPv6 flag is set when an IPv6 address is added.
 */
package elrozo.message.model;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

import elrozo.util.inet.SimetIPAddressUtil;
import elrozo.util.parser.IpAddressParser;

public class InetAddressContainer {

	/**
	 * Package-visible and also returned live by getAddressList, so outside code can change the
	 * list without going through these methods.
	 */
	List<InetAddress> addressList = new LinkedList<>();			
	private boolean ipv6Set = false;
	 
	public void addInetAddress(InetAddress address) {
		if( address != null ) {
			// The flag is only ever set, never cleared, so removing every IPv6 address still
			// leaves isIpv6Set true.
			if (IpAddressParser.isIpv6Address(address.getHostAddress()))
				setIPv6();
			addressList.add(address);
		}
	}

	
	
	/**
	 * Removes and returns the first IPv6 entry. If none exists, it returns the last entry examined
	 * without removing it: for [v4a, v4b] it returns v4b and the list stays the same. On an empty
	 * list it returns null.
	 */
	public  InetAddress removeFirstInet6Address () {
		
		InetAddress address = null;
		
		if( !addressList.isEmpty() ) {
			
			for(int i = 0; i < addressList.size(); i++ ){
				
				address = addressList.get(i);
				if( SimetIPAddressUtil.isIpv6Address(address.getHostAddress()))
					return addressList.remove(i);
			}
		}
		return address;
	}

	/**
	 * Same as removeFirstInet6Address for IPv4: with no IPv4 entry it returns the last element
	 * without removing it, and null when the list is empty.
	 */
	public  InetAddress removeFirstInet4Address () {
		
		InetAddress address = null;
		
		if( !addressList.isEmpty() ) {
			
			for(int i = 0; i < addressList.size(); i++ ){
				
				address = addressList.get(i);
				if( SimetIPAddressUtil.isIpv4Address(address.getHostAddress()))
					return addressList.remove(i);
			}
		}
		return address;
	}
	
	public  void removeInetAddress (InetAddress address) {

		if( address != null )
			addressList.remove(address);
	}

	public InetAddress removeLastInetAddress() {
		if( !addressList.isEmpty() ) {
			int lastPosition = addressList.size() -1; 
			return addressList.remove(lastPosition);
		}
		
		return null;
	}

	public InetAddress removeFirstInetAddress() {
		
		if( !addressList.isEmpty() ) {
			return addressList.remove(0);
		} 
		
		return null;
	}
	
	public boolean isEmpty() {
		return addressList.isEmpty();
	}
	
	/**
	 * Returns "" when the list is empty. A non-empty list with an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public String getHostAddressFromList (int i) {
		String host = "";
		
		if( !addressList.isEmpty() )
			host = addressList.get(i).getHostAddress();
		
		return host;
	}



	public List<InetAddress> getAddressList() {
		return addressList;
	}



	public void setIPv6() {
		this.ipv6Set = true;
	}
	
	public boolean isIpv6Set() {
		return ipv6Set;
	}
}
