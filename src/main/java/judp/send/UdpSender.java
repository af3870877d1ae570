/*
 * Base thread for UDP senders, holding a socket, a reusable packet and a sequence counter that
 * subclasses either encode into payloads or read directly.
 */
package judp.send;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public abstract class UdpSender extends Thread {

    protected final DatagramSocket socket;
    protected final DatagramPacket datagramPacket;
    private long counter;

    public UdpSender(DatagramSocket socket, DatagramPacket datagramPacket) {
        this.socket = socket;
        this.datagramPacket = datagramPacket;
        this.counter = 0l;
    }

    /**
     * Writes the counter big-endian into bytes 0–7, then increments it. For example, counter 258
     * yields bytes 0–5 as zero, byte 6 = 1 and byte 7 = 2.
     */
    protected final void encodeCounter(byte[] buffer) {
        long aux = this.counter;
        for (int i = 7; i > 0; i--) {
            buffer[i] = (byte) (aux & 0xFF);
            aux >>= 8;
        }
        buffer[0] = (byte) (aux & 0xFF);
        this.counter++;
    }

    public long getCounterAndIncrement() {
        return this.counter++;
    }
}
