/*
 * Decoder for message code 127: it marks the message processed, notifies the client's
 * already-connected handler and then runs the client's connection-closed step to stop the
 * keep-alive thread.
 */
package elrozo.message.client;

import elrozo.exception.AlreadyConnectedException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;
import elrozo.message.processor.MessageHandler;

class MessageHandlerClientAlreadyConnected extends MessageHandler {
	
	private final MessageHandlerClient handleInfo;
	
	 MessageHandlerClientAlreadyConnected(MessageHandlerClient handleInfo) {
		 
		// Code 127 is the byte under which the superclass dispatches messages to this decoder.
		super((byte)127);
		this.handleInfo = handleInfo;
	}

	@Override
	public void handle(Message message, MessageEncoder encoder) 
													throws AlreadyConnectedException {
		
		message.processed();
						
		handleInfo.alreadyConnectedHandler.handleAlreadyConnected();
						
		handleInfo.processConnectionClosed(message.getRemoteAddress(), message.getRemotePort());
	}
	
}
