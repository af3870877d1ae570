/*
 * Holds public counters for a packet run: packet count, send and receive times, size and total
 * bytes, with no logic tying them together. sleepNanos waits a number of nanoseconds, sleeping 1
 * ms at a time while more than 2 ms remain and re-reading the clock after that.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

import java.util.concurrent.TimeUnit;

public class UDPPacket {

    private static final long SLEEP_PRECISION = TimeUnit.MILLISECONDS.toNanos(2);
    private static final long SPIN_YIELD_PRECISION = TimeUnit.MILLISECONDS.toNanos(10);

    public long pacotes;
    public long timeSend;
    public long timeReceive;
    public long size;
    public long totalBytes;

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
