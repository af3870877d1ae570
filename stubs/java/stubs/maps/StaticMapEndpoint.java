// Stand-in for the static map image service (GET http://maps.googleapis.com/maps/api/staticmap) that
// CreatePdf fetches for a result's PDF; the real service can't be had. It answers a plain image: a
// solid PNG of the size asked for (size=WxH), made in code. Registered on stubs.web.StubWebServer.
package stubs.maps;

import stubs.web.StubWebServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StaticMapEndpoint {

	public static final String PATH = "/maps/api/staticmap";

	private StaticMapEndpoint() {
	}

	/** Registers the endpoint on the shared loopback web server (and starts it). */
	public static void start() throws IOException {
		StubWebServer.route(PATH, request -> {
			int w = 556, h = 150;
			String size = request.param("size");
			if (size != null && size.matches("\\d{1,4}x\\d{1,4}")) {
				w = Integer.parseInt(size.substring(0, size.indexOf('x')));
				h = Integer.parseInt(size.substring(size.indexOf('x') + 1));
			}
			// One flat colour whatever center, zoom or markers are asked, unlike the Google Static
			// Maps service, which draws the map they describe.
			return solidPng(w, h, 0xD8E4C8);
		});
	}

	/** A w x h RGB PNG of one colour. */
	static byte[] solidPng(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater(9);
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
