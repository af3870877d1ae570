/*
 * Kinds of delay probe a server can be measured with.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net;

public enum ServerRequestType {
	ICMP_ECHO,
	NTP,
	SIMET_RTT
}
