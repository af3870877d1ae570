/*
 * Contract for a token source: its interval in milliseconds or nanoseconds, plus a refill call
 * that returns new tokens.
 */
package br.ralvaro.simet.dalleto.test.udp.upload;

public interface RefillStrategy {

    long getIntervalInMillis();

    long getIntervalInNano();
    
    long refill();

}
