/*
 * Checked exception for a faulty parameter; its constructors mirror Exception's, accepting a
 * message, a cause, both or neither.
 */
package elrozo.exception;

public class ParameterFaultException extends Exception {
	private static final long serialVersionUID = -2637945266300082351L;
	
	public ParameterFaultException() {
		super();
	}
	
	public ParameterFaultException(String message){
		super(message);
	}
	
	public ParameterFaultException(Throwable cause){
		super(cause);
	}
	
	public ParameterFaultException(String message, Throwable cause){
		super(message, cause);
	}
}
