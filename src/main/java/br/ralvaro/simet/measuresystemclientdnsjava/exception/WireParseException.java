package br.ralvaro.simet.measuresystemclientdnsjava.exception;

import java.io.IOException;

/**
 * An exception thrown when DNS wire format input is invalid.
 */
public class WireParseException extends IOException {
    /**
     * Creates a WireParseException with no detail message.
     */
    public
    WireParseException() {
        super();
    }

    /**
     * Creates a WireParseException with a specified detail message.
     *
     * @param s A message describing what went wrong.
     */
    public
    WireParseException(String s) {
        super(s);
    }

    /**
     * The cause is attached with initCause because only the message goes to super; a second
     * initCause on this object would throw IllegalStateException.
     */
    public WireParseException(String s, Throwable cause) {
        super(s);
        initCause(cause);
    }
}
