/*
 * Paces UDP sending over several sockets at a target bit rate. One UdpSender4Udp thread is started
 * per socket. Each thread puts itself in a shared blocking queue when it is ready to send.
 * sendPackages takes senders from that queue, spins until the next interval is due, and releases
 * one sender to send a single packet. When the duration ends, finishTest takes every sender once
 * more and stops it, while the minimum interval derived from maxRateInBps bounds every setRate
 * call.
 */
package judp.send;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FillInfo {

    public static final String VERSION = "0.1.4";
    public static final long NANOSECONDS_IN_A_SECOND = 1000000000;
    public static final int UDP_HEADER_SIZE = 8;
    public static final int IP_HEADER_SIZE = 20;
    public static final long BITS_IN_A_BYTE = 8;
    private static final Logger log = LoggerFactory.getLogger(FillInfo.class);
    private final BlockingQueue<UdpSender4Udp> udpSendQueue;
    private final int socketSize;
    private final List<DatagramPacket> packets;
    private final List<DatagramSocket> sockets;
    private long intervalBetweenPackages;
    private long rateInBps;
    private final int packageSize;
    private final long maxRateInBps;
    private long minimumInterval;

    /**
     * The minimum interval must be computed before setRate, because setRate compares against it.
     * Sockets and packets are paired by iteration order.
     */
    public FillInfo(List<DatagramSocket> sockets, List<DatagramPacket> packets, long rateInBps, int packageSize, long maxRateInBps) {
        this.packageSize = packageSize;
        this.maxRateInBps = maxRateInBps;
        this.minimumInterval = this.calculateRate(maxRateInBps);

        this.setRate(rateInBps);
        // Capacity equals the number of senders. Each sender holds at most one entry, because it
        // enqueues itself and then waits to be released.
        this.udpSendQueue = new ArrayBlockingQueue<>(sockets.size());
        this.socketSize = sockets.size();
        this.packets = packets;
        this.sockets = sockets;
    }

    /**
     * A requested rate whose interval would be shorter than the minimum is clamped to the maximum
     * rate, so getRate may differ from the argument. A non-positive rate gives interval 0 and is
     * clamped the same way whenever the minimum is positive.
     */
    public final void setRate(long rateInBps) {
        this.rateInBps = rateInBps;
        this.intervalBetweenPackages = this.calculateRate(rateInBps);

        if (this.intervalBetweenPackages < this.minimumInterval) {
            this.intervalBetweenPackages = this.minimumInterval;
            this.rateInBps = this.maxRateInBps;
        }
        log.debug("##RATE_IN_BPS: " + this.rateInBps);
        log.debug("##INTERVAL_BETWEEN_PACKAGES: " + this.intervalBetweenPackages);
    }

    public final long getRate() {
        return this.rateInBps;
    }

    /**
     * Returns nanoseconds between packets, counting UDP and IP headers. Example: packageSize 972
     * gives 1000 bytes, 8000 bits; 8,000,000 bps is 1000 packets/s, so 1,000,000 ns. A rate below
     * one packet per second yields an interval longer than a second; a non-positive rate yields 0,
     * meaning no pacing.
     */
    private long calculateRate(long rateInBps) {
        long packagesPerSecond = rateInBps / ((this.packageSize + UDP_HEADER_SIZE + IP_HEADER_SIZE) * BITS_IN_A_BYTE);
        if (packagesPerSecond == 0) {
            return rateInBps > 0 ? NANOSECONDS_IN_A_SECOND * ((this.packageSize + UDP_HEADER_SIZE + IP_HEADER_SIZE) * BITS_IN_A_BYTE) / rateInBps : 0;
        }
        return NANOSECONDS_IN_A_SECOND / packagesPerSecond;
    }

    public void sendPackages(long durationInMillis) throws InterruptedException, TimeoutException {
        // Returns only after every sender thread has started and signalled that it is running, so
        // pacing begins with live senders.
        this.populateQueueAndStartSenders(this.sockets.iterator(), this.packets.iterator());

        final long endTimeInMillis = System.currentTimeMillis() + durationInMillis;
        UdpSender4Udp udp;
        long nanoTime = System.nanoTime();
        long nextSendTime;
        while (endTimeInMillis > System.currentTimeMillis()) {
            udp = this.udpSendQueue.take();   //The take method shall do the same thing as poll plus assures that re-sending should wait till a slot is available
            // The deadline counts from the previous release, not from the take. If take blocked
            // past the deadline, the spin below exits at once and the packet goes out immediately.
            nextSendTime = nanoTime + this.intervalBetweenPackages;

            for (nanoTime = System.nanoTime(); nanoTime < nextSendTime; nanoTime = System.nanoTime()) {}
            udp.ready();
        }
        this.finishTest();
    }

    public void finishTest() {
        log.debug("FILLINFO - UDPSENDER<*_*> - FINISH TEST <CALLED>");
        // Takes exactly one entry per sender, so it blocks until each sender has re-queued itself
        // after its last packet.
        for (int i = 0, l = this.socketSize; i < l; i++) {
            try {
                this.udpSendQueue.take().stopSending();
            } catch (InterruptedException ex) {
                if (log.isDebugEnabled()) {
                    log.warn("InterruptedException: " + ex.getMessage(), ex);
                } else {
                    log.warn("InterruptedException: " + ex.getMessage());
                }
            }
        }
    }

    void addQueue(UdpSender4Udp athat) {
        this.udpSendQueue.add(athat);
    }

    /**
     * Starts senders one at a time and waits up to five seconds for each to signal. A packet list
     * shorter than the socket list makes pIterator.next throw NoSuchElementException.
     */
    private void populateQueueAndStartSenders(Iterator<DatagramSocket> sIterator, Iterator<DatagramPacket> pIterator) throws InterruptedException, TimeoutException {
        UdpSender4Udp udp;
        while (sIterator.hasNext()) {
            udp = new UdpSender4Udp(this, sIterator.next(), pIterator.next());
            udp.start();
            udp.isReady2Run();
        }
    }
}
