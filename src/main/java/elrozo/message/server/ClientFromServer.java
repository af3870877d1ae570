/*
 * When processed, wraps the socket's output stream in a TCP encoder, builds a reader over the
 * socket, handler and encoder, and hands the reader to the shared executor. Reading then runs on a
 * pool thread, so process() returns at once.
 */
package elrozo.message.server;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Executor;

import elrozo.message.client.Client;
import elrozo.message.processor.MessageEncoderTcp;
import elrozo.message.processor.MessageReader;
import elrozo.message.processor.MessageReceiverHandler;

class ClientFromServer extends Client {

    private final Executor executorClientReader;

    ClientFromServer(Socket socket, MessageReceiverHandler handleInfo, Executor executorClientReader) {
        super(socket, handleInfo);
        this.executorClientReader = executorClientReader;
    }

    @Override
    public void process() throws IOException{
        encoder = new MessageEncoderTcp(socket.getOutputStream());
        reader = new MessageReader(socket, handleInfo, encoder);

        executorClientReader.execute(reader);
    }

}
