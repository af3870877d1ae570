package br.ralvaro.simet.measuresystemclientdnsjava.exception;

/**
 * Thrown when an invalid DNS class is used.
 */
public class InvalidDClassException extends IllegalArgumentException {
    /**
     * Creates a new InvalidDClassException for a specified class.
     *
     * @param dClass The invalid class.
     */
    public
    InvalidDClassException(int dClass) {
        // The message holds the rejected class number so it shows in logs.
        super("Invalid DNS class: " + dClass);
    }
}
