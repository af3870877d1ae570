package br.ralvaro.simet.system.api.exception;

/**
 * Checked exception for a resource (such as the control socket) asked for before it was created.
 */
public class UnitializedResourceException extends Exception {

    private static final long serialVersionUID = -4521173303154096472L;

    /**
     * The message is the only detail carried; no cause is attached.
     */
    public UnitializedResourceException(String message) {
        super(message);
    }
}
