/*
 * Checked exception raised when processing a message fails; its constructors mirror Exception's,
 * accepting a message, a cause, both or neither.
 */
package elrozo.exception;

public class MessageProcessException extends Exception {
	private static final long serialVersionUID = -2347929360105905526L;
	
	public MessageProcessException() {
		super();
	}
	
	public MessageProcessException(String message){
		super(message);
	}
	
	public MessageProcessException(Throwable cause){
		super(cause);
	}
	
	public MessageProcessException(String message, Throwable cause){
		super(message, cause);
	}
}
