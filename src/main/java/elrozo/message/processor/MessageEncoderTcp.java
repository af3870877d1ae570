package elrozo.message.processor;

import java.io.IOException;
import java.io.OutputStream;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.model.MessageByte;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe utilitária, implementação TCP, responsável por enviar mensagens ao cliente ou servidor.
 */
public class MessageEncoderTcp extends MessageEncoder {

    private static final Logger log = LoggerFactory.getLogger(MessageEncoderTcp.class);

    private final OutputStream outputStream;
    static byte[] equalsInBuffer = {'='};
    static byte[] endOfMessageInBufer = {'\r', '\n'};

    /**
     * Constrói um encoder.
     *
     * @param outputStream Stream de saída.
     */
    public MessageEncoderTcp(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Codifica mensagem aplicação e a envia pelo encoder.
     *
     * @param message Mensagem a ser enviada.
     * @throws UnableToSendMessageException Não foi possível enviar a mensagem
     */
    @Override
    public synchronized void encodeMessage(Message message) throws UnableToSendMessageException {
        try {
            // Wire format is field bytes, '=', content bytes, then CR LF; the reader splits on the
            // first '=' and frames on CR LF, so the order must match.
            outputStream.write(message.getFieldInBytes());
            outputStream.write(equalsInBuffer);
            outputStream.write(message.getContentInBytes());
            outputStream.write(endOfMessageInBufer);
            // Flushes per message so a buffered stream does not hold a reply the peer is waiting
            // for.
            outputStream.flush();
        } catch (IOException e) {
            throw new UnableToSendMessageException("Unable to send message: " + message.toString(), e);
        }
    }

    /**
     * Codifica mensagem de resposta e a envia.
     *
     * @param message Mensagem a ser enviada.
     * @throws IOException Exceção de entrada e saída.
     */
    @Override
    public synchronized void encodeMessage(MessageByte message) throws IOException {
        // Writes the bytes as given with no separator, terminator or flush; the caller supplies
        // the full framing.
        outputStream.write(message.getMessage());
    }

    /**
     * Fecha encodificação.
     */
    public void close() {
        try {
            outputStream.close();
        } catch (IOException e) {
            // Close failures are only logged, so callers cannot tell whether the stream actually
            // closed.
            log.warn("IOException: " + e.getMessage());
        }
    }
}
