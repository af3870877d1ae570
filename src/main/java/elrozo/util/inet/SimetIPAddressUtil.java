package elrozo.util.inet;

import java.net.InetAddress;

import elrozo.util.parser.IpAddressParser;

/**
 * Textual IP address helpers shared by the connection classes, so every remote and local address
 * is written and classified the same way.
 */
public final class SimetIPAddressUtil {

    /**
     * Only static helpers; instances cannot be made.
     */
    private SimetIPAddressUtil() {
    }

    /**
     * The numeric text of the address (no host name lookup), or null for no address.
     */
    public static String getAddress(InetAddress inetAddress) {
        if (inetAddress == null) {
            return null;
        }
        // Gives the numeric form only; no host name lookup is made here.
        return inetAddress.getHostAddress();
    }

    public static boolean isIpv4Address(String address) {
        // A null address gives false rather than an exception.
        return IpAddressParser.isIpv4Address(address);
    }

    /**
     * Accepts scoped addresses such as "fe80::1%wlan0", as InetAddress.getHostAddress gives them.
     */
    public static boolean isIpv6Address(String address) {
        return IpAddressParser.isIpv6Address(address);
    }
}
