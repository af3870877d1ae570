/*
 * Sends sequence-numbered, timestamped packets at a fixed interval for a fixed duration. Each
 * iteration writes the counter into bytes 0–7 and System.nanoTime into the packet's own data
 * array, then sends the packet and sleeps.
 */
package judp.send;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpSender4Rtt extends UdpSender {

    private final long intervalBetweenPackages;
    private final byte[] buffer;
    private final long time4SendingPackages;

    public UdpSender4Rtt(DatagramSocket socket, DatagramPacket datagramPacket, long intervalBetweenPackages,
            long time4SendingPackages) {
        super(socket, datagramPacket);
        this.intervalBetweenPackages = intervalBetweenPackages;
        // Holds the packet's backing array, so writes to it change what is sent without calling
        // setData. The array must be at least 16 bytes long.
        this.buffer = datagramPacket.getData();
        this.time4SendingPackages = time4SendingPackages;
    }

    @Override
    public void run() {
        long aux;
        final long endTimeInMillis = System.currentTimeMillis() + this.time4SendingPackages;
        try {
            while (System.currentTimeMillis() < endTimeInMillis) {
                super.encodeCounter(this.buffer);
                // Bytes 8-15 carry the send time in nanoseconds, big-endian
                aux = System.nanoTime();
                this.buffer[15] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[14] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[13] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[12] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[11] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[10] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[9] = (byte) (aux & 0xFF);
                aux >>= 8;
                this.buffer[8] = (byte) (aux & 0xFF);
                this.socket.send(this.datagramPacket);
                // The interval is in milliseconds, as passed to Thread.sleep, and runs after the
                // send, so each period slightly exceeds it.
                Thread.sleep(this.intervalBetweenPackages);
            }
        } catch (Exception ex) {
        }
    }
}
