/*
 * Reacts to an already-connected condition by throwing AlreadyConnectedException with a fixed
 * Portuguese message asking the user to wait for the tests or to close other instances.
 */
package br.ralvaro.simet.dalleto.handler.exception;

import elrozo.exception.AlreadyConnectedException;
import elrozo.message.client.AlreadyConnectedHandler;

public class AlreadyConnected implements AlreadyConnectedHandler {

    @Override
    public void handleAlreadyConnected() throws AlreadyConnectedException{

        throw new AlreadyConnectedException("Você ja esta conectado, espere a finalizacao dos teses, \n feche alguma outra instancia do Simet \n ou feche o simet e tente novamente." );
    }

    /**
     * The passed exception is not used; the same fixed message is thrown as in the no-argument
     * form.
     */
    @Override
    public void handleAlreadyConnected(Exception e) throws AlreadyConnectedException {
        
        throw new AlreadyConnectedException("Voce ja esta conectado, espere a finalizacao dos teses, \n feche alguma outra instancia do Simet \n ou feche o simet e tente novamente." );  
    }

}
