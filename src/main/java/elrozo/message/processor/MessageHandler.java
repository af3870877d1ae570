package elrozo.message.processor;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;

/**
 * Classe abstrata utilizada para tratar mensagens recebidas do cliente ou servidor.
 */
public abstract class MessageHandler {

    public static final int ONE_SECOND_IN_MILLIS = 1000;
    /**
     * These ids occupy the top of the positive byte range, 124 to 127, and are compared against
     * the single field byte of a message.
     */
    public static final byte ECHO_REQUEST_MSG_ID = 125;
    public static final byte ECHO_RESPONSE_MSG_ID = 124;
    public static final byte CLIENT_TIMEOUT_MSG_ID = 126;
    public static final byte CLIENT_ALREADY_CONNECTED_MSG_ID = 127;

    /**
     * Shared instances with an empty content array; content is empty, so the encoded form is the
     * id byte, '=', then CR LF.
     */
    public static final Message ECHO_REQUEST_MESSAGE = new Message(new byte[]{ECHO_REQUEST_MSG_ID}, new byte[0]);
    public static final Message ECHO_RESPONSE_MESSAGE = new Message(new byte[]{ECHO_RESPONSE_MSG_ID}, new byte[0]);

    /**
     * Id do decodificador
     */
    private final byte decoderId;

    /**
     * Construtor
     *
     * @param decoderId Id do codificador
     */
    protected MessageHandler(byte decoderId) {
        this.decoderId = decoderId;
    }

    /**
     * Trata mensagem
     *
     * @param mensagem Mensagem a ser tratada.
     * @param encoder  encoder próprio da mensagem.
     * @throws UnableToSendMessageException Não foi possível enviar a mensagem
     * @throws AlreadyConnectedException    Já conectado
     */
    public abstract void handle(Message mensagem, MessageEncoder encoder) throws UnableToSendMessageException, AlreadyConnectedException;

    /**
     * Final so subclasses cannot change the id chosen at construction.
     */
    public final byte getDecoderId() {
        return decoderId;
    }
}
