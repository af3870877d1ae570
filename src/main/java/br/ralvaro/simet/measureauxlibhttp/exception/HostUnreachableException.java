/*
 * Checked exception for an unreachable host; both constructors require a message, and one also
 * takes a cause.
 */
package br.ralvaro.simet.measureauxlibhttp.exception;

public class HostUnreachableException extends	Exception {

	public HostUnreachableException(String detailMessage) {
		super(detailMessage);
	}

	public HostUnreachableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
