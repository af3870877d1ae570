package elrozo.exception;

/**
 * Checked exception for a received message that its decoder could not handle.
 */
public class HandleDecoderMessageException extends Exception {
	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 8145229035811726803L;

	public HandleDecoderMessageException(String message) {
		super(message);
	}
}
