/*
 * Accepts TCP connections in a loop on its own thread, applies the socket options from Option, and
 * limits how many clients each remote address may hold at once. Accepted clients are recorded in
 * the address-to-port map shared with MessageHandlerServer and the Policy, then handed to the
 * Policy. Connections over the limit get an already-connected notice and are closed. The shared
 * map is set only when run starts, and shutdown relies on it. shutdown stops the loop, closes the
 * listening socket and all clients, and stops the reader pool.
 */
package elrozo.message.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;
import elrozo.util.inet.SimetIPAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles client's arrival and starts servicing. It applies the
 * socket options and the limit of simultaneous connections per client address.
 */

// TODO: ISOLAR RESPONSABILIDADES DENTRO DESTA CLASSE. REMOVER CODIGO DUPLICADO.

public class Server extends Thread{

    private static Logger log = LoggerFactory.getLogger(Server.class);
    /**
     * Notice with id byte 127 and an empty body, sent to a connection refused for exceeding the
     * per-address limit.
     */
    static final Message ALREADY_CONNECTED = new Message(new byte[]{127}, new byte[]{});

    private ConcurrentMap<String, ConcurrentMap<Integer, Client>> clients;
    private boolean unlimitedNumberOfConnections = false;

    private final ServerSocket serverSocket;
    private final MessageHandlerServer handleInfo;
    private Policy policy;
    /**
     * Marked volatile so that shutdown, called from another thread, stops the accept loop.
     */
    private volatile boolean serverRunning;
    private ExecutorService executorClientReader;
    private Option option;

    /**
     * Constructor
     */
    public Server(ServerSocket serverSocket, MessageHandlerServer handleInfo, Policy policy, int threadPoolSize) {
        this.serverSocket = serverSocket;
        this.handleInfo = handleInfo;
        this.policy = policy;

        this.serverRunning = true;
        this.executorClientReader = Executors.newFixedThreadPool(threadPoolSize);
        this.option = new Option();
    }

    public Server(ServerSocket serverSocket, MessageHandlerServer handleInfo, Policy policy) {
        this(serverSocket, handleInfo, policy, 500);
    }

    private void createServerResources() {
        log.info("creating Server resources <call>");
        // Takes the handler's client map, so closures reported to the handler and connections
        // accepted here edit the same registry. The policy receives it too, before any connection
        // arrives.
        this.clients      = handleInfo.getClients();
        policy.setClients(clients);
        serverRunning = true;
    }

    /**
     * run
     */
    @Override
    public void run() {
        createServerResources();
        log.info("SIMET SERVER->Server->start->run <call>");
        // processConnection loops on its own. Any exception leaves it and is logged here, and then
        // accepting resumes. After shutdown closes the server socket, the pending accept fails,
        // the flag is already false, and the loop ends.
        while (this.serverRunning) {
            try {
                processConnection();
            } catch (SocketException e) {
                log.warn("SocketException: " + e.getMessage() + " IGNORED EXCEPTION", e);
            } catch (IOException e) {
                log.warn("IOException: " + e.getMessage() + " IGNORED EXCEPTION");
            } catch (UnableToSendMessageException e) {
                log.warn("UnableToSendMessageException: " + e.getMessage() + " IGNORED EXCEPTION");
            } catch (Exception e) {
                log.warn("JTuxBuilderProtocol.server.Server#run - " + 142
                        + ":Exception: " + e.getMessage() + " IGNORED EXCEPTION");
            }
        }
        log.info("SIMET SERVER->Server->start->run <finished>");
    }

    /**
     *
     * @throws IOException
     * @throws UnableToSendMessageException
     */
    private void processConnection() throws IOException, UnableToSendMessageException {
        while (this.serverRunning) {
            Socket socket = acceptAndConfigureSocket();
            String clientIPAddress = getClientIPAddress(socket);
            int port = socket.getPort();

            log.debug("Process connection request for: " + clientIPAddress + " port: " + port);

            ConcurrentMap<Integer, Client> clientPorts = createClientConnection(clientIPAddress);

            // A connection is accepted when the address holds fewer clients than the limit, or
            // always in unlimited mode. With the default limit of 1, a second connection from an
            // address whose first client is still registered is refused.
            if (isNumberOfMaxConnectionsExceeded(clientPorts) || isUnlimitedNumberOfConnections()) {
                Client newClient = createClient(socket, port, clientPorts);
                acceptClientConnection(newClient);
            } else {
                log.debug("Numero de conexoes maxima ultrapassou o permitido...");
                handleAlreadyConnected(clientPorts, socket, clientIPAddress);
            }
        }
    }

    private String getClientIPAddress(Socket socket) {
        return SimetIPAddressUtil.getAddress(socket.getInetAddress());
    }

    private ConcurrentMap<Integer, Client> createClientConnection(String clientIPAddress) {
        ConcurrentMap<Integer, Client> clientPorts;

        clientPorts = clients.get(clientIPAddress);

        // In unlimited mode, a fresh port map replaces any existing one for the address on every
        // connection. The map therefore never fills, and earlier clients of that address drop out
        // of the registry.
        if (clientPorts == null || isUnlimitedNumberOfConnections()) {
            clientPorts = new ConcurrentHashMap<Integer, Client>();
            clients.put(clientIPAddress, clientPorts);
        }

        return clientPorts;

    }

