/*
 * Checked exception for an invalid property parameter value; its constructors mirror Exception's,
 * so the message and the cause are each optional.
 */
package elrozo.exception;

public class InvalidPropertyParameterValueException extends Exception {

	private static final long serialVersionUID = 8337438638585781301L;
	
	public InvalidPropertyParameterValueException() {
		super();
	}
	
	public InvalidPropertyParameterValueException(String message){
		super(message);
	}
	
	public InvalidPropertyParameterValueException(Throwable cause){
		super(cause);
	}
	
	public InvalidPropertyParameterValueException(String message, Throwable cause){
		super(message, cause);
	}

}
