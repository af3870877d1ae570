package br.ralvaro.simet.measuresystemclientdnsjava.exception;

import java.io.IOException;

/**
 * An exception thrown when textual input is invalid.
 *
 */
public class TextParseException extends IOException {
    /**
     * Creates a TextParseException with no detail message.
     */
    public
    TextParseException() {
        super();
    }

    /**
     * Creates a TextParseException with a specified detail message.
     *
     * @param s A message describing what went wrong.
     */
    public
    TextParseException(String s) {
        super(s);
    }
}
