package elrozo.exception;

/**
 * Checked exception for a failed test run; its constructors mirror Exception's, accepting a
 * message, a cause, both or neither.
 */
public class TestRunException extends Exception {
	private static final long serialVersionUID = 1840178532368093341L;
	
	public TestRunException() {
		super();
	}
	
	public TestRunException(String message) {
		super(message);
	}
	
	public TestRunException(Throwable cause) {
		super(cause);
	}
	
	public TestRunException(String message, Throwable cause) {
		super(message, cause);
	}
}
