/*
 * Checked exception for when no test server is found; toString returns errorCause, which only the
 * no-argument constructor sets, otherwise null.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.exception;

@SuppressWarnings("serial")
public class ServersForTestsNotFoundException extends Exception {
	String errorCause;
	
	public ServersForTestsNotFoundException() {
		errorCause = "Nenhum servidor para testes foi encontrado...";
	}
	
	public ServersForTestsNotFoundException(String errorCause) {
		super(errorCause);
	}
	
	@Override
	public String toString() {
		return errorCause;
	}
	
}
