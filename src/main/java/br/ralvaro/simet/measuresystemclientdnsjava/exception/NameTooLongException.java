package br.ralvaro.simet.measuresystemclientdnsjava.exception;

/**
 * An exception thrown when a DNS name is too long.
 */
public class NameTooLongException extends WireParseException {
    /**
     * Creates a NameTooLongException with no detail message.
     */
    public
    NameTooLongException() {
        // As a WireParseException subtype, this is also caught by any handler for wire-format or
        // IO errors.
        super();
    }

    /**
     * Creates a NameTooLongException with a specified detail message.
     *
     * @param s A message describing what went wrong.
     */
    public
    NameTooLongException(String s) {
        super(s);
    }
}
