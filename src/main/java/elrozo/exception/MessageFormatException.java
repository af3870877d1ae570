/*
 * Checked exception for a message with the wrong format; its constructors mirror Exception's, so
 * the message and the cause are each optional.
 */
package elrozo.exception;

public class MessageFormatException extends Exception {

	private static final long serialVersionUID = -2614260125126577704L;
	
	public MessageFormatException() {
		super();
	}
	
	public MessageFormatException(String message) {
		super(message);
	}
	
	public MessageFormatException(Throwable cause){
		super(cause);
	}
	
	public MessageFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
