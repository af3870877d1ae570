/*
 * Sends the optional geolocation data and then the network type through the
 * SimetGeneralTesterApiREL, which the helper methods receive as a SimetConnectionController. A
 * send failure inside the geolocation step is passed to the TestStatus and is not returned. A
 * MessageFormatException from either step, or a send failure in the network-type step, becomes an
 * ErrorExceptionMessage with a "PARAM_" prefix. Null is returned on a skip, on a null REL or on
 * success.
 */
package br.ralvaro.simet.system.api.command;

import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.application.net.connection.SimetConnectionController;
import br.ralvaro.simet.system.api.application.net.connection.SimetGeneralTesterApiREL;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import elrozo.exception.MessageFormatException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendOptionalTestsResults implements Command{
	
	private static final Logger log = LoggerFactory.getLogger(SendOptionalTestsResults.class);

	@Override
    public Object execute(final Object... params) {
		log.info("Execute Optional Test");
		boolean executaTeste = false;
		
		if(params.length > 0) {
			executaTeste = (boolean)params[0];
		}
		
		ErrorExceptionMessage errorExceptionMessage = null;
		
		// Needs exactly two arguments with a true first one; a null second argument passes the
		// cast and is handled by the null check below.
		if (executaTeste == true && params.length == 2){
			SimetGeneralTesterApiREL simetGeneralTesterApiREL = (SimetGeneralTesterApiREL) params[1];
			if(simetGeneralTesterApiREL != null){
				TestStatus testStatus = simetGeneralTesterApiREL.getTestStatus();
				TestResult testResult = simetGeneralTesterApiREL.getTestResult();
				try {
					// Geolocation goes first. A MessageFormatException there skips the
					// network-type send.
					sendGeolocationData(simetGeneralTesterApiREL, testResult, testStatus);
					sendNetworkTypeData(simetGeneralTesterApiREL, testResult);
				} catch (MessageFormatException e) {
					errorExceptionMessage = new ErrorExceptionMessage();
					errorExceptionMessage.setError("PARAM_MessageFormatException", e.getMessage());
					log.warn("PARAM_MessageFormatException: " + e.getMessage(), e);
				} catch (UnableToSendMessageException e) {
					errorExceptionMessage = new ErrorExceptionMessage();
					errorExceptionMessage.setError("PARAM_UnableToSendMessageException", e.getMessage());
					log.warn("PARAM_UnableToSendMessageException: " + e.getMessage(), e);
				}
				
			}
			
			return errorExceptionMessage;
			
		}
		
		return null;
    }
	
	private void sendNetworkTypeData(SimetConnectionController connController, final TestResult testResult)
			throws MessageFormatException, UnableToSendMessageException {
		log.info("sendNetworkTypeData");
		
		final String networkTypeInfo = testResult.getNetworkType();
		// Null or empty network type means nothing is sent and no error is reported.
		if (networkTypeInfo == null || networkTypeInfo.equals("")) {
			log.debug("Nothing to save for sendNetworkTypeData data.");
			return;
		}
		
		final String[] networkType = testResult.getSendNetworkType();
		// Uses only the first two entries of the array, so the array needs at least two elements.
		connController.sendMessage(new Message(networkType[0], networkType[1]));
	}
	
	private void sendGeolocationData(SimetConnectionController connController, final TestResult testResult, final TestStatus status)
			throws MessageFormatException {
		log.info("sendGeolocationData");
		
		if (testResult.getDataGeolocation() == null) {
			log.debug("Nothing to save for geolocation data.");
			return;
		}
		try {
			// All geolocation messages are sent from one iterator, in a single call.
			connController.sendMessages(testResult.getSendGeoLocation().iterator());
		} catch (final UnableToSendMessageException e) {
			// With a null status, the send failure is dropped silently and execute still returns
			// null.
			if (status != null) {
				status.handleException(e);
			}
		}
	}

}
