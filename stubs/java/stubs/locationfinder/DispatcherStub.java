package stubs.locationfinder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.web.StubWebServer;

/**
 * Stand-in for the dispatcher's server-list web service (GET &lt;path&gt;SimetServerList), on the
 * shared loopback web server stubs.web.StubWebServer (HTTP 80, HTTPS 443): answers the JSON array
 * of servers that the lister parses, built from the table in {@link ServerTable} on each request.
 */
public final class DispatcherStub {

	/** The service paths the code names: the app's and App's, and Main's usage example. */
	public static final String[] PATHS = { "/SimetServices/SimetServerList", "/simet-aux-data-services/SimetServerList" };

	private DispatcherStub() {
	}

	public static void start() throws IOException {
		for (String path : PATHS) {
			StubWebServer.route(path, request -> serversJson());
		}
	}

	static String serversJson() throws IOException {
		JSONArray array = new JSONArray();
		try {
			for (ServerTable.Server server : ServerTable.servers()) {
				JSONObject row = new JSONObject();
				row.put("idPoolServer", server.idPoolServer);
				row.put("description", server.description);
				row.put("location", server.location);
				row.put("address", server.address);
				row.put("priority", server.priority);
				array.put(row);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return array.toString();
	}
}
