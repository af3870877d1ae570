package br.ralvaro.simet.measuresystemcommonsjava.model;

/**
 * Answer of the wireless geolocation web service, filled by Gson from
 * {"location":{"lat":..,"lng":..},"accuracy":..}. Numbers are kept as the text received.
 */
public class Geolocation {

	/**
	 * Gson sets these fields by reflection. A key missing from the answer leaves its field null.
	 */
	private Location location;
	private String accuracy;

	public Geolocation() {
	}

	public Location getLocation() {
		return location;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public static class Location {

		private String lat;
		private String lng;

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}
	}
}
