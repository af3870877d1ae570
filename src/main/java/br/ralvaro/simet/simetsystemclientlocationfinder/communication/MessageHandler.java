/*
 * Collects the server list that arrives as a series of messages and hands it to a caller blocked
 * in getServerIps. processMessage clears the list on NEWGETSERVERSINFOS, adds one parsed entry for
 * each GETSERVERSINFOS and, on ENDGETSERVERSINFOS, calls serverIpsReady. That call clears the
 * pending flag and wakes the caller waiting on this object. getServerIps sends the request, waits
 * up to the timeout, then returns the list or throws TimeoutException.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.communication;

import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.SimetServerInfoFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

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
import elrozo.message.client.MessageHandlerClient;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandler extends MessageHandlerClient {
	private final static Logger log = LoggerFactory.getLogger(MessageHandler.class);

	private final List<SimetServerInfo> receivedServerAddress = new LinkedList<SimetServerInfo>();
	/**
	 * Volatile because the requesting thread sets it and the message thread clears it; true means
	 * the list is still pending.
	 */
	private volatile boolean getServerIpsLock = false;
	private final  long timeout;
	private boolean alreadyConnected;

	public MessageHandler(long timeout) throws HandleDecoderMessageException {
		super(new AlreadyConnected());
		this.timeout = timeout;
		this.alreadyConnected = false;
	}

	@Override
	public void processMessage(Message incomingMessage, MessageEncoder messageEncoder) throws HandleDecoderMessageException,
																							  UnableToSendMessageException,
																							  AlreadyConnectedException,
																							  RunnningTestDataException,
																							  MessageProcessException,
																							  ParameterFaultException,
																							  MessageFormatException, 
																							  InvalidPropertyParameterException,
																							  InvalidPropertyParameterValueException,
																							  TestRunException, 
																							  IOException,
																							  InterruptedException, SQLException {
		// The base class handles generic messages first; when it marks a message processed, the
		// server-list fields below are skipped.
		super.processMessage(incomingMessage, messageEncoder);
		if (incomingMessage.isProcessed())
			return;

		String field = incomingMessage.getField();
		String content = incomingMessage.getContent();
		log.debug("processMessage - field: " + field + ", content: " + content);
		if (field.equals("NEWGETSERVERSINFOS")) {
			synchronized (receivedServerAddress) {
				receivedServerAddress.clear();
			}
		} else if (field.equals("GETSERVERSINFOS")) {
			synchronized (receivedServerAddress) {
				receivedServerAddress.add(SimetServerInfoFactory.getSimetServerInfoInstanceFromSIMET(content));
			}
		} else if (field.equals("ENDGETSERVERSINFOS")) {
			serverIpsReady();
		}
	}	
	
	public List<SimetServerInfo> getServerIps(MessageEncoder messageEncoder) throws AlreadyConnectedException, 
																					UnableToSendMessageException, 
																					InterruptedException, TimeoutException {
		synchronized (this) {
			if (alreadyConnected) {
				alreadyConnected = false;
				throw new AlreadyConnectedException("MessageHandler.getServerIps():Already Connected!");
			}
			getServerIpsLock = true;
			// The loop body runs once with the flag true: it sends the request and waits,
			// releasing this monitor, for at most timeout ms. If ENDGETSERVERSINFOS arrived
			// meanwhile, the flag is false, so the loop repeats and returns the list. If the wait
			// ran out, the flag is still true, the loop exits and the timeout is thrown.
			do {
				if (getServerIpsLock) {
					messageEncoder.encodeMessage(new Message("GETSERVERSINFOS",""));
					wait(timeout);
				} else {
					// Returns the field itself, not a copy, so a later NEWGETSERVERSINFOS clears
					// the caller's list in place.
					return receivedServerAddress;
				}
			} while (!getServerIpsLock);
			// still locked after waiting: the server list did not arrive in time
			getServerIpsLock = false;
			throw new TimeoutException("MessageHandler.getServerIps():Timeout!");
		}
	}
	/**
	 * Synchronized so that notifyAll holds the same monitor getServerIps waits on.
	 */
	private synchronized void serverIpsReady() {
		getServerIpsLock = false;
		notifyAll();
	}
	
}
