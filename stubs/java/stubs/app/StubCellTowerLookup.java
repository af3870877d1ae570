package stubs.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.web.StubWebServer;

/**
 * Stand-in for the cell-tower position service (the binary POST to /glm/mmap that
 * MccMncUtil.RqsLocation and GoogleUtils make), which can't be had. It reads the request record as
 * they write it (short 21, long, four UTF strings, byte 27, three ints, a UTF string, then int cell
 * id and int area code, then four ints) and looks the cell up in the data file
 * stubs/app/towers.csv (lines "cellId,area,latitude,longitude", degrees). The reply is what the
 * callers read: a short and a byte, int status (0 found, 1 not in the file), then for a found cell
 * int latitude and int longitude in millionths of a degree and an int accuracy in metres.
 */
public final class StubCellTowerLookup {

	private StubCellTowerLookup() {
	}

	/** Registers the endpoint and starts the server; the data file is read from stubs.dir (default "stubs"). */
	public static void start() throws IOException {
		StubWebServer.route("/glm/mmap", r -> answer(r.rawBody));
	}

	private static byte[] answer(byte[] request) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		if (in.readShort() != 21) {
			return null;
		}
		in.readLong();
		for (int i = 0; i < 4; i++) {
			in.readUTF();
		}
		in.readByte();
		in.readInt();
		in.readInt();
		in.readInt();
		in.readUTF();
		int cellId = in.readInt();
		int area = in.readInt();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeByte(0);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.dir", "stubs"), "app", "towers.csv"),
				StandardCharsets.UTF_8)) {
			String[] cols = line.trim().split("\\s*,\\s*");
			if (cols.length < 4 || line.trim().startsWith("#")) {
				continue;
			}
			if (Integer.parseInt(cols[0]) == cellId && Integer.parseInt(cols[1]) == area) {
				out.writeInt(0);
				out.writeInt((int) Math.round(Double.parseDouble(cols[2]) * 1000000));
				out.writeInt((int) Math.round(Double.parseDouble(cols[3]) * 1000000));
				out.writeInt(cols.length > 4 ? Integer.parseInt(cols[4]) : 0);
				return bytes.toByteArray();
			}
		}
		out.writeInt(1);
		return bytes.toByteArray();
	}
}
