/*
 * Checked exception for an input data field holding an invalid value, with a message and an
 * optional cause.
 */
package elrozo.exception;

public class InputDataInvalidFieldValueException extends Exception {

	private static final long serialVersionUID = 8262112845337310118L;
	
	public InputDataInvalidFieldValueException(String message) {
		super(message);
	}
	
	public InputDataInvalidFieldValueException(String message, Throwable cause){
		super(message, cause);
	}
	

}
