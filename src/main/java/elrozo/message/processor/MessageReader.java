/*
 * Reads bytes from a TCP socket on its own thread, splits them into messages ending in CR LF, and
 * passes each one, with the shared encoder, to the receiver handler. Bytes accumulate in one
 * buffer that persists across reads, so a message split over several reads is reassembled. The
 * position of its first '=' divides field from content. An oversized message or one without '='
 * gets a short reply through the encoder, then an exception that ends the read loop. However the
 * loop ends, run() tells the handler that the connection closed and closes the input stream.
 */
package elrozo.message.processor;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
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
import elrozo.util.inet.SimetIPAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread responsável por receber mensagens TCP.
 */
public class MessageReader extends Thread {

    /**
     * One size bounds both each read chunk and a whole message: 8192 bytes fit in the buffer, and
     * the 8193rd byte before a CR LF triggers the MSG2BIG reply.
     */
    private static final int DEFAULT_MAX_MESSAGE_SIZE = 8192;
    private static final Logger log = LoggerFactory.getLogger(MessageReader.class);
    /**
     * Both replies are sent just before a MessageFormatException drops the connection.
     */
    private static final Message MSG2BIG = new Message("TBPCM", "MSG2BIG!");
    private static final Message ABUSE = new Message("TBPCM", "ABUSE!");

    private final Socket socket;
    private final InputStream inputStream;
    private final MessageReceiverHandler handleInfo;
    private final MessageEncoderTcp encoder;

    /**
     * Null until setCustomSimetExceptionHandler is called; it receives only TestRunException,
     * which is the one failure run() forwards instead of just logging.
     */
    private MeasureSystemProtocolExceptionHandler exceptionHandler;

    private final byte[] buffer;
    private int bufferCounter;
    /**
     * Holds the index just after the first '=' of the current message, because it is taken after
     * bufferCounter is incremented, so it is never 0 once set and 0 can mean "no '=' yet".
     */
    private int equalsPositionInBuffer;
    private int hashPositionInBuffer;
    /**
     * True only when the last byte read was CR, so the next LF closes a message.
     */
    private boolean firstTokenFound;

    private final String remoteAddress;
    private final int remotePort;

    /**
     * Construtor.
     *
     * @param socket      Socket que realiza conexão TCP.
     * @param handleInfo  Produtor da mensagem.
     * @param encoder     Encoder.
     * @throws IOException Falha de entrada-saída.
     */
    public MessageReader(Socket socket, MessageReceiverHandler handleInfo, MessageEncoderTcp encoder) throws IOException {
        this.socket = socket;
        this.inputStream = this.socket.getInputStream();
        this.handleInfo = handleInfo;
        this.encoder = encoder;
        this.exceptionHandler = null;

        this.buffer = new byte[DEFAULT_MAX_MESSAGE_SIZE];
        this.bufferCounter = 0;
        this.equalsPositionInBuffer = 0;
        this.hashPositionInBuffer = 0;
        this.firstTokenFound = false;

        // Address and port are captured once here so the finally block in run() can still report
        // them after the socket is gone.
        this.remoteAddress = SimetIPAddressUtil.getAddress(this.socket.getInetAddress());
        this.remotePort = this.socket.getPort();
    }

