/*
 * Checked exception signalling that a host could not be reached, carrying a message and optionally
 * the underlying cause.
 */
package elrozo.exception;

public class HostUnreachableException extends Exception {
	private static final long serialVersionUID = 9110859762106455610L;
	
	public HostUnreachableException(String message) {
		super(message);
	}
	
	public HostUnreachableException(String message, Throwable cause){
		super(message, cause);
	}

}
