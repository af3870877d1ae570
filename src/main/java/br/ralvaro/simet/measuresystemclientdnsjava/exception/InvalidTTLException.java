package br.ralvaro.simet.measuresystemclientdnsjava.exception;

/**
 * Thrown when an invalid DNS TTL is used.
 */
public class InvalidTTLException extends IllegalArgumentException {
    /**
     * Creates a new InvalidTTLException for a specified TTL.
     *
     * @param ttl The invalid TTL.
     */
    public
    InvalidTTLException(long ttl) {
        // The TTL is a long, so values beyond the int range show in the message unchanged.
        super("Invalid DNS TTL: " + ttl);
    }
}
