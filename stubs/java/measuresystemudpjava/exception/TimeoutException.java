package measuresystemudpjava.exception;

/**
 * Stand-in for the exception of the outside UDP measurement library (measuresystemudpjava), which
 * can't be had: a checked exception for a UDP sender that was not ready in time.
 */
public class TimeoutException extends Exception {
	private static final long serialVersionUID = 2290477124390915506L;

	public TimeoutException(String message) {
		super(message);
	}
}
