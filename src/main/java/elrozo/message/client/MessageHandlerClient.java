/*
 * Client-side message handling: the constructor registers two byte-coded decoders with the
 * superclass (127 for already-connected, 126 for timeout), and processMessage also handles older
 * text control messages itself. A timeout message starts a background thread that sends echo
 * requests at half the announced timeout, with a floor of one second. An already-connected message
 * calls the supplied handler and then stops that thread. The decoders, the legacy path,
 * processConnectionClosed and shutdown all use the threadKeepAlive field, which is never set back
 * to null, so a new thread is never started after the first one.
 */
package elrozo.message.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.InvalidPropertyParameterException;
import elrozo.exception.InvalidPropertyParameterValueException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.MessageProcessException;
import elrozo.exception.ParameterFaultException;
import elrozo.exception.RunnningTestDataException;
import elrozo.exception.TestRunException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;
import elrozo.message.processor.MessageReceiverHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class MessageHandlerClient extends MessageReceiverHandler {

	private static final Logger log = LoggerFactory.getLogger(MessageHandlerClient.class);
	
	/**
	 * Lower bound for the keep-alive interval: halved timeouts under 1000 ms are raised to this
	 * value.
	 */
	static int    ONE_SECOND_IN_MILLIS = 1000;
	
	public final  AlreadyConnectedHandler alreadyConnectedHandler;
	/**
	 * Null until the first timeout message; it is never cleared afterwards, so a thread that was
	 * stopped is not replaced.
	 */
	private ServiceKeepMessageConnectionAlive threadKeepAlive;
	
	
	public MessageHandlerClient(AlreadyConnectedHandler alreadyConnectedHandler) throws HandleDecoderMessageException {
		
		super.addHandleDecoder(new MessageHandlerClientAlreadyConnected(this));
		super.addHandleDecoder(new MessageHandlerClientTimeoutConnection(this));
		
		this.alreadyConnectedHandler = alreadyConnectedHandler;
		threadKeepAlive = null;
	}

	@Override
	public void processMessage(Message message, MessageEncoder encoder)
			throws HandleDecoderMessageException,
			UnableToSendMessageException, AlreadyConnectedException,
			RunnningTestDataException, MessageProcessException,
			ParameterFaultException, MessageFormatException,
			InvalidPropertyParameterException,
			InvalidPropertyParameterValueException, TestRunException,
			IOException, InterruptedException, SQLException {
		
		// Fields longer than two bytes are taken as legacy text names such as "TBPCM"; fields of
		// one or two bytes go to the decoders registered in the constructor.
		if( message.getFieldInBytes().length > 2 ) {
			log.debug("Legacy Message processed!!!");
			processDeprecatedControlMessages(message, encoder);
		} else {
			super.processMessage(message, encoder);
		}
		
	}
	
	@Override
	public synchronized void processConnectionClosed(String remoteAddress,
			int remotePort) {
	
		// A connection can close before any timeout message arrived, so the thread may not exist
		// yet.
		if( threadKeepAlive != null )
			threadKeepAlive.shutdown();
	}

	synchronized void createThreadKeepAlive(int timeInMillis, MessageEncoder encoder) {

		// Stops a repeated timeout message from starting a second keep-alive thread.
		if( threadKeepAlive != null )
			return;
		
		threadKeepAlive = new ServiceKeepMessageConnectionAlive(timeInMillis, encoder);
		
		threadKeepAlive.start();		
	}

	private void processDeprecatedControlMessages(Message message,
			MessageEncoder encoder) throws UnableToSendMessageException,
			AlreadyConnectedException {
		
		String field = message.getField();
		
		// Only the debug log needs the UTF-8 decoding; if it fails, the failure is logged and
		// processing continues.
		try {
			log.debug(message.getRemoteAddress() + " Deprecated Message: " + field +" value: " + new String(message.getContent().getBytes(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			log.warn("UnsupportedEncodingException: " + e1.getMessage(), e1);
		}

		
		if (field.equals("TBPCM")) {
			
			message.processed();
			
			if (message.getContent().equals("ALREADY_CONNECTED")) {
				
				log.debug("Client ALREADY_CONNECTED... Taking the proper measures >:-(");

				// Without a handler, the notice is only marked processed and the keep-alive thread
				// keeps running.
				if (alreadyConnectedHandler != null) {
					alreadyConnectedHandler.handleAlreadyConnected();
					// Stops the keep-alive thread, because the server has refused this connection.
					processConnectionClosed(message.getRemoteAddress(), message.getRemotePort());
				}
			}
		} else if (field.equals("TBPCM_TIMEOUT")) {
			
			message.processed();
			
			if( threadKeepAlive != null )
				return;
			
			// Content that is not a number throws NumberFormatException out of processMessage; the
			// message has already been marked processed at that point.
			int timeInMillis = Integer.parseInt(message.getContent());
			
			// Sends at half the server's timeout: content "5000" gives 2500 ms, and "1500" gives
			// 750, which the floor raises to 1000 ms.
			timeInMillis /= 2;
						
			if (timeInMillis < ONE_SECOND_IN_MILLIS)
				timeInMillis = ONE_SECOND_IN_MILLIS;
			
			threadKeepAlive = new ServiceKeepMessageConnectionAlive(timeInMillis, encoder);
			
			threadKeepAlive.start();
			
		} else if (field.equals("TBPCM_ECHO_REQUEST")) {
			
			message.processed();
			
			// Answers an echo request at once with a reply message whose content is "NOW".
			encoder.encodeMessage(new Message("TBPCM_ECHO_RESPONSE", "NOW"));
		}
		
	}
	


	/**
	 * Stops the keep-alive thread, if one exists, and leaves the decoders in place.
	 */
	public void shutdown() {
		if( threadKeepAlive != null )
			threadKeepAlive.shutdown();
		
	}

}
