/*
 * Checked exception for an address that was not found; all four constructors only pass their
 * message and cause to Exception.
 */
package br.ralvaro.simet.measureauxlibhttp.exception;

public class AddressNotFoundException extends Exception {

	public AddressNotFoundException() {
		super();
	}

	public AddressNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AddressNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public AddressNotFoundException(Throwable throwable) {
		super(throwable);
	}
	
}
