/*
 * Abstraction over the device's IP address queries, letting callers swap implementations.
 */
package br.ralvaro.simet.client.android.data.ip

interface IpAddressDataSource {

    fun getIpV4Address(): String

    fun hasIpV4Address(): Boolean

    fun hasIpV6Address(): Boolean

}
