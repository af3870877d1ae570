package elrozo.exception;

/**
 * Checked exception for a server that reports this client as already connected.
 */
public class AlreadyConnectedException extends Exception {
	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1936724830561370404L;

	public AlreadyConnectedException(String message) {
		super(message);
	}
}