    @Override
    public void run() {
        // Each exception ends the connection; all but TestRunException are only logged.
        try {
            this.listenData();
        } catch (SocketException e) {
            log.warn("SocketException : " + e.getMessage() + " - ignored exception");
        } catch (SocketTimeoutException e) {
            log.warn("SocketTimeoutException : " + e.getMessage() + " - ignored exception");
        } catch (IOException e) {
            log.warn("IOException : " + e.getMessage() + " - ignored exception");
        } catch (UnableToSendMessageException e) {
            log.warn("UnableToSendMessageException : " + e.getMessage() + " - ignored exception");
        } catch (MessageFormatException e) {
            log.warn("MessageFormatException : " + e.getMessage() + " - ignored exception");
        } catch (HandleDecoderMessageException e) {
            log.warn("HandleDecoderMessageException : " + e.getMessage() + " - ignored exception");
        } catch (AlreadyConnectedException e) {
            log.warn("AlreadyConnectedException : " + e.getMessage() + " - ignored exception");
        } catch (RunnningTestDataException e) {
            log.warn("RunnningTestDataException : " + e.getMessage() + " - ignored exception");
        } catch (MessageProcessException e) {
            log.warn("MessageProcessException : " + e.getMessage() + " - ignored exception");
        } catch (ParameterFaultException e) {
            log.warn("ParameterFaultException : " + e.getMessage() + " - ignored exception");
        } catch (InvalidPropertyParameterException e) {
            log.warn("InvalidPropertyParameterException : " + e.getMessage() + " - ignored exception");
        } catch (InvalidPropertyParameterValueException e) {
            log.warn("InvalidPropertyParameterValueException : " + e.getMessage() + " - ignored exception");
        } catch (TestRunException e) {
            log.warn("TestRunException : " + e.getMessage());
            // Forwarded only if a custom handler was set; otherwise it is just logged.
            this.tratarExcessao(e);
        } catch (SQLException e) {
            log.warn("SQLException : " + e.getMessage() + " - ignored exception");
        } catch (InterruptedException e) {
            log.warn("InterruptedException : " + e.getMessage() + " - ignored exception");
        } finally {
            log.debug("PROCESS CONNECTION CLOSE FOR: " + this.remoteAddress + " : " + this.remotePort);
            log.debug("NAME: " + handleInfo.getClass().getName());
            // Runs on normal end of stream, on any listed exception and on unchecked ones, so the
            // handler always learns of the close.
            handleInfo.processConnectionClosed(this.remoteAddress, this.remotePort);
            try {
                inputStream.close();
            } catch (IOException e) {
                log.warn("Exception : " + e.getMessage() + " - ignored exception");
            }

        }
    }

    /**
     * Trata exceção.
     *
     * @param e Exception
     */
    private void tratarExcessao(Exception e) {
        if (this.exceptionHandler != null) {
            this.exceptionHandler.handleUnfatalException(e);
        }
    }

    /**
     * Listener de mensagens.
     *
     * @throws IOException                       Falha de entrada-saída.
     * @throws UnableToSendMessageException      Não foi possível enviar a mensagem.
     * @throws MessageFormatException            Formatação de mensagem inválida.
     * @throws HandleDecoderMessageException     Não foi possível manipular mensagem.
     * @throws AlreadyConnectedException         Usuário já conectado.
     * @throws RunnningTestDataException         Teste já iniciado.
     * @throws MessageProcessException           Erro no processamento da mensagem.
     * @throws ParameterFaultException           Erro nos parâmetros da mensagem.
     * @throws InvalidPropertyParameterException Parâmetro inválido.
     * @throws TestRunException                  Exceção na execução de teste.
     * @throws InterruptedException              Exceção de interrupção.
     * @throws SQLException                      Exceção SQL.
     */
    public void listenData() throws IOException, UnableToSendMessageException, MessageFormatException,
            HandleDecoderMessageException, AlreadyConnectedException, RunnningTestDataException,
            MessageProcessException, ParameterFaultException, InvalidPropertyParameterException,
            InvalidPropertyParameterValueException, TestRunException, InterruptedException, SQLException {
        byte[] receivedBuffer = new byte[DEFAULT_MAX_MESSAGE_SIZE];

        // The read blocks until at least one byte arrives and returns -1 only at end of stream,
        // which ends the loop.
        int bufferReaded = this.inputStream.read(receivedBuffer);
        while (bufferReaded > -1) {
            // Only the first count bytes of the reused chunk are valid; later bytes may be left
            // over from an earlier read.
            this.processBuffer(receivedBuffer, bufferReaded);
            bufferReaded = this.inputStream.read(receivedBuffer);
        }

    }

