package elrozo.exception;

/**
 * Checked exception for a message that could not be received, built from a message, a cause or
 * both; getMessage returns the inherited message unchanged.
 */
public class UnableToReceiveMessageException extends Exception {
	private static final long serialVersionUID = 2894012573971021348L;

	public UnableToReceiveMessageException(String message, Throwable cause){
		super(message, cause);
	}
	
	public UnableToReceiveMessageException(Throwable cause) {
		super(cause);
	}

	public UnableToReceiveMessageException(String message) {
		super(message);
	}
	
	public String getMessage() {
		return super.getMessage();
	}
}
