// Stand-in for the feedback web service that can't be had:
//   POST https://service-pool.example/SimetServices/SendFeedback?email&mensagem&hashDevice&ambiente
// (WSClient.sendUserMessage; empty JSON body). It keeps every message it receives and answers 200;
// a request without a message is refused (404). Registered on stubs.web.StubWebServer.
package stubs.feedback;

import stubs.web.StubWebServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedbackEndpoint {

	public static final String PATH = "/SimetServices/SendFeedback";

	/** One message as the service received it. */
	public static final class Message {
		public final String email, mensagem, hashDevice, ambiente;

		Message(String email, String mensagem, String hashDevice, String ambiente) {
			this.email = email;
			this.mensagem = mensagem;
			this.hashDevice = hashDevice;
			this.ambiente = ambiente;
		}
	}

	private static final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

	private FeedbackEndpoint() {
	}

	/** Registers the endpoint on the shared loopback web server (and starts it). */
	public static void start() throws IOException {
		StubWebServer.route(PATH, request -> {
			String mensagem = request.param("mensagem");
			if (!"POST".equals(request.method) || mensagem == null || mensagem.isEmpty()) {
				return null;
			}
			messages.add(new Message(request.param("email"), mensagem, request.param("hashDevice"),
					request.param("ambiente")));
			return "";
		});
	}

	/** The messages kept so far, oldest first. */
	public static List<Message> messages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}
}
