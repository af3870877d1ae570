package br.ralvaro.simet.measuresystemclientdnsjava.exception;

/**
 * Thrown when an invalid DNS type is used.
 */
public class InvalidTypeException extends IllegalArgumentException {
    /**
     * Creates a new InvalidTypeException for a specified type.
     *
     * @param type The invalid type.
     */
    public
    InvalidTypeException(int type) {
        // The message holds the rejected type code.
        super("Invalid DNS type: " + type);
    }
}
