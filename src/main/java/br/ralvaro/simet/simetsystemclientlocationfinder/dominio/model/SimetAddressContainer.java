package br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds resolved addresses in insertion order; null entries are never stored, and the IPv6 flag
 * can only be switched on, never back off.
 */
public class SimetAddressContainer {

    List<InetAddress> addressList;
    private boolean ipv6Set = false;
    
    public SimetAddressContainer() {
        addressList 		= new LinkedList<InetAddress>();
    }
    
    /**
     * Adiciona um elemento a lista.
     * 
     * @param ina
     */
    public void addInetAddress(InetAddress ina) {
        if(ina != null) {
            addressList.add(ina);
        }
    }
    
    /**
     * Removerá uma instancia de InetAddress, caso contida
     * na lista de InetAddress.
     * 
     * @param ina
     */
    public void removeInetAddress(InetAddress ina) {
    	if(ina != null) {
            addressList.remove(ina);
    	}
    }
    
    /**
     * Remove o último elemento da lista de InetAddress.
     * 
     * @param ina
     */
    public void removeLastInetAddress(InetAddress ina) {
        // The argument is only checked for null; the last element is removed whatever address is
        // passed.
        if(ina != null && !addressList.isEmpty()) {
            addressList.remove(addressList.size() - 1);
        }
    }
    
    /**
     * Remove a primeira instancia da classe <b>InetAddress</b>
     * da lista.
     * 
     * @param ina
     */
    public void removeFirstInetAddress(InetAddress ina) {
        // As with the last-element removal, the passed address only gates the call and the head of
        // the list is always dropped.
        if(ina != null && !addressList.isEmpty()) {
            addressList.remove(0);
        }
    }
    
	public void setIPv6() {
		ipv6Set = true;
	}

	public boolean isIpv6Set() {
		return ipv6Set;
	}
    
}
