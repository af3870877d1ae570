package elrozo.message.processor;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;

/**
 * Trata mensagem EchoRequest.
 */
class EchoMessageRequest extends MessageHandler {

    /**
     * Construtor
     */
    EchoMessageRequest() {
        super(ECHO_REQUEST_MSG_ID);
    }

    /**
     * Trata mensagem
     *
     * @param mensagem Mensagem a ser tratada.
     * @param encoder  Encoder da mensagem
     * @throws UnableToSendMessageException Não foi possível enviar a mensagem
     */
    @Override
    public void handle(Message mensagem, MessageEncoder encoder) throws UnableToSendMessageException {
        // Marks the request processed before replying, so it stays processed even if sending the
        // echo response throws.
        mensagem.processed();
        // Replies with the shared empty-content response; the encoder is synchronized, so this may
        // interleave safely with other writers only at whole-message granularity.
        encoder.encodeMessage(ECHO_RESPONSE_MESSAGE);
    }
}
