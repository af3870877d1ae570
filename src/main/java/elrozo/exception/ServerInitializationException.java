package elrozo.exception;

/**
 * Checked exception for server start-up failures; its constructors mirror Exception's, and
 * getMessage returns the inherited message unchanged.
 */
public class ServerInitializationException extends Exception {
	private static final long serialVersionUID = -3711571178671466950L;
	
	public ServerInitializationException() {
		super();
	}
	
	public ServerInitializationException(String message) {
		super(message);
	}
	
	public ServerInitializationException(Throwable cause){
		super(cause);
	}
	
	public ServerInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public String getMessage() {
		return super.getMessage();
	}
}
