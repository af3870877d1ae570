/*
 * Sends RTP packets at a fixed millisecond interval for a fixed duration. Each packet carries the
 * microseconds elapsed since construction and a sequence number. run chooses either a busy-wait
 * loop for fine spacing or Thread.sleep for coarser spacing.
 */
package judp.send;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import judp.RTPPkt;

public class UdpSender4Jitter extends UdpSender {

    private final long intervalBetweenPackagesInMillis;
    private final long intervalBetweenPackagesInNano;
    private final long time4SendingPackagesInMillis;
    private final boolean haveToRunWithHighResolution;
    private final long initialTime;

    public UdpSender4Jitter(DatagramSocket socket, DatagramPacket datagramPacket, long intervalBetweenPackagesInMillis,
            long time4SendingPackagesInMillis, BufferExtra extra, boolean haveToRunWithHighResolution) {
        super(socket, datagramPacket);
        this.intervalBetweenPackagesInMillis = intervalBetweenPackagesInMillis;
        // Converts milliseconds to nanoseconds for the busy-wait loop; 20 ms becomes 20,000,000
        // ns.
        this.intervalBetweenPackagesInNano = intervalBetweenPackagesInMillis * 1000000;
        this.time4SendingPackagesInMillis = time4SendingPackagesInMillis;
        this.haveToRunWithHighResolution = haveToRunWithHighResolution;
        // The timestamp origin is construction time, not the start of run, so the first packet's
        // time includes any delay before the thread starts.
        this.initialTime = System.nanoTime();
    }

    @Override
    public void run() {
        final long endTimeInMillis = System.currentTimeMillis() + this.time4SendingPackagesInMillis;
        if (this.haveToRunWithHighResolution) {
            this.highResolutionRunner(endTimeInMillis);
        } else {
            this.lowResolutionRunner(endTimeInMillis);
        }
    }

    private void encodePkt() {
        RTPPkt pkt;
        double timeInMicrosSinceStart = System.nanoTime() - this.initialTime;
        timeInMicrosSinceStart = timeInMicrosSinceStart / 1000;
        // Elapsed time is truncated to int microseconds and the counter to short, so the sequence
        // number turns negative after 32,767. Each call builds a new buffer and replaces the
        // packet's data.
        pkt = new RTPPkt((int) timeInMicrosSinceStart, (short) this.getCounterAndIncrement(), 1);
        this.datagramPacket.setData(pkt.getBuffer());
    }

    private void highResolutionRunner(long endTimeInMillis) {
        try {
            long nextSendTime = System.nanoTime();
            while (System.currentTimeMillis() < endTimeInMillis) {
                this.encodePkt();
                this.socket.send(this.datagramPacket);
                // The wait is measured from after the send, so each period equals the interval
                // plus the time spent encoding and sending.
                nextSendTime = System.nanoTime() + this.intervalBetweenPackagesInNano;
                while (nextSendTime > System.nanoTime()) {
                }
            }
        } catch (Exception ex) {
        }
    }

    private void lowResolutionRunner(long endTimeInMillis) {
        try {
            while (System.currentTimeMillis() < endTimeInMillis) {
                this.encodePkt();
                this.socket.send(this.datagramPacket);
                // Sleep accuracy depends on the platform timer, so spacing here is coarser than in
                // the busy-wait path.
                Thread.sleep(this.intervalBetweenPackagesInMillis);
            }
        } catch (Exception ex) {
        }
    }
}
