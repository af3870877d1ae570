/*
 * Checked exception for input data file problems, carrying a message and optionally the underlying
 * cause.
 */
package elrozo.exception;

public class InputDataFileException extends Exception {
	private static final long serialVersionUID = -5108938336406735636L;
	
	public InputDataFileException(String message) {
		super(message);
	}
	
	public InputDataFileException(String message, Throwable cause){
		super(message, cause);
	}
}
