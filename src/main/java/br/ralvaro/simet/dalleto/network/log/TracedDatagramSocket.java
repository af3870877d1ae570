package br.ralvaro.simet.dalleto.network.log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DatagramSocket used when trace logging is on: every datagram sent is recorded, with its
 * System.nanoTime() and size, in TestResultCompliance, and sends and receives are traced.
 */
public class TracedDatagramSocket extends DatagramSocket {

    private static final Logger log = LoggerFactory.getLogger(TracedDatagramSocket.class);

    public TracedDatagramSocket() throws SocketException {
        super();
    }

    @Override
    public void send(DatagramPacket packet) throws IOException {
        // Recorded before the send, so the time is taken when sending starts and the packet is
        // counted even if send throws.
        TestResultCompliance.getInstance().adiciona_pacote(System.nanoTime(), packet.getLength());
        super.send(packet);
        // Logged only after a successful send.
        log.trace("sent " + packet.getLength() + " bytes to " + packet.getSocketAddress());
    }

    @Override
    public void receive(DatagramPacket packet) throws IOException {
        // receive blocks until a datagram arrives, and then getLength() is the received size
        // rather than the buffer size.
        super.receive(packet);
        log.trace("received " + packet.getLength() + " bytes from " + packet.getSocketAddress());
    }
}
