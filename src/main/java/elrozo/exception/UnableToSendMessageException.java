package elrozo.exception;

/**
 * Checked exception for a control message that could not be written to the peer.
 */
public class UnableToSendMessageException extends Exception {
	private static final long serialVersionUID = 4213086621975011201L;

	/**
	 * Keeps the underlying write failure as the cause.
	 */
	public UnableToSendMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
