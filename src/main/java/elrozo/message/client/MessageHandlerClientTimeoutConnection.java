/*
 * Decoder for message code 126: it reads a timeout in milliseconds from the content, halves it
 * with a one-second floor, and asks the client to start its keep-alive thread if none exists yet.
 */
package elrozo.message.client;

import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;
import elrozo.message.processor.MessageHandler;

public class MessageHandlerClientTimeoutConnection extends MessageHandler {

	private final MessageHandlerClient handleInfo;

	MessageHandlerClientTimeoutConnection(MessageHandlerClient handleInfo) {

		super((byte) 126);
		this.handleInfo = handleInfo;
	}

	@Override
	public void handle(Message message, MessageEncoder encoder) {

		int timeInMillis;

		message.processed();		

		timeInMillis = Integer.parseInt(message.getContent());

		// For example, content "3000" gives an interval of 1500 ms, and "800" gives 400, which is
		// raised to 1000 ms.
		timeInMillis /= 2;

		if (timeInMillis < 1000)
			timeInMillis = 1000;

		handleInfo.createThreadKeepAlive(timeInMillis, encoder);

	}

}
