/*
 * Releases a fixed batch of tokens at most once per interval, and TokenBucket uses it through the
 * RefillStrategy methods. A nanosecond interval is kept in nanoseconds and timed with
 * System.nanoTime. Every other unit is converted to milliseconds and timed with the wall clock.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedIntervalRefillStrategy implements RefillStrategy {

    private static final Logger log = LoggerFactory.getLogger(FixedIntervalRefillStrategy.class);

    private long numOfTokens;

    private TimeUnit timeUnit;
    private long intervalInMillis;
    private long intervalInNano;

    private AtomicLong nextRefillTime;

    public FixedIntervalRefillStrategy(long numOfTokens, long interval, TimeUnit timeUnit) {
        this.numOfTokens = numOfTokens;
        this.timeUnit = timeUnit;
        // toMillis truncates, so 1500 microseconds become 1 ms. The unused interval field stays 0,
        // and TokenBucket reads that 0 to choose its sleep method.
        if (timeUnit != TimeUnit.NANOSECONDS) {
            this.intervalInMillis = timeUnit.toMillis(interval);
            this.intervalInNano = 0;
        } else {
            this.intervalInNano = interval;
            this.intervalInMillis = 0;
        }

        // Starting at -1 makes the first refill call return the full batch.
        this.nextRefillTime = new AtomicLong(-1);
    }

    @Override
    public long getIntervalInMillis() {
        return this.intervalInMillis;
    }

    @Override
    public long getIntervalInNano() {
        return this.intervalInNano;
    }
    
    @Override
    public long refill() {
        long now;
        if (timeUnit == TimeUnit.NANOSECONDS) {
            now = System.nanoTime();
        } else {
            now = System.currentTimeMillis();
        }
        long refillValue;

        if (now < nextRefillTime.get()) {
            refillValue = 0;
        } else {
            // The next deadline counts from now rather than from the old deadline, so intervals
            // that pass unchecked add no tokens: with 100 ms, calls at 1000, 1050 and 1300 return
            // the batch, 0 and the batch.
            nextRefillTime.set(now + (timeUnit == TimeUnit.NANOSECONDS ? intervalInNano : intervalInMillis));
            refillValue = numOfTokens;
        }

        log.debug("refillTime: " + nextRefillTime);
        log.debug("refillValue: " + refillValue);

        log.debug("now: " + now);

        log.debug("this.intervalInMillis: " + this.intervalInMillis);
        log.debug("this.intervalInNano: " + this.intervalInNano);
        log.debug("this.numOfTokens: " + this.numOfTokens);
        return refillValue;

    }

}
