package elrozo.exception;

/**
 * Checked exception for when the server chosen for tests is unavailable; its four constructors
 * mirror Exception's, so the message and the cause are each optional.
 */
public class ServerForTestsChosenUnavailableException extends Exception {

	private static final long serialVersionUID = 1943006192543783571L;

	public ServerForTestsChosenUnavailableException() {
		super();
	}
	
	public ServerForTestsChosenUnavailableException(Throwable cause) {
		super(cause);
	}
	
	public ServerForTestsChosenUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public ServerForTestsChosenUnavailableException(String message) {
		super(message);
	}
}
