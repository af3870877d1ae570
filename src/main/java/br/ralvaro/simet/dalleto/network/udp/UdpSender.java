/*
 * Base for threads that send one fixed UDP datagram on one socket, counting packets and bytes in a
 * UdpPacketCounterDebug. In run, the thread waits on its own monitor, and each sendTriggerThread
 * call wakes it to send once. send() instead sends directly on the calling thread after writing
 * the packet counter into the first 8 bytes of the payload. run and send share the counter and the
 * debug statistics.
 */
package br.ralvaro.simet.dalleto.network.udp;

import br.ralvaro.simet.dalleto.test.udp.UdpPacketCounterDebug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UdpSender extends Thread {
    private static final Logger log = LoggerFactory.getLogger(UdpSender.class);

    protected final DatagramSocket socket;
    protected final DatagramPacket datagramPacket;
    private final UdpPacketCounterDebug udpPacketCounterDebug;
    /**
     * Starts false, so run exits at once unless setKeepSending(true) is called before the thread
     * starts.
     */
    private volatile boolean keepSending;
    private long counter;

    public UdpSender(DatagramSocket socket, DatagramPacket datagramPacket) {
        this.socket = socket;
        this.datagramPacket = datagramPacket;
        this.udpPacketCounterDebug = new UdpPacketCounterDebug();
        counter = 0;
    }

    /**
     * Waits until someone triggers this thread to send packages.
     */
    @Override
    public void run() {

        synchronized (this) {
            log.info("Starting the thread to send UDP Packages!");
            // The flag is only checked between sends, so clearing it takes effect after the next
            // wake-up.
            while (isKeepSending()) {
                try {
                    wait();
                    log.debug("trigger udp");
                    socket.send(datagramPacket);
                    udpPacketCounterDebug.addPkt();
                    udpPacketCounterDebug.addData(datagramPacket.getData().length);
                } catch (IOException er) {
                } catch (InterruptedException er2) {
                    // An interrupt does not end the loop; the thread goes back to waiting while
                    // keepSending is true.
                    log.debug("InterruptedException: " + er2.getMessage());
                }
            }
        }
    }

    /**
     * Sending a trigger to send packages
     */
    public synchronized void sendTriggerThread() {
        // Must be called while the thread is inside wait(); a trigger sent at any other moment is
        // not kept.
        notifyAll();
    }


    /**
     * método que implementa o envio
     */
    public void send() throws IOException {
        encodeCounter(datagramPacket.getData());
        try {
            socket.send(datagramPacket);
        } catch (IOException e) {
        }
        udpPacketCounterDebug.addPkt();
        udpPacketCounterDebug.addData(datagramPacket.getData().length);
    }

    /**
     * encapsula um número long em um conjunto de 8 bytes
     *
     * @param buf local onde será feito a copia do número em binário
     */
    protected final void encodeCounter(byte[] buf) {
        long value = counter;
        for (int i = 7; i > 0; --i) {
            buf[i] = (byte) (value & 0xFF);
            value = value >> 8;
        }
        buf[0] = (byte) (value & 0xFF);
        counter++;
    }

    /**
     * Uses the same counter as encodeCounter, so calls to both consume one sequence.
     */
    public long getCounterAndIncrement() {
        return counter++;
    }


    public UdpPacketCounterDebug getUdpPacketCounterDebug() {
        return udpPacketCounterDebug;
    }

    public boolean isKeepSending() {
        return keepSending;
    }

    public void setKeepSending(boolean keepSending) {
        this.keepSending = keepSending;
    }
}
