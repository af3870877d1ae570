package elrozo.exception;

/**
 * Checked exception for a test that the server did not authorize (it answered ERROR).
 */
public class AuthorizationException extends Exception {
	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 3372658701291034102L;

	public AuthorizationException(String message) {
		super(message);
	}
}
