package br.ralvaro.simet.measuresystemclientdnsjava.exception;

/**
 * Exception thrown during a zone transfer.
 *
 */
public class ZoneTransferException extends Exception {
    /**
     * Creates a new zone transfer exception
     */
    public
    ZoneTransferException() {
        super();
    }

    /**
     * Creates a new zone transfer exception
     * @param s The exception's detail message
     */
    public
    ZoneTransferException(String s) {
        super(s);
    }
}
