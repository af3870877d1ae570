package stubs.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.web.StubWebServer;

/**
 * Stand-in for the web services the app's measurement run (TestRunnerActivity) calls, which can't
 * be had here. They sit on the shared loopback StubWebServer (which keeps every request, see
 * StubWebServer.received) and answer from what they receive and hold:
 * <ul>
 * <li>/SimetServices/ProviderServlet: the name of the client's provider, looked up by the client's
 * address in the data file stubs/app/providers.txt (404 when no line matches);</li>
 * <li>/SimetServicesOptional/MeasureMobileParameters: keeps the technology record of a measure and
 * answers "true", or "false" when the record has no hashMeasure or technology;</li>
 * <li>/SimetServicesOptional/OfflineMomentServlet: keeps an offline moment and answers "true" when its
 * security code ("n-sha1(n*312509)", as OfflineTestHandler makes it) checks out, else "false";</li>
 * <li>/SimetPersistenceOptional/resources/mobile-network/: keeps the {"mobileNetwork":{...}} record
 * and answers it back with the id it was stored under (404 without a mobileNetwork object);</li>
 * <li>/simet-persistence/resources/ipv6-enable: records for each hashMeasure whether its request
 * came over IPv6 and answers that record, "true" or "false".</li>
 * </ul>
 */
public final class StubAppServices {

	private static final Map<String, List<Map<String, String>>> mobileParameters = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> offlineMoments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<JsonObject> mobileNetworks = Collections.synchronizedList(new ArrayList<JsonObject>());
	private static final Map<String, Boolean> ipv6Reached = new ConcurrentHashMap<>();

	private StubAppServices() {
	}

	/** Registers the endpoints and starts the server; data files are read from stubs.dir (default "stubs"). */
	public static void start() throws IOException {
		StubWebServer.route("/SimetServices/ProviderServlet", r -> provider(r.remote));
		StubWebServer.route("/SimetServicesOptional/MeasureMobileParameters", r -> {
			String hash = r.param("hashMeasure");
			String technology = r.param("mobileTechnology");
			if (hash == null || hash.isEmpty() || technology == null || technology.isEmpty()) {
				return "false";
			}
			mobileParameters.computeIfAbsent(hash, h -> Collections.synchronizedList(new ArrayList<>())).add(r.params);
			return "true";
		});
		StubWebServer.route("/SimetServicesOptional/OfflineMomentServlet", r -> {
			if (!securityCodeValid(r.param("codSeguranca"))) {
				return "false";
			}
			offlineMoments.add(r.params);
			return "true";
		});
		StubWebServer.route("/SimetPersistenceOptional/resources/mobile-network/", r -> {
			JsonObject record = parseObject(r.body);
			if (record == null || !record.has("mobileNetwork") || !record.get("mobileNetwork").isJsonObject()) {
				return null;
			}
			JsonObject stored = record.getAsJsonObject("mobileNetwork");
			synchronized (mobileNetworks) {
				mobileNetworks.add(stored);
				JsonObject answer = stored.deepCopy();
				answer.addProperty("id", mobileNetworks.size());
				return answer.toString();
			}
		});
		StubWebServer.route("/simet-persistence/resources/ipv6-enable", r -> {
			JsonObject request = parseObject(r.body);
			if (request == null || !request.has("hashMeasure") || request.get("hashMeasure").isJsonNull()) {
				return "false";
			}
			String hash = request.get("hashMeasure").getAsString();
			if (InetAddress.getByName(r.remote).getAddress().length == 16) {
				ipv6Reached.put(hash, true);
			} else {
				ipv6Reached.putIfAbsent(hash, false);
			}
			return ipv6Reached.get(hash).toString();
		});
	}

	/** The technology records received for a hashMeasure, oldest first. */
	public static List<Map<String, String>> mobileParameters(String hashMeasure) {
		List<Map<String, String>> list = mobileParameters.get(hashMeasure);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
	}

	/** The offline moments accepted so far, oldest first. */
	public static List<Map<String, String>> offlineMoments() {
		return new ArrayList<>(offlineMoments);
	}

	/** The mobileNetwork records stored so far (JSON text), oldest first. */
	public static List<String> mobileNetworks() {
		List<String> texts = new ArrayList<>();
		synchronized (mobileNetworks) {
			for (JsonObject record : mobileNetworks) {
				texts.add(record.toString());
			}
		}
		return texts;
	}

	private static Object provider(String remote) throws IOException {
		byte[] client = InetAddress.getByName(remote).getAddress();
		String found = null;
		int foundBits = -1;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.dir", "stubs"), "app", "providers.txt"),
				StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cols = line.split("\\s+", 2);
			String[] net = cols[0].split("/");
			byte[] prefix = InetAddress.getByName(net[0]).getAddress();
			int bits = net.length > 1 ? Integer.parseInt(net[1]) : prefix.length * 8;
			if (prefix.length == client.length && bits > foundBits
					&& new BigInteger(1, prefix).shiftRight(prefix.length * 8 - bits)
							.equals(new BigInteger(1, client).shiftRight(client.length * 8 - bits))) {
				found = cols[1];
				foundBits = bits;
			}
		}
		return found;
	}

	/** OfflineTestHandler.getSecurityCode: "n-" followed by the lowercase hex SHA-1 of n*312509. */
	static boolean securityCodeValid(String code) {
		if (code == null || code.indexOf('-') < 1) {
			return false;
		}
		try {
			long n = Long.parseLong(code.substring(0, code.indexOf('-')));
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(Long.toString(n * 312509L).getBytes(StandardCharsets.ISO_8859_1));
			return code.substring(code.indexOf('-') + 1).equals(String.format("%040x", new BigInteger(1, digest)));
		} catch (Exception e) {
			return false;
		}
	}

	private static JsonObject parseObject(String text) {
		try {
			JsonElement element = JsonParser.parseString(text);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
