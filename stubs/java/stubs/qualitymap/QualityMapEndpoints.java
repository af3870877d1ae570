// Stand-in for the quality map web services that can't be had:
//   GET  https://service-pool.example/SimetServicesOptional/AsnNamesPerLocation?latitude&longitude&radius
//   POST https://service-pool.example/SimetServicesOptional/RegionAvgPerAsnAndLocation
//        (form: search, longitude, latitude, radius, networkType, asnname)
// Both answers are computed from a small data file of measurements with positions and providers
// (stubs/qualitymap/measurements.csv; system property stubs.qualitymap.data), in the JSON that
// WSClient parses. Registered on stubs.web.StubWebServer.
package stubs.qualitymap;

import stubs.web.StubWebServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class QualityMapEndpoints {

	public static final String ASN_NAMES = "/SimetServicesOptional/AsnNamesPerLocation";
	public static final String REGION_AVG = "/SimetServicesOptional/RegionAvgPerAsnAndLocation";

	/** The search area is cut into this many rings of equal width around the point. */
	static final int RINGS = 4;

	/** One measurement of the data file. */
	static final class Measurement {
		double latitude, longitude;
		String asnName, networkType;
		/** tcpDownload (Mbit/s), rtt (ms), packageLoss (%), jitterDownload (ms), jitterUpload (ms) */
		double[] values = new double[5];
	}

	static final String[] SERIES = { "tcpDownload", "rtt", "packageLoss", "jitterDownload", "jitterUpload" };
	static final String[] QUANTITIES = { "quantityTcpDownload", "quantityLatency", "quantityPackageLoss",
			"quantityJitterDownload", "quantityJitterUpload" };

	private QualityMapEndpoints() {
	}

	/** Registers both endpoints on the shared loopback web server (and starts it). */
	public static void start() throws IOException {
		StubWebServer.route(ASN_NAMES, request -> asnNames(load(), number(request.param("latitude")),
				number(request.param("longitude")), number(request.param("radius"))));
		StubWebServer.route(REGION_AVG, request -> {
			if (!"POST".equals(request.method)) {
				return null;
			}
			return regionAvg(load(), number(request.param("latitude")), number(request.param("longitude")),
					number(request.param("radius")), request.param("networkType"), request.param("asnname"));
		});
	}

	/** The providers measured within radius metres of the point, as [{"asnName":..}], by name. */
	static String asnNames(List<Measurement> data, double lat, double lon, double radius) {
		TreeSet<String> names = new TreeSet<>();
		for (Measurement m : data) {
			if (distance(lat, lon, m.latitude, m.longitude) <= radius) {
				names.add(m.asnName);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String name : names) {
			json.append(json.length() > 1 ? "," : "").append("{\"asnName\":").append(quote(name)).append('}');
		}
		return json.append(']').toString();
	}

	/**
	 * One provider's averages per ring ("0-250", "250-500", ... metres from the point) of its
	 * measurements of the given network type within the radius; rings without data are left out.
	 */
	static String regionAvg(List<Measurement> data, double lat, double lon, double radius, String networkType,
			String asnName) {
		double width = radius / RINGS;
		double[][] sums = new double[RINGS][SERIES.length];
		int[] counts = new int[RINGS];
		for (Measurement m : data) {
			double d = distance(lat, lon, m.latitude, m.longitude);
			if (d > radius || !m.asnName.equals(asnName)
					|| (networkType != null && !networkType.equalsIgnoreCase(m.networkType))) {
				continue;
			}
			int ring = Math.min(RINGS - 1, (int) (d / width));
			counts[ring]++;
			for (int s = 0; s < SERIES.length; s++) {
				sums[ring][s] += m.values[s];
			}
		}
		StringBuilder json = new StringBuilder("{\"asnName\":").append(quote(asnName));
		int total = 0;
		for (int c : counts) {
			total += c;
		}
		for (int s = 0; s < SERIES.length; s++) {
			json.append(",\"").append(SERIES[s]).append("\":[");
			boolean first = true;
			for (int r = 0; r < RINGS; r++) {
				if (counts[r] == 0) {
					continue;
				}
				json.append(first ? "" : ",").append("{\"range\":\"")
						.append(String.format(Locale.ROOT, "%.0f-%.0f", r * width, (r + 1) * width))
						.append("\",\"value\":").append(String.format(Locale.ROOT, "%.2f", sums[r][s] / counts[r]))
						.append('}');
				first = false;
			}
			json.append(']');
		}
		for (String q : QUANTITIES) {
			json.append(",\"").append(q).append("\":").append(total);
		}
		return json.append('}').toString();
	}

	static List<Measurement> load() throws IOException {
		String file = System.getProperty("stubs.qualitymap.data", "stubs/qualitymap/measurements.csv");
		List<Measurement> data = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(",");
			Measurement m = new Measurement();
			m.latitude = Double.parseDouble(f[0]);
			m.longitude = Double.parseDouble(f[1]);
			m.asnName = f[2];
			m.networkType = f[3];
			for (int s = 0; s < SERIES.length; s++) {
				m.values[s] = Double.parseDouble(f[4 + s]);
			}
			data.add(m);
		}
		return data;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static double number(String text) {
		return text == null ? Double.NaN : Double.parseDouble(text);
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
