/*
 * Checked exception for client start-up failures, carrying a message and an optional cause;
 * getMessage returns the inherited message unchanged.
 */
package elrozo.exception;

public class ClientInitializationException extends Exception {
	private static final long serialVersionUID = -6594510077495089128L;
	
	public ClientInitializationException(String message) {
		super(message);
	}
	
	public ClientInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public String getMessage() {
		return super.getMessage();
	}
}
