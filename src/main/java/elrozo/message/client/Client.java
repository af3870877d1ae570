/*
 * Wraps one TCP control socket as a message client. process gives the connection a numeric id if
 * it has none and may log the socket's options. It then builds a TCP encoder on the socket's
 * output stream and starts a reader, which gets the socket, the receiver handler and that encoder.
 * The encoder and reader fields stay null until process runs. getEncoder triggers process lazily,
 * close tears both down, and isConnected probes the link by sending an echo request.
 */
package elrozo.message.client;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Random;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MeasureSystemProtocolExceptionHandler;
import elrozo.message.processor.MessageEncoderTcp;
import elrozo.message.processor.MessageReader;
import elrozo.message.processor.MessageReceiverHandler;
import elrozo.util.RandomIdGenerator;
import elrozo.util.inet.SimetIPAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Client {
    public static final String version = "1.0"; 

	private static final Logger log = LoggerFactory.getLogger(Client.class);

	/**
	 * The client is bound to this one socket for its whole life, and every address and port getter
	 * reads it directly.
	 */
	protected final Socket socket; 
    protected MessageEncoderTcp encoder;      
    protected MessageReader reader; 
    protected final MessageReceiverHandler handleInfo;


    /**
     * Null until setCustomSimetExceptionHandler is called; it is read only when process builds the
     * reader.
     */
    protected MeasureSystemProtocolExceptionHandler exceptionHandler;
	/**
	 * An empty string means no id has been assigned yet. process and clientSocketInfoLog both
	 * generate an id only when this is null or empty, so an id is created once and then kept.
	 */
	private String clientId;

    /**
     * Create a Client object
     * @param socket
     * @param handleInfo
     */
    public Client(Socket socket, MessageReceiverHandler handleInfo) {    	
        this.socket = socket;
        this.handleInfo = handleInfo;
        this.exceptionHandler = null;
        this.clientId = "";
    }

    public void process() throws IOException {
    	log.info("PROCESS CLIENT CONNECTION");

		if(clientId == null || clientId.equals("")){
			
			// Passes the digit alphabet and a length of 5; the result tags every log line for this
			// connection and is returned by getClientId.
			this.clientId = RandomIdGenerator.generateString(new Random(), "0123456789", 5);
		}
		// The option getters in this block, other than getOOBInline, can throw SocketException.
		// That exception escapes process as an IOException before the encoder is built, so with
		// debug logging on, process can fail at this point.
		if(log.isDebugEnabled()) {

    		String remoteAddress = socket.getInetAddress().getHostAddress();
    		log.debug("Process accepted client connection #"+ this.clientId + ": " + remoteAddress);
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket DST_PORT: " + socket.getPort());
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket ORG_ADDR: " + socket.getLocalAddress());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket ORG_PORT: " + socket.getLocalPort());
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_KEEP_ALIVE: " + socket.getKeepAlive());
    		
    		// OOB_INLINE is read inside its own try block, so a failure to read it is logged and
    		// the remaining options are still logged.
    		try {
    			log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket OOB_INLINE: " + socket.getOOBInline());
    		}catch (SocketException e1) {
    			log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket OOB_INLINE: " + e1.getMessage());
    		}
    		    	
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_RCVBUF: " + socket.getReceiveBufferSize());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_REUSEADDR: " + socket.getReuseAddress());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_SNDBUF: " + socket.getSendBufferSize());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_LINGER: " + socket.getSoLinger());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_TIMEOUT: " + socket.getSoTimeout());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket TCP_NODELAY: " + socket.getTcpNoDelay());

    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_CLOSED: " + socket.isClosed());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_CONNECTED: " + socket.isConnected());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_INPUT_SHUTDOWN: " + socket.isInputShutdown());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_OUTPUT_SHUTDOWN: " + socket.isOutputShutdown());

    	}
    	
    	// The encoder is built first because the reader takes it as a constructor argument; each
    	// call to process replaces both fields.
    	encoder = new MessageEncoderTcp(socket.getOutputStream());
    	reader = new MessageReader(socket, handleInfo, encoder);
    	// The reader receives the handler held at this moment. Calling
    	// setCustomSimetExceptionHandler after process leaves this reader with the earlier value,
    	// which is null by default.
    	reader.setCustomSimetExceptionHandler(exceptionHandler);
    	reader.start();

	}
    
	public void close() throws IOException {
		
		log.info("Finish client message reader");
		// The null checks let close be called before process, or after a process that failed,
		// without a NullPointerException. The reader is interrupted before the encoder is closed.
		if (reader!=null) reader.interrupt();
		if (encoder!=null) encoder.close();
		log.info("Finish reader thread - OK");

	}

	public MessageEncoderTcp getEncoder() {
		// Starts the connection lazily on first use. If process throws, the failure is only
		// printed to standard output, and null is returned unless the encoder had already been
		// assigned.
		if(encoder == null) {
			try {
				process();
			} catch (IOException e) {
				System.out.println("could not start connection");
			}
		}
		return encoder;
	}
	
	public String getRemoteAddress() {
		// Alias of getRemoteIpAddress; the address text comes from SimetIPAddressUtil.
		return getRemoteIpAddress();
	}

	public String getRemoteIpAddress() {
		return SimetIPAddressUtil.getAddress(socket.getInetAddress());
	}

	public int getRemotePort() {
		return socket.getPort();
	}

	public String getLocalSocketAddress() {
		return getLocalAddress();
	}
	
	public String getLocalAddress() {
		return SimetIPAddressUtil.getAddress(socket.getLocalAddress());
	}

	public int getLocalPort() {
		return socket.getLocalPort();
	}

	/**
	 * Static, so it is built once and every instance's echo probe sends this same message object.
	 */
	static final Message ECHO_REQUEST_MESSAGE = new Message( 
			new byte[] {125}, new byte[] {});

	/*
	 * Returns true when the echo request could be sent; a failed send or a missing encoder yields false.
	 */
	public boolean isConnected() {
		// A send that completes counts as connected; no reply is awaited here.
		try {
			encoder.encodeMessage(ECHO_REQUEST_MESSAGE);
			return true;
		} catch (UnableToSendMessageException e) {
			// Both branches log at warn level, but the stack trace is attached only when debug
			// logging is enabled.
			if (log.isDebugEnabled()){
				log.warn("UnableToSendMessageException: " + e.getMessage(), e);
			}
			else{
				log.warn("UnableToSendMessageException: " + e.getMessage());
			}
		}catch (NullPointerException e) {
			log.warn("UnableToSendMessageException: " + e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Takes effect only for readers created by a later call to process.
	 */
	public void setCustomSimetExceptionHandler(MeasureSystemProtocolExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}
	
	public MessageReceiverHandler getMessageHandler(){
		return this.handleInfo;
	}
	
	public String getClientId() {
		return clientId;
	}

	/**
	 * Logs the same socket values as process at debug level, but it catches SocketException itself
	 * and logs it as a warning instead of throwing. It also assigns an id if none exists and keeps
	 * an existing one.
	 */
	public void clientSocketInfoLog() {
		
		try {
			if(clientId == null || clientId.equals("")){
				
				this.clientId = RandomIdGenerator.generateString(new Random(), "0123456789", 5);
			}else{ // Keep the previously defined ID.

				log.debug("Previous defined ID: " + this.clientId);
			}
			
			String remoteAddress = socket.getInetAddress().getHostAddress();
    		log.debug("Process accepted client connection #"+ this.clientId + ": " + remoteAddress);
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SRC_PORT: " + socket.getPort());
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket DEST_ADDR: " + socket.getLocalAddress());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket DEST_PORT: " + socket.getLocalPort());
    		
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_KEEP_ALIVE: " + socket.getKeepAlive());
    		
    		try {
    			log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket OOB_INLINE: " + socket.getOOBInline());
    		}catch (SocketException e1) {
    			log.debug("Client control socket OOB_INLINE: " + e1.getMessage());
    		}
    		    	
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_RCVBUF: " + socket.getReceiveBufferSize());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_REUSEADDR: " + socket.getReuseAddress());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_SNDBUF: " + socket.getSendBufferSize());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_LINGER: " + socket.getSoLinger());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket SO_TIMEOUT: " + socket.getSoTimeout());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket TCP_NODELAY: " + socket.getTcpNoDelay());

    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_CLOSED: " + socket.isClosed());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_CONNECTED: " + socket.isConnected());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_INPUT_SHUTDOWN: " + socket.isInputShutdown());
    		log.debug("#"+ this.clientId + ": " + remoteAddress + " Client control socket IS_OUTPUT_SHUTDOWN: " + socket.isOutputShutdown());

		}catch(SocketException ex) {
			log.warn("SocketException: " + ex.getMessage(), ex);
		}
		
	}

}
