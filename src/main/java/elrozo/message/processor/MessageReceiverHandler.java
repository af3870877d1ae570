/*
 * Dispatches each incoming message to a handler picked by the first byte of its payload, from a
 * table of up to 128 handlers. The constructor registers the echo request and response handlers,
 * subclasses add more through addHandleDecoder, and they also implement what happens when a
 * connection closes.
 */
package elrozo.message.processor;

import java.io.IOException;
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

public abstract class MessageReceiverHandler {

    /**
     * Indexed by decoder id. The 128 slots cover the byte values 0 to 127 that processMessage can
     * look up.
     */
    protected final MessageHandler[] myDecoders = new MessageHandler[128];

    protected MessageReceiverHandler() throws HandleDecoderMessageException {
        this.addHandleDecoder(new EchoMessageRequest());
        this.addHandleDecoder(new EchoMessageResponse());
    }

    protected final void addHandleDecoder(MessageHandler decoder) throws HandleDecoderMessageException {
        // An id can be registered only once; a second handler for the same id throws rather than
        // replacing the first.
        if (myDecoders[decoder.getDecoderId()] != null) {
            throw new HandleDecoderMessageException("It's not possible to override the decoder with id: " + (int) decoder.getDecoderId());
        }
        myDecoders[decoder.getDecoderId()] = decoder;
    }

    public void processMessage(Message msg, MessageEncoder encoder) throws HandleDecoderMessageException,
            UnableToSendMessageException, AlreadyConnectedException,
            RunnningTestDataException, MessageProcessException,
            ParameterFaultException, MessageFormatException,
            InvalidPropertyParameterException,
            InvalidPropertyParameterValueException, IOException,
            TestRunException, InterruptedException, SQLException {

        int bytesForInfoType = 2;

        byte[] payload = msg.getFieldInBytes();
        // Only payloads of one or two bytes are dispatched. Longer ones return with no handler
        // run, so a 3-byte payload is ignored.
        if (payload.length > bytesForInfoType) {
            return;
        }

        if (payload.length == 0) {
            throw new HandleDecoderMessageException(
                    "HandleInfo.processMessage(): I can't handle message without id");
        }

        byte infoId = payload[0];
        // Bytes are signed, so values from 0x80 up read as negative and find no handler, which
        // leads to the exception below.
        MessageHandler handler = (infoId >= 0 && infoId < myDecoders.length) ? myDecoders[infoId] : null;

        if (handler == null) {
            throw new HandleDecoderMessageException(
                    "HandleInfo.processMessage(): I can't handle message with id=" + (int) infoId);
        }

        handler.handle(msg, encoder);

    }

    public abstract void processConnectionClosed(String clientIPAddress, int port);
}
