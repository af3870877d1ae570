/*
 * Offers a factory method that takes the shared lock, test list, status, result and
 * bandwidth-meter client that a MessageHandler is built from. As shown, it creates nothing and
 * returns null, and the connection controller builds its handlers directly.
 */
package br.ralvaro.simet.system.api.application.net.connection;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.List;

import elrozo.exception.HandleDecoderMessageException;

public class SimetConectionControllerResourcesFactory {

    public MessageHandler getMessageHandler(SimpleLock simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage, List<Test> testList, TestStatus testStatus, TestResult testResult, IJBandwidthMeterClient jabanBandwidthMeterClient) throws HandleDecoderMessageException {
        return null;
    }
    
}
