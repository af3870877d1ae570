/*
 * Checked exception for failures reading the input data configuration file; its four constructors
 * mirror Exception's, and getMessage returns the inherited message unchanged.
 */
package elrozo.exception;

public class InputDataConfFileReaderException extends Exception {

	private static final long serialVersionUID = 7864593514014146789L;
	
	public InputDataConfFileReaderException(){
		super();
	}
	
	public InputDataConfFileReaderException(String message){
		super(message);
	}
	
	public InputDataConfFileReaderException(Throwable cause){
		super(cause);
	}
	
	public InputDataConfFileReaderException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public String getMessage(){
		return super.getMessage();
	}
}
