/*
 * Server-side message handler that also owns the registry of connected clients, keyed first by
 * client address and then by remote port. Server and its Policy share this same map through
 * getClients, so a removal made here when a connection closes is seen by both.
 */
package elrozo.message.server;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import elrozo.exception.HandleDecoderMessageException;
import elrozo.message.client.Client;
import elrozo.message.processor.MessageReceiverHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandlerServer extends MessageReceiverHandler {

    private static final Logger log = LoggerFactory.getLogger(MessageHandlerServer.class);

    private final ConcurrentMap<String, ConcurrentMap<Integer, Client>> clients = new ConcurrentHashMap<String, ConcurrentMap<Integer, Client>>();

    public MessageHandlerServer() throws HandleDecoderMessageException {
        super();
    }

    @Override
    public void processConnectionClosed(String clientIPAddress, int port) {
        ConcurrentMap<Integer, Client> clientPorts = clients.get(clientIPAddress);

        if (clientPorts != null) {
            // Removes the client by remote port, then closes it. A failed close is only logged,
            // and the stack trace is added when debug logging is on.
            Client client = clientPorts.remove(port);

            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    if (log.isDebugEnabled()) {
                        log.warn("IOException: " + e.getMessage() + " IGNORED EXCEPTION", e);
                    } else {
                        log.warn("IOException: " + e.getMessage() + " IGNORED EXCEPTION");
                    }
                }
            }

            // Drops the address once its last port is gone, so this path leaves no empty entries
            // behind.
            if (clientPorts.isEmpty()) {
                clients.remove(clientIPAddress);
            }
        }
    }

    public ConcurrentMap<String, ConcurrentMap<Integer, Client>> getClients() {
        return clients;
    }

}
