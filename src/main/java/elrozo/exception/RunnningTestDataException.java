/*
 * Checked exception that carries only a message; its single constructor takes no cause.
 */
package elrozo.exception;

public class RunnningTestDataException extends Exception {
	private static final long serialVersionUID = -1559948735012292851L;

	public RunnningTestDataException(String message){
		super(message);
	}
}
