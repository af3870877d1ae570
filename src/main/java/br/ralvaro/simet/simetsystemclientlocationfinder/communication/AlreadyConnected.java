/*
 * Handles an already-connected condition by always throwing AlreadyConnectedException, with a
 * message asking the user to wait for the tests to end or to close other instances.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.communication;

import elrozo.exception.AlreadyConnectedException;
import elrozo.message.client.AlreadyConnectedHandler;

public class AlreadyConnected implements AlreadyConnectedHandler {
	@Override
	public void handleAlreadyConnected() throws AlreadyConnectedException {
		throw new AlreadyConnectedException(
				"Você já está conectado, espere a finalização dos teses, \n"
						+ " feche alguma outra instância do Simet \n"
						+ " ou feche o simet e tente novamente.");
	}

	/**
	 * This overload adds the cause's message to the end of the same text.
	 */
	@Override
	public void handleAlreadyConnected(Exception e) throws AlreadyConnectedException {
		throw new AlreadyConnectedException(
				"Você já está conectado, espere a finalização dos teses, \n"
						+ " feche alguma outra instância do Simet \n"
						+ " ou feche o simet e tente novamente.... error: " + e.getMessage());
	}
}