    private void processBuffer(byte[] receivedBuffer, int count) throws UnableToSendMessageException,
            MessageFormatException, HandleDecoderMessageException, AlreadyConnectedException,
            RunnningTestDataException, MessageProcessException, ParameterFaultException,
            InvalidPropertyParameterException, InvalidPropertyParameterValueException, IOException, TestRunException,
            InterruptedException, SQLException {

        if (log.isTraceEnabled()) {
            log.trace(String.format("buffer_readed: %d", count));
        }

        for (int i = 0; i < count; i++) {

            byte atual = receivedBuffer[i];

            // storage into string buffer
            this.addToStringBuffer(atual);

            // set marked positions
            if (atual == '#')
                this.setHashPositionInBuffer();

            // Only the first '=' is recorded, so later '=' bytes belong to the content.
            if (atual == '=')
                this.setEqualsPositionInBuffer();

            // check if data is complete and parse
            // 13 = CR
            // 10 = LF
            if (atual == 13) {
                // CR, LF and the markers are stored in the buffer too, so the message length must
                // later subtract the two terminator bytes.
                this.firstTokenFound = true;
            } else if (atual == 10) {
                // An LF without a preceding CR is kept as an ordinary byte and does not end the
                // message.
                if (this.firstTokenFound)
                    this.createAndHandleMessage();
            } else
                this.firstTokenFound = false;

        }

    }

    private void setHashPositionInBuffer() {
        if (this.hashPositionInBuffer == 0)
            this.hashPositionInBuffer = this.bufferCounter;
    }

    private void setEqualsPositionInBuffer() {
        if (this.equalsPositionInBuffer == 0)
            this.equalsPositionInBuffer = this.bufferCounter;
    }

    private void addToStringBuffer(byte chr) throws UnableToSendMessageException, MessageFormatException {
        // Checked before storing, so a full buffer fails on the next byte rather than overwriting.
        if (this.bufferCounter >= DEFAULT_MAX_MESSAGE_SIZE) {
            this.encoder.encodeMessage(MSG2BIG);
            // Resetting here is moot in practice, because the exception below ends the read loop
            // and the connection.
            this.bufferCounter = 0;
            throw new MessageFormatException("storegeAtStringBuffer: Message too big!");
        } else {
            this.buffer[this.bufferCounter++] = chr;
        }
    }

    private void createAndHandleMessage()
            throws HandleDecoderMessageException, UnableToSendMessageException, AlreadyConnectedException,
            RunnningTestDataException, MessageProcessException, ParameterFaultException, MessageFormatException,
            InvalidPropertyParameterException, InvalidPropertyParameterValueException, IOException, TestRunException,
            InterruptedException, SQLException {

        // A line without '=' cannot be split into field and content, so the peer is answered with
        // ABUSE and dropped.
        if (this.equalsPositionInBuffer == 0) {
            this.encoder.encodeMessage(ABUSE);
            throw new MessageFormatException("createAndHandleMessage():Message without field!");
        }

        // For "AB=CD\r\n" bufferCounter is 7, so the end is 5, and equalsPositionInBuffer is 3;
        // the field spans indexes 0 to 1 and the content spans 3 to 4.
        int endOfMessageIdentifier = this.bufferCounter - 2;
        Message message = new Message(this.buffer, endOfMessageIdentifier, this.equalsPositionInBuffer,
                this.remoteAddress, this.remotePort);
        // The handler runs on this reader thread, so the next message is not parsed until it
        // returns.
        this.handleInfo.processMessage(message, this.encoder);

        // Resets buffer
        this.bufferCounter = 0;
        // Both markers must be cleared, or the next message would reuse this one's '=' position.
        this.equalsPositionInBuffer = 0;
    }

    /**
     * Recebe exception handler customizado.
     *
     * @param handler Exception handler.
     */
    public void setCustomSimetExceptionHandler(MeasureSystemProtocolExceptionHandler handler) {
        // Set it before start(), since run() reads the field only when a TestRunException occurs.
        this.exceptionHandler = handler;
    }

    /**
     * Fecha conexão.
     */
    public void close() {
        try {
            // Closing a socket's input stream closes the socket, so a read blocked in listenData
            // fails with a SocketException, which run() logs before its cleanup.
            this.inputStream.close();
        } catch (IOException e) {
            log.warn("IOException: " + e.getMessage());
        }
    }
}
