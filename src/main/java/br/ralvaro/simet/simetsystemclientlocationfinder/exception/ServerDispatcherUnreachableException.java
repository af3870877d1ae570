/*
 * Checked exception that carries a message and an optional cause; getMessage returns the
 * superclass message unchanged.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.exception;

@SuppressWarnings("serial")
public class ServerDispatcherUnreachableException extends Exception {

	public ServerDispatcherUnreachableException(String message) {
		super(message);
	}
	
	public ServerDispatcherUnreachableException(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}
	
}
