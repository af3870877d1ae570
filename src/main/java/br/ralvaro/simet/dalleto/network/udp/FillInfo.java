/*
 * Paces UDP sends across a pool of sender threads, each with one socket and packet. An idle sender
 * puts itself in a blocking queue. The send loop takes it from the queue, waits the interval
 * derived from the target rate and then releases it with ready(). The interval uses the on-wire
 * size, payload plus 28 header bytes, and is never shorter than the interval of the maximum rate.
 * Senders must be started before the loop begins, and the ones still waiting in the queue are
 * stopped when time runs out.
 */
package br.ralvaro.simet.dalleto.network.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FillInfo {
    public static final long NANOSECONDS_IN_A_SECOND = 1000000000;
    public static final long BITS_IN_A_BYTE = 8;
    public static final int IP_HEADER_SIZE = 20;
    public static final int UDP_HEADER_SIZE = 8;

    public static final String VERSION = "0.1.4";

    private static final Logger log = LoggerFactory.getLogger(FillInfo.class);
    /**
     * While more than 2 ms remain, sleepNanos sleeps in 1 ms steps; closer to the end it keeps
     * re-reading nanoTime.
     */
    private static final long SLEEP_PRECISION = TimeUnit.MILLISECONDS.toNanos(2);
    private static final long SPIN_YIELD_PRECISION = TimeUnit.MILLISECONDS.toNanos(10);
    private final int packageSize;
    private final long maxRateInBps;
    private final BlockingQueue<UdpSender4Udp> udpSendQueue;
    private final int socketSize;
    private final List<DatagramPacket> packets;
    private final List<DatagramSocket> sockets;
    /**
     * The interval at maxRateInBps; setRate clamps every requested rate against it.
     */
    private long minimumInterval;
    private long intervalBetweenPackages;
    private long rateInBps;

    public FillInfo(List<DatagramSocket> sockets,
                    List<DatagramPacket> packets,
                    long rateInBps,
                    int packageSize,
                    long maxRateInBps) {
        this.packageSize = packageSize;
        this.maxRateInBps = maxRateInBps;
        // This must come before setRate, which compares against minimumInterval. packageSize is
        // assigned first because calculateRate reads it.
        minimumInterval = calculateRate(maxRateInBps);
        this.setRate(rateInBps);
        // The capacity equals the socket count, so every sender can wait in the queue at once.
        this.udpSendQueue = new ArrayBlockingQueue<>(sockets.size());
        this.socketSize = sockets.size();
        this.packets = packets;
        this.sockets = sockets;
    }

    public final long getRate() {
        return rateInBps;
    }

    public final void setRate(long rate) {
        this.rateInBps = rate;
        intervalBetweenPackages = calculateRate(rate);
        if (intervalBetweenPackages < minimumInterval) {
            intervalBetweenPackages = minimumInterval;
            // When clamped, getRate reports the maximum rate, not the rate that was requested.
            this.rateInBps = maxRateInBps;
        }
        log.debug("##Minimum Interval FOR NANO: " + minimumInterval);
        log.debug("##Maximum Rate In Bps: " + maxRateInBps);
        log.debug("##RATE_IN_BPS: " + rateInBps);
        log.debug("##INTERVAL_BETWEEN_PACKAGES FOR NANO: " + intervalBetweenPackages);
    }

    /**
     * Turns bits per second into nanoseconds between packets. With a 1472-byte payload, each
     * packet is 12000 bits, so 12,000,000 bps gives 1000 packets per second and an interval of
     * 1,000,000 ns.
     */
    private long calculateRate(long rate) {

        long pacotesPorSegundo = rate / ((packageSize + UDP_HEADER_SIZE + IP_HEADER_SIZE) * BITS_IN_A_BYTE);

        // A rate below one packet per second gives a pause longer than a second; a non-positive
        // rate gives 0, meaning no pause between packets.
        if (pacotesPorSegundo == 0)
            return rate > 0 ? NANOSECONDS_IN_A_SECOND * ((packageSize + UDP_HEADER_SIZE + IP_HEADER_SIZE) * BITS_IN_A_BYTE) / rate : 0;
        // The integer division truncates, so the real rate can come out a little higher than
        // requested.
        return NANOSECONDS_IN_A_SECOND / pacotesPorSegundo;

    }

    public void sendPackages(long timeInMilisecond)
            throws InterruptedException, TimeoutException {

        populateQueueAndStartSenders(sockets.iterator(), packets.iterator());
        long finishTime = System.currentTimeMillis() + timeInMilisecond;
        // now carries the previous release time across iterations, so gaps are measured from
        // release to release, not from when take() returns.
        long now = System.nanoTime();
        while (finishTime > System.currentTimeMillis()) {
            UdpSender4Udp udpSender4Udp = udpSendQueue.take(); // <--- espera bloqueada até que um socket esteja livre
            long end = now + intervalBetweenPackages;
            // Busy-spins on nanoTime rather than sleeping, to hit the deadline closely at the cost
            // of one busy core.
            while (true) {
                now = System.nanoTime();
                if (now >= end) {
                    break;
                }
            }
            udpSender4Udp.ready();
        }

        finishTest();

    }

    /**
     * Send the information in a specific rate
     */
    public void sendPackagesTest(long timeInMilisecond)
            throws InterruptedException, TimeoutException {
        populateQueueAndStartSenders(sockets.iterator(), packets.iterator());
        long finishTime = System.currentTimeMillis() + timeInMilisecond;

        while (finishTime > System.currentTimeMillis()) {

            UdpSender4Udp udpSender4Udp = udpSendQueue.take(); // <--- espera bloqueada
            // Unlike sendPackages, the pause starts after take() returns, so time spent waiting
            // for a free sender adds to the gap.
            sleepNanos(intervalBetweenPackages);
            udpSender4Udp.ready();
        }
        finishTest();

    }

    /**
     * Reaches only the senders waiting in the queue at this moment; poll returns null once the
     * queue is empty.
     */
    public void finishTest() {
        log.debug("FILLINFO - UDPSENDER<*_*> - FINISH TEST <CALLED>");
        int count = socketSize;


        for (int i = 0; i < count; i++) {
            UdpSender4Udp udpSender4Udp = udpSendQueue.poll();
            if (udpSender4Udp != null) {
                udpSender4Udp.stopSending();
                udpSender4Udp.interrupt();
            }
        }

    }

    void addQueue(UdpSender4Udp what) {
        try {
            // add does not block; when the queue is full, the sender is logged and dropped.
            this.udpSendQueue.add(what);
        } catch (IllegalStateException ex) {
            log.debug("UDP Queue FULL: " + ex.getMessage());
        }

    }

    private void populateQueueAndStartSenders(Iterator<DatagramSocket> sits, Iterator<DatagramPacket> ti) throws InterruptedException, TimeoutException {
        while (sits.hasNext()) {
            // Sockets and packets are paired by position; if there are fewer packets than sockets,
            // ti.next() throws NoSuchElementException.
            UdpSender4Udp udpSender4Udp = new UdpSender4Udp(this, sits.next(), ti.next());
            udpSender4Udp.start();
            // Each sender is started and confirmed before the next one, so a TimeoutException
            // stops the remaining senders from being created.
            udpSender4Udp.isReady2Run(); // <--- esperando o outro lado estar pronto.
        }
    }

    /**
     * versao mais precisa do Thread.sleep, por usar o nanoTime
     */
    public static void sleepNanos(long nanoDuration) throws InterruptedException {
        final long end = System.nanoTime() + nanoDuration;
        long timeLeft = nanoDuration;
        // The do-while runs at least once, and an interrupt is checked after every pass, even when
        // the duration is zero or negative.
        do {
            if (timeLeft > SLEEP_PRECISION) {
                Thread.sleep(1);
            } else {
                if (timeLeft > SPIN_YIELD_PRECISION) {
                    Thread.sleep(0);
                }
            }
            timeLeft = end - System.nanoTime();
            // check for interrupt *after* sleeping
            if (Thread.interrupted())
                throw new InterruptedException();
        } while (timeLeft > 0);
    }


}
