/*
 * Passes a socket and packet to UdpSender unchanged; TestUdpThread casts to this type to reach the
 * debug counter.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.network.udp.UdpSender;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpClientSender extends UdpSender {

    public UdpClientSender(final DatagramSocket socket, final DatagramPacket packet) {
        super(socket, packet);
    }

}