    /**
     *
     * @param newClient
     * @throws UnableToSendMessageException
     */
    private void acceptClientConnection(Client newClient) throws UnableToSendMessageException {
        // The policy sees the client first. The timeout notice follows only when a socket timeout
        // is set.
        policy.acceptConnection(newClient);

        if (option.getTimeout() > 0) {
            sendTimeoutMessage(newClient);
        }
    }

    private Client createClient(Socket socket, int port, ConcurrentMap<Integer, Client> clientPorts) {
        Client newClient = new ClientFromServer(socket, handleInfo, executorClientReader);
        clientPorts.put(port, newClient);
        return newClient;
    }

    private boolean isNumberOfMaxConnectionsExceeded(ConcurrentMap<Integer, Client> clientPorts) {
        // Returns true while there is still room: size 0 with limit 1 gives true, and size 1 with
        // limit 1 gives false. A negative limit makes it always false.
        return clientPorts.size() < option.getNumberOfSimultaneousConnections();
    }

    private Socket acceptAndConfigureSocket() throws IOException {
        Socket socket = serverSocket.accept();
        // The default timeout of 0 makes reads wait indefinitely, and linger is off by default.
        socket.setSoTimeout(option.getTimeout());
        socket.setSoLinger(option.isLingerOn(), option.getLingerInterval());
        return socket;
    }

    private void handleAlreadyConnected(ConcurrentMap<Integer, Client> clientPorts, Socket socket, String clientIPAddress) {

        log.debug("handleAlreadyConnected");

        log.debug("ALREADY CONNN: " + clientIPAddress + " port: " + socket.getPort());

        // Before refusing, entries whose client reports itself not connected are removed, so a
        // later attempt from this address can get in. The concurrent map allows removal during
        // this iteration.
        for(Integer clientPort : clientPorts.keySet()) {
            Client c = clientPorts.get(clientPort);
            log.debug("Client in list: " + c.getLocalAddress() + " -> " + c.getRemoteAddress());
            if(!c.isConnected()) clientPorts.remove(clientPort);
        }

        MessageEncoderTcp encoder = null;

        try {
            encoder = new MessageEncoderTcp(socket.getOutputStream());
            // Two notices are written: a text message, then the 127-id message. Any failure is
            // logged, and the socket is still closed in finally.
            encoder.encodeMessage(new Message("ALREADY_CONNECTED", "TRUE"));
            encoder.encodeMessage(ALREADY_CONNECTED);
        } catch (Exception e) {
            log.warn("Exception: " + e.getMessage() + " IGNORED EXCEPTION");
	    } finally {
            try {
                // The entry for this address is dropped only when no clients remain in it.
                if (clientPorts.isEmpty()) clients.remove(clientIPAddress, clientPorts);
                if(socket != null) socket.close();
            } catch (IOException e) {
                log.warn("IOException: " + e.getMessage() + " IGNORED EXCEPTION");
            }
        }

    }

    /**
     *
     * @param newClient
     * @throws UnableToSendMessageException
     */
    private void sendTimeoutMessage(Client newClient) throws UnableToSendMessageException {
        log.trace("sendTimeoutMessage");
        if (newClient.getEncoder() != null) {
            // Carries id byte 126 with the timeout as decimal text, so a 3000 timeout is sent as
            // the bytes of "3000". ClientFromServer creates the encoder in process(), so if that
            // has not run yet, nothing is sent.
            Message msg = new Message(new byte[]{126}, Integer.toString(option.getTimeout()).getBytes());
            newClient.getEncoder().encodeMessage(msg);
        }
    }

    public void shutdown() {
        log.info("SIMET SERVER SHUTDOWN");
        this.serverRunning = false;

        try {
            // Closing the listening socket unblocks the accept waiting in run.
            serverSocket.close();
        } catch (IOException e) {
            log.warn("IOException: " + e.getMessage(), e);
        }

        closeAllClientsConnections();

        // Stops the pool from taking new readers; readers already running are not interrupted by
        // this call.
        executorClientReader.shutdown();
    }

    private void closeAllClientsConnections() {
        Iterator<ConcurrentMap<Integer, Client>> itClientIP = clients.values().iterator();

        while (itClientIP.hasNext()) {
            ConcurrentMap<Integer, Client> clientPorts = itClientIP.next();
            Iterator<Client> itClientPorts = clientPorts.values().iterator();

            while (itClientPorts.hasNext()) {
                Client client = itClientPorts.next();
                try {
                    client.close();
                } catch (IOException e) {
                    log.warn("IOException: " + e.getMessage() + " IGNORED EXCEPTION");
                }
            }
        }
    }

    public void defineSimultaneousConnectionCustomNumber(int numberOfConnections) {
        // Zero leaves the current limit unchanged. Any other value, negative included, replaces
        // it.
        if (option != null && numberOfConnections != 0) {
            option.setNumberOfSimultaneousConnections(numberOfConnections);
        }
    }

    public Option getOption() {
        return option;
    }

    private boolean isUnlimitedNumberOfConnections() {
        return unlimitedNumberOfConnections;
    }

    public void setUnlimitedNumberOfConnections(boolean unlimitedNumberOfConnections) {
        // The warning is logged on every call, whether the flag is turned on or off.
        log.info("####WARNING: UNLIMITED CLIENT TEST CONNECTION FLAG ENABLED - "
                + "MORE THAN ONE CLIENT CAN CONNECT WITH THIS SERVER");
        this.unlimitedNumberOfConnections = unlimitedNumberOfConnections;
    }

}
