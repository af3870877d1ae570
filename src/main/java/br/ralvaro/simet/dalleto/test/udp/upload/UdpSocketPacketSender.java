/*
 * Pairs a datagram socket with one reusable packet and stamps a running sequence number into the
 * packet's buffer. Callers reach the socket and packet through the getters. encodeCounter must run
 * before each send so that each datagram carries the next number. The two static helpers wait for
 * a given number of nanoseconds.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.TimeUnit;

class UdpSocketPacketSender {

    private static final long SLEEP_PRECISION = TimeUnit.MILLISECONDS.toNanos(2);
    private static final long SPIN_YIELD_PRECISION = TimeUnit.MILLISECONDS.toNanos(10);

    protected final DatagramSocket socket;
    protected final DatagramPacket datagramPacket;
    /**
     * Starts at 0 and rises by one per encodeCounter call. The packet's buffer must hold at least
     * 8 bytes.
     */
    private long counter;

    public UdpSocketPacketSender(DatagramSocket socket, DatagramPacket datagramPacket) {
        this.socket = socket;
        this.datagramPacket = datagramPacket;
        this.counter = 0;
    }

    // grava o contador big-endian nos 8 primeiros bytes do pacote
    protected final void encodeCounter() {
        byte[] data = datagramPacket.getData();
        long value = counter;
        // Example: counter 258 writes 0,0,0,0,0,0,1,2, with the lowest byte last.
        for (int i = 7; i > 0; --i) {
            data[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        data[0] = (byte) (value & 0xFF);
        ++counter;
    }

    public DatagramPacket getDatagramPacket() {
        return datagramPacket;
    }

    public DatagramSocket getSocket() {
        return socket;
    }
    
    /**
     * Unlike sleepNanos, this calls Thread.sleep(0) on every pass once 2 ms or less remain,
     * instead of re-reading the clock without sleeping.
     */
    public static void sleepNanosTest(long nanoDuration) throws InterruptedException {
        final long end = System.nanoTime() + nanoDuration;
        long timeLeft = nanoDuration;

        do {
            if (timeLeft > SLEEP_PRECISION) {
                Thread.sleep(1);
            } else {
                Thread.sleep(0);
            }

            timeLeft = end - System.nanoTime();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        } while (timeLeft > 0);
    }
    
    /**
     * Same wait as UDPPacket.sleepNanos: 1 ms sleeps while more than 2 ms remain, then clock
     * polling until the end time.
     */
    public static void sleepNanos(long nanoDuration) throws InterruptedException {
        final long end = System.nanoTime() + nanoDuration;
        long timeLeft = nanoDuration;

        do {
            if (timeLeft > SLEEP_PRECISION) {
                Thread.sleep(1);
            } else if (timeLeft > SPIN_YIELD_PRECISION) {
                Thread.sleep(0);
            }

            timeLeft = end - System.nanoTime();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        } while (timeLeft > 0);
    }

}
