/*
 * Checked exception with no fields or behavior of its own: each constructor passes its arguments
 * straight to the matching Exception constructor, so callers must catch or declare it.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.exception;

public class AddressNotFoundException extends Exception {

    /**
     * Can disable suppression and stack-trace capture.
     */
    public AddressNotFoundException(String message, Throwable cause, boolean enableSuppression,
                                    boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public AddressNotFoundException(Throwable cause) {
        super(cause);
    }

    public AddressNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public AddressNotFoundException(String message) {
        super(message);
    }

    public AddressNotFoundException() {
        super();
    }
}
