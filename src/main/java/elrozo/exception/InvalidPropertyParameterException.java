/*
 * Checked exception for an invalid property parameter, built from a message alone or from a
 * message with its cause.
 */
package elrozo.exception;

public class InvalidPropertyParameterException extends Exception {

	public InvalidPropertyParameterException(String message) {
		super(message);
	}

	private static final long serialVersionUID = -5390759941545140632L;
	
	public InvalidPropertyParameterException(String message, Throwable cause) {
		super(message, cause);
	}
	

}
