/*
 * Reports whether the device has IPv4 or IPv6 addresses by scanning every network interface,
 * skipping loopback and link-local entries, and returns the first IPv4 address found or an empty
 * string when there is none.
 */
package br.ralvaro.simet.client.android.data.ip

import org.apache.http.conn.util.InetAddressUtils
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class IpAddress : IpAddressDataSource {

    override fun getIpV4Address(): String {
        // The address list is rebuilt on each access, so the check and the lookup each scan the
        // interfaces.
        return if(hasIpV4Address()) ipAddresses.first { InetAddressUtils.isIPv4Address(it) }
        else ""
    }

    override fun hasIpV4Address(): Boolean {
        val ipV4Addresses = ipAddresses.filter { address ->
            InetAddressUtils.isIPv4Address(address)
        }
        return ipV4Addresses.isNotEmpty()
    }

    override fun hasIpV6Address(): Boolean {
        val ipV6Addresses = ipAddresses.filter { address ->
            InetAddressUtils.isIPv6Address(address)
        }
        return ipV6Addresses.isNotEmpty()
    }

    // Get IP addresses
    private val ipAddresses: List<String>
        get() {
            val ipAddresses = Collections.list(NetworkInterface.getNetworkInterfaces())
                .map { networkInterface ->
                    Collections.list(networkInterface.inetAddresses)
                }
            return ipAddresses.map { inetAddresses ->
                inetAddresses
                    .filter { address ->
                        !address.isLoopbackAddress && !address.isLinkLocalAddress
                    }
                    .map { address ->
                        address.hostAddress.uppercase(Locale.getDefault())
                    }
            }.flatten()
        }

}
