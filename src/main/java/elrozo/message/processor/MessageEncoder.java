package elrozo.message.processor;

import java.io.IOException;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.model.MessageByte;

/**
 * Classe utilitária, abstrata, responsável por enviar mensagens ao cliente ou servidor.
 */
public abstract class MessageEncoder {

    /**
     * Codifica aplicação de mensagem e envia.
     *
     * @param message Mensagem a ser enviada.
     * @throws UnableToSendMessageException Não foi possível enviar a mensagem
     */
    public abstract void encodeMessage(Message message) throws UnableToSendMessageException;

    /**
     * Codifica mensagem de resposta e a envia.
     *
     * @param message Mensagem a ser enviada.
     * @throws IOException Exceção de entrada e saída.
     */
    public abstract void encodeMessage(MessageByte message) throws IOException;
}
