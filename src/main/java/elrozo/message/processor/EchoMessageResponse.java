package elrozo.message.processor;

import elrozo.message.model.Message;

/**
 * Trata mensagem EchoResponse.
 */
class EchoMessageResponse extends MessageHandler {

    /**
     * Construtor
     */
    EchoMessageResponse() {
        super(ECHO_RESPONSE_MSG_ID);
    }

    /**
     * Trata mensagem de resposta echo.
     *
     * @param mensagem Mensagem a ser tratada.
     * @param encoder  encoder da mensagem.
     */
    @Override
    public void handle(Message mensagem, MessageEncoder encoder) {
        // A response only needs to be acknowledged; nothing is sent back, so the encoder is
        // unused.
        mensagem.processed();
    }
}
