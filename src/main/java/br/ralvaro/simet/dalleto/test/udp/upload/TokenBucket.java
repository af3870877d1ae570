/*
 * Limits how fast a caller may take tokens. The bucket starts full at its capacity. consume tops
 * it up from a RefillStrategy and sleeps one refill interval at a time until enough tokens are
 * present. Each refill clamps size between 0 and capacity.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenBucket {

    private static final Logger log = LoggerFactory.getLogger(TokenBucket.class);

    private static final long SLEEP_PRECISION = TimeUnit.MILLISECONDS.toNanos(2);
    private static final long SPIN_YIELD_PRECISION = TimeUnit.MILLISECONDS.toNanos(10);

    private RefillStrategy refillStrategy;

    // limite maximo de energia no balde em bytes
    private long capacity;

    // energia atual do balde em bytes
    private AtomicLong size;

    /**
     * Constroi um balde de tokens
     *
     * @param refillStrategy
     * @param capacity
     */
    public TokenBucket(RefillStrategy refillStrategy, long capacity) {
        this.refillStrategy = refillStrategy;
        this.capacity = capacity;
        this.size = new AtomicLong(capacity);
    }

    /**
     * Consome <code>numTokens</code> do Balde. Bloqueia até consumir todos
     * tokens do balde.
     *
     * @param numTokens
     * @throws RuntimeException
     * @throws java.lang.InterruptedException
     */
    public void consume(long numTokens) throws InterruptedException {
        // A request above capacity could never be met, so it is rejected rather than left waiting.
        // A request for zero tokens succeeds at once.
        if (numTokens < 0) {
            throw new RuntimeException("Numero de tokens deve ser positivo");
        } else if (numTokens > capacity) {
            throw new RuntimeException("Numero de tokens a serem consumidos deve ser menor que o tamanho do balde");
        }

        // A negative refill counts as zero, and the sum is capped at capacity, so idle time never
        // stores more than a full bucket.
        long newTokens = Math.max(0, refillStrategy.refill());
        size.set(Math.max(0, Math.min(size.get() + newTokens, capacity)));

        // Worked case: capacity 1000, size 200, request 500, refill batch 300. The first pass
        // sleeps and refills to 500, and the second pass takes all 500, leaving 0. If the thread's
        // interrupt flag is set, the loop ends without taking tokens.
        while (!Thread.currentThread().isInterrupted()) {
            if (numTokens <= size.get()) {
                size.set(size.get() - numTokens);
                log.debug("consumidos: " + numTokens + " balde size: " + size.get());
                break;
            } else {

                // A strategy built with nanoseconds reports 0 ms, so its nanosecond interval is
                // slept instead.
                if (refillStrategy.getIntervalInMillis() == 0) {
                    long delay = refillStrategy.getIntervalInNano();
                    log.debug("I will sleep for: " + delay + " ns");
                    sleepNanos(delay);
                } else {

                    long delay = refillStrategy.getIntervalInMillis();
                    log.debug("I will sleep for: " + delay + " ms");
                    Thread.sleep(delay);
                }
                newTokens = Math.max(0, refillStrategy.refill());

                log.debug("Enchendo o balde em : " + Math.max(0, Math.min(size.get() + newTokens, capacity)) + " unidades");
                size.set(Math.max(0, Math.min(size.get() + newTokens, capacity)));
            }
        }

        System.out.println("numTokens = " + numTokens);
        System.out.println("newTokens = " + newTokens);

    }

    @Override
    public String toString() {
        return "Capacity : " + capacity + ", Size : " + size;
    }

    // TODO VERIFICAR a precisao do sleep
    private static void sleepNanos(long nanoDuration) throws InterruptedException {
        // Sleeps 1 ms at a time while more than 2 ms remain. Once 2 ms or less remain, neither
        // sleep branch applies, so the loop keeps re-reading the clock until the end time passes.
        final long end = System.nanoTime() + nanoDuration;
        long timeLeft = nanoDuration;

        do {
            if (timeLeft > SLEEP_PRECISION) {
                Thread.sleep(1);
            } else if (timeLeft > SPIN_YIELD_PRECISION) {
                Thread.sleep(0);
            }

            timeLeft = end - System.nanoTime();

            // Thread.interrupted clears the flag before the exception is thrown, as Thread.sleep
            // does.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        } while (timeLeft > 0);
    }

}
