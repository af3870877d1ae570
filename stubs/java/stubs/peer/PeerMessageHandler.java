package stubs.peer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import elrozo.message.processor.MessageEncoder;
import elrozo.message.server.MessageHandlerServer;

/**
 * Part of the measurement-server stand-in (see MeasurementPeer): the server side of the control
 * protocol. One-byte ids (echo) go to the elrozo decoders; every FIELD=CONTENT line goes to the
 * session of its connection, which is opened by the connection's first line.
 */
final class PeerMessageHandler extends MessageHandlerServer {

	private final Map<String, PeerSession> sessions = new ConcurrentHashMap<String, PeerSession>();

	private PeerMessageHandler() throws HandleDecoderMessageException {
		super();
	}

	static PeerMessageHandler create() throws IOException {
		try {
			return new PeerMessageHandler();
		} catch (HandleDecoderMessageException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void processMessage(Message msg, MessageEncoder encoder) throws HandleDecoderMessageException,
			UnableToSendMessageException, AlreadyConnectedException, RunnningTestDataException,
			MessageProcessException, ParameterFaultException, MessageFormatException,
			InvalidPropertyParameterException, InvalidPropertyParameterValueException, IOException,
			TestRunException, InterruptedException, SQLException {
		if (msg.getFieldInBytes().length <= 2) {
			super.processMessage(msg, encoder);
			return;
		}
		String key = msg.getRemoteAddress() + " " + msg.getRemotePort();
		PeerSession session = sessions.get(key);
		if (session == null) {
			session = new PeerSession(msg.getRemoteAddress(), encoder);
			sessions.put(key, session);
			MeasurementPeer.register(session);
		}
		session.control(msg.getField(), msg.getContent());
	}

	@Override
	public void processConnectionClosed(String clientIPAddress, int port) {
		PeerSession session = sessions.remove(clientIPAddress + " " + port);
		if (session != null) {
			session.close();
		}
		super.processConnectionClosed(clientIPAddress, port);
	}
}
