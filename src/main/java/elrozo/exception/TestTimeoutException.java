package elrozo.exception;

/**
 * Checked exception for a test that exceeded its time limit, built from a message, a cause or
 * both; getMessage returns the inherited message unchanged.
 */
public class TestTimeoutException extends Exception {
	private static final long serialVersionUID = -5713614351593945142L;

	public TestTimeoutException(String message) {
		super(message);
	}

	public TestTimeoutException(String message, Throwable cause){
		super(message, cause);
	}
	
	public TestTimeoutException(Throwable cause){
		super(cause);
	}
	
	public String getMessage() {
		return super.getMessage();
	}
}
