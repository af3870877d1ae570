/*
 * Holds what was read about one network interface: its name, display name, its IPv4 and IPv6
 * address strings, and three flags. Instances start empty and are filled through the add and set
 * methods, as listNetworkInterfaces in NetworkUtil does, then read through the getters.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util.net;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Classe que contém todo o tipo de informações possíveis de serem obtidas de uma interface de rede.
 */
public class Interface
{
    /**
     * Both address lists are created once and never replaced. The getters return these same lists,
     * so a caller that changes a returned list changes this object.
     */
    private final List<String> IPv4Addresses;
    private final List<String> IPv6Addresses;
    private String interfaceName;
    private String interfaceDisplayName;
    private boolean isLoopback;
    private boolean isPointToPoint;
    private boolean isSubInterface;

    /**
     * Starts with empty lists, empty names rather than null, and all flags false, so an interface
     * with no addresses or names can still be read without null checks.
     */
    public Interface()
    {
        IPv4Addresses = new ArrayList<>();
        IPv6Addresses = new ArrayList<>();
        interfaceName = "";
        interfaceDisplayName = "";
        isLoopback = false;
        isPointToPoint = false;
        isSubInterface =false;
    }   

    public void addIPv4Address(String IPv4Address)
    {
        IPv4Addresses.add(IPv4Address);
    }

    public void addIPv6Address(String IPv6Address)
    {
        IPv6Addresses.add(IPv6Address);
    }

    public void setInterfaceName(String interfaceName)
    {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceDisplayName(String interfaceDisplayName)
    {
        this.interfaceDisplayName = interfaceDisplayName;
    }
    
    public void setIsLoopback(boolean isLoopback)
    {
        this.isLoopback = isLoopback;
    }

    public void setIsPointToPoint(boolean isPointToPoint)
    {
        this.isPointToPoint = isPointToPoint;
    }

    public void setIsSubInterface(boolean isSubInterface)
    {
        this.isSubInterface = isSubInterface;
    }

    public List<String> getIPv4Addresses()
    {
        return IPv4Addresses;
    }

    public List<String> getIPv6Addresses()
    {
        return IPv6Addresses;
    }

    public String getInterfaceDisplayName()
    {
        return interfaceDisplayName;
    }

    public String getInterfaceName()
    {
        return interfaceName;
    }

    public boolean isIsLoopback()
    {
        return isLoopback;
    }

    public boolean isIsPointToPoint()
    {
        return isPointToPoint;
    }

    public boolean isIsSubInterface()
    {
        return isSubInterface;
    }
    

}
