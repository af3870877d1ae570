package elrozo.exception;

/**
 * This exception is thrown when the process output timed out.
 */
public class ProcessOutputTimeoutException extends Exception {

	/**
	 * Keeps serialized forms compatible across builds.
	 */
	private static final long serialVersionUID = 8360769016577985113L;
	
	public ProcessOutputTimeoutException(String message) {
		super(message);
	}
	
	public ProcessOutputTimeoutException(Throwable cause){
		super(cause);
	}
	
	public ProcessOutputTimeoutException(String message, Throwable cause){
		super(message, cause);
	}

}
