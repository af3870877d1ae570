package stubs.peer;

import br.ralvaro.simet.measuresystemcommonsjava.util.HashGenerator;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import com.google.gson.JsonObject;

import stubs.web.StubWebServer;

/**
 * Stand-in for the measure-hash web service (GET /SimetServices/GetHashs?hashDevice=&deviceType=),
 * which can't be had: on the shared stub web server, it answers {"hashDevice","hashMeasure"} with
 * a new measure hash for every request, and keeps the device hash it was given (a new one when
 * none). The requests are kept by StubWebServer.
 */
public final class HashService {

	public static final String PATH = "/SimetServices/GetHashs";

	private HashService() {
	}

	public static void register() throws IOException {
		StubWebServer.route(PATH, request -> {
			try {
				String device = request.param("hashDevice");
				JsonObject answer = new JsonObject();
				answer.addProperty("hashDevice", device == null || device.isEmpty()
						? HashGenerator.generateMD5HashFromString() : device);
				answer.addProperty("hashMeasure", HashGenerator.generateMD5HashFromString());
				return answer.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e.getMessage(), e);
			}
		});
	}

	/** The GetHashs requests received so far, oldest first. */
	public static List<StubWebServer.Request> received() {
		return StubWebServer.received(PATH);
	}
}
