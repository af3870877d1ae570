package elrozo.message.client;

import elrozo.exception.AlreadyConnectedException;

/**
 * Common Interface to contain the handling alreadyConnection method
 */
public interface AlreadyConnectedHandler {

	/**
	 * Method called to handle the case when a client try to connect to the server and it is already connected.
	 */
	public void handleAlreadyConnected() throws AlreadyConnectedException;

	/**
	 * Variant that receives the exception raised by the failed connection attempt.
	 */
	public void handleAlreadyConnected(Exception ex) throws AlreadyConnectedException;
	

}
