/*
 * Reads the host's network interfaces through java.net.NetworkInterface and turns them into
 * Interface objects or into a single address string. listNetworkInterfaces walks every interface
 * once, copying its flags, names and addresses. As a side effect it prints each interface's
 * sub-interfaces to standard output. getIPAddress scans the same enumeration and stops at the
 * first usable address of the requested family. Both methods cut the '%' scope suffix from IPv6
 * text and upper-case it, so IPv6 addresses from either method share one form.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util.net;

import elrozo.util.inet.SimetIPAddressUtil;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtil
{
    private static final Logger log = LoggerFactory.getLogger(NetworkUtil.class);

    /**
     * Retorna a lista de interfaces de rede do sistema.
     *
     * @TODO: Excetuar as interfaces ponto a ponto e as sub-interfaces
     * @return List<Interface>  Lista de interfaces de rede do sistema
     * @throws SocketException
     */
    public List<Interface> listNetworkInterfaces() throws SocketException
    {
        Enumeration<NetworkInterface> enumNetworkInterfaces =
                NetworkInterface.getNetworkInterfaces();

        List<Interface> interfaces = new ArrayList<>();

        for (final NetworkInterface ni :
                Collections.list(enumNetworkInterfaces))
        {
            Interface ni_i = new Interface();

            if (ni.isLoopback())
            {
                ni_i.setIsLoopback(true);
            }

            if (ni.isPointToPoint())
            {
                ni_i.setIsPointToPoint(true);
            }

            ni_i.setInterfaceDisplayName(ni.getDisplayName());
            ni_i.setInterfaceName(ni.getName());

            for (final InetAddress address :
                    Collections.list(ni.getInetAddresses()))
            {
                String ipAddress = address.getHostAddress();

                // Each address goes to at most one list. Text the helper treats as IPv4 goes to
                // the IPv4 list. Other text is added to the IPv6 list only if it contains '%': for
                // example fe80:0:0:0:0:0:0:1%eth0 is stored as FE80:0:0:0:0:0:0:1, while text with
                // no '%' is not stored.
                if ((SimetIPAddressUtil.isIpv4Address(ipAddress)))
                {
                    ni_i.addIPv4Address(ipAddress);
                }
                else if (ipAddress.contains("%"))
                {
                    int i = ipAddress.indexOf('%');
                    if (i >= 0)
                    {
                        ipAddress = ipAddress.substring(0, i);
                    }
                    ni_i.addIPv6Address(ipAddress.toUpperCase());
                }

            }

            interfaces.add(ni_i);
            // Sub-interfaces are only printed, not added to the returned list. A SocketException
            // while reading them propagates out of listNetworkInterfaces.
            displaySubInterfaces(ni);
        }
        return interfaces;
    }

    /**
     * For each sub-interface of ni, prints its display name, its name and every address, indented
     * with a tab. Nothing is printed when ni has no sub-interfaces.
     */
    private void displaySubInterfaces (NetworkInterface ni)
            throws SocketException {
        for (NetworkInterface sni :
                Collections.list (ni.getSubInterfaces()))
        {
            System.out.printf("\tSub Interface Display name: %s\n",
                    sni.getDisplayName());
            System.out.printf("\tSub Interface Name: %s\n",
                    sni.getName());
            for (InetAddress subInterfaceAddress :
                    Collections.list(sni.getInetAddresses()))
            {
                System.out.printf("\t Sub Interface Address: %s\n",
                        subInterfaceAddress.getHostAddress());
            }
        }
    }

    /**
     * Returns the first address of the requested family across all interfaces, in enumeration
     * order, skipping loopback addresses and text starting with fe80:. An empty string means
     * nothing matched or the interface list could not be read; the latter is logged as a warning
     * rather than thrown.
     */
    public String getIPAddress(IP ip) {
        String ipAddress = "";
        try {
            for (NetworkInterface netint :
                    Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(netint.getInetAddresses()))
                {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address.getHostAddress().startsWith("fe80:")) {
                        continue; // Ignorando endereço local v6
                    }
                    ipAddress = address.getHostAddress();
                    boolean isIPv4 = SimetIPAddressUtil.isIpv4Address(ipAddress);
                    if (ip == IP.V4) {
                        if (isIPv4) {
                            return ipAddress;
                        }
                    }
                    else {
                        // For V6, a non-IPv4 address is returned only when its text contains '%'.
                        // For example 2001:db8:0:0:0:0:0:1%2 yields 2001:DB8:0:0:0:0:0:1, while
                        // text without '%' is passed over and the scan continues.
                        if (!isIPv4) {
                            // É IPv6
                            if (ipAddress.contains("%")) {
                                // Remove o número da interface do IP
                                int i = ipAddress.indexOf('%');
                                if (i < 0) {
                                    ipAddress = ipAddress.toUpperCase();
                                }
                                else {
                                    ipAddress = ipAddress.substring(0, i).toUpperCase();
                                }
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            log.warn("SocketException: " + ex.getMessage());
        }
        return "";
    }

    public enum IP {
        V4,
        V6
    }

}
