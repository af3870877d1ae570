/*
 * Lists the four UDP upload message keys: time, interval, package size and result.
 */
package br.ralvaro.simet.dalleto.test.udp.message;

public enum MessageDataUDP {

    UDPUPLOADTIME, UDPUPLOADINTERVAL, UDPUPLOADPACKAGESIZE, UDPUPLOADRESULT,

}
