package elrozo.exception;

/**
 * Checked exception for a control exchange that did not finish in time.
 */
public class TimeoutException extends Exception {
	private static final long serialVersionUID = 6620415598847412905L;

	/**
	 * Not java.util.concurrent.TimeoutException; catch clauses must name this package.
	 */
	public TimeoutException(String message) {
		super(message);
	}
}
