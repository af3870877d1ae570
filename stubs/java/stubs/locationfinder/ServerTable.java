package stubs.locationfinder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dispatcher's database of measurement servers: the data file stubs/servers.txt
 * (another file with the system property stubs.servers), read again on every use. One server a
 * line: idPoolServer symbol asOrigin asParticipant priority address location description.
 */
public final class ServerTable {

	/** One measurement server of the table. */
	public static final class Server {
		public final int idPoolServer;
		public final String symbol;
		public final String asOrigin;
		public final String asParticipant;
		public final int priority;
		public final String address;
		public final String location;
		public final String description;

		Server(String line) {
			String[] f = line.trim().split("\\s+", 8);
			idPoolServer = Integer.parseInt(f[0]);
			symbol = f[1];
			asOrigin = f[2];
			asParticipant = f[3];
			priority = Integer.parseInt(f[4]);
			address = f[5];
			location = f[6];
			description = f.length > 7 ? f[7] : "";
		}
	}

	private ServerTable() {
	}

	public static String file() {
		return System.getProperty("stubs.servers", "stubs/servers.txt");
	}

	public static List<Server> servers() throws IOException {
		List<Server> servers = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file()), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				servers.add(new Server(line));
			}
		}
		return servers;
	}
}
