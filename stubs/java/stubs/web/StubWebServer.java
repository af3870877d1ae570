package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the project's web services, which can't be had: one in-process web server on
 * loopback (HTTP on 127.0.0.1 and ::1 port 80, HTTPS on 443 with the self-signed certificate that
 * stubs/keystore.sh makes for every name in stubs/hosts). Each stub endpoint registers its path
 * with {@link #route}; every request is kept and can be read back with {@link #received}.
 * Ports: system properties stubs.http.port / stubs.https.port.
 */
public final class StubWebServer {

	/** One request as the server received it; params holds the query and a form body. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String body;
		public final Map<String, String> params;
		/** The body as received, for binary requests. */
		public final byte[] rawBody;
		/** The client's address as the server saw it, e.g. "127.0.0.1" or "0:0:0:0:0:0:0:1". */
		public final String remote;

		Request(String method, String host, String path, String body, Map<String, String> params, String remote, byte[] rawBody) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.body = body;
			this.params = params;
			this.remote = remote;
			this.rawBody = rawBody;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** Answers a request: a String (text or JSON) or byte[] body with status 200, or null for 404. */
	public interface Endpoint {
		Object answer(Request request) throws IOException;
	}

	private static final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
	private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private static boolean started;

	private StubWebServer() {
	}

	/** Registers an endpoint for every path that starts with pathPrefix, and starts the server. */
	public static void route(String pathPrefix, Endpoint endpoint) throws IOException {
		routes.put(pathPrefix, endpoint);
		start();
	}

	/** The requests received so far whose path starts with pathPrefix, oldest first. */
	public static List<Request> received(String pathPrefix) {
		List<Request> found = new ArrayList<>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.path.startsWith(pathPrefix)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		int httpPort = Integer.getInteger("stubs.http.port", 80);
		int httpsPort = Integer.getInteger("stubs.https.port", 443);
		SSLContext tls = tlsContext();
		for (String address : new String[] { "127.0.0.1", "::1" }) {
			HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", StubWebServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-web");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
		}
		started = true;
	}

	/** The TLS context of the stub certificate (target/stubs-tls.p12, or -Dstubs.keystore). */
	public static SSLContext tlsContext() throws IOException {
		String file = System.getProperty("stubs.keystore", "target/stubs-tls.p12");
		try (InputStream in = new FileInputStream(file)) {
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("stub TLS key " + file, e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] raw = readAll(exchange.getRequestBody());
			String body = new String(raw, StandardCharsets.UTF_8);
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				try {
					parseForm(body, params);
				} catch (IllegalArgumentException notAForm) {
					// a binary body sent with the default form type: left to the endpoint (rawBody)
				}
			}
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
					path, body, params, exchange.getRemoteAddress().getAddress().getHostAddress(), raw);
			requests.add(request);
			Endpoint endpoint = null;
			String matched = "";
			for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
				if (path.startsWith(route.getKey()) && route.getKey().length() > matched.length()) {
					matched = route.getKey();
					endpoint = route.getValue();
				}
			}
			Object answer = endpoint == null ? null : endpoint.answer(request);
			byte[] out;
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			} else {
				out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
				String text = answer == null ? "" : answer.toString().trim();
				exchange.getResponseHeaders().set("Content-Type",
						text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain; charset=UTF-8");
			}
			exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(out);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
