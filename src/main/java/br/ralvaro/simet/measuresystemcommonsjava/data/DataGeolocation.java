/*
 * Holds a position (latitude, longitude, accuracy) and an origin label, built from nothing, raw
 * numbers, a Geolocation object, a JSON document with a "coords" object, or a space-separated
 * string read through the DNSResults helpers; getInstance chooses the constructor by argument
 * count. Origin strings are compared with the enum constants' toString, which is the constant
 * name, e.g. "HTML5", not the "HTML 5" text held inside the constant. toString writes the position
 * as space-separated tokens and toJSONString as a "coords" object.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import br.ralvaro.simet.measuresystemcommonsjava.model.Geolocation;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataGeolocation {

	private static final Logger log = LoggerFactory.getLogger(DataGeolocation.class);

	private boolean dataGeolocationEmpty = false;
	
	private double latitude;
	private double longitude;
	private double accuracy;
	private String origem;
	
	private Geolocation geolocation;

	public DataGeolocation() {
		this.latitude  = 0.0;
		this.longitude = 0.0;
		this.accuracy  = 0.0;
		
		this.origem = "";
		
		this.geolocation = null;
		
		this.dataGeolocationEmpty = true;
	}

	public DataGeolocation(final double latitude, final double longitude,
			final double accuracy, final String origem) {
		this.latitude  = latitude;
		this.longitude = longitude;
		this.accuracy  = accuracy;

		// This constructor keeps only the HTML5 or CEP names, so "WIFI" becomes "" here even
		// though setOrigem would keep it.
		if (origem.equals(ORIGIN_LOCATION_DATA.HTML5.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.CEP.toString())) {
			this.origem = origem;
		} else {
			this.origem = "";
		}
		
		this.dataGeolocationEmpty = false;
		
		this.geolocation = null;
	}
	
	/**
	 * Only the Geolocation and an empty origem are set, so the numeric fields stay 0.0 and the
	 * empty flag stays false.
	 */
	public DataGeolocation(final Geolocation geolocation) {
		this.geolocation = geolocation;
		this.origem = "";
	}
	
	/**
	 * Unparsable text, or text with no "coords" object, falls into the catch and loadDefaults,
	 * which marks the object empty. A single missing key only zeroes that field:
	 * {"coords":{"latitude":1.5}} gives latitude 1.5, longitude and accuracy 0.0, origem "", and
	 * the object is not empty.
	 */
	public DataGeolocation(final String location_json) {
		try {
			JSONObject jo = new JSONObject(location_json);
			JSONObject coords = jo.getJSONObject("coords");

			this.latitude  = getDoubleValue("latitude", coords);
			this.longitude = getDoubleValue("longitude", coords);
			this.accuracy  = getDoubleValue("accuracy", coords);
			
			// The origin is stored here without the name check; getOrigem filters it when it is
			// read.
			this.origem = getStringValue("origin", coords);
			
			this.dataGeolocationEmpty = false;
			
			this.geolocation = null;
		} catch (JSONException e) {
			log.warn("JSONException: " + e.getMessage(), e);
			loadDefaults();
		}
	}
	
	public DataGeolocation(final String geolocation_simet_db_result, final String location_simet_db) {
		// The tokens are read as latitude, longitude, accuracy and then origin, the same order
		// that toString's plain-field branch writes.
		StringTokenizer stg = new StringTokenizer(location_simet_db);
		this.latitude  = DNSResults.getDoubleFromTokenizer(stg);
		this.longitude = DNSResults.getDoubleFromTokenizer(stg);
		this.accuracy  = DNSResults.getDoubleFromTokenizer(stg);
		
		this.origem = DNSResults.getStringFromTokenizer(stg);
		
		this.geolocation = null;
	}
	
	/**
	 * The four-argument form needs boxed Double values, so passing an Integer throws a
	 * ClassCastException, which is logged and gives null. Counts of 3 or more than 4 also return
	 * null.
	 */
	public static DataGeolocation getInstance(Object ...args) {
		try {
			if (args.length == 0 || args == null) {
				return new DataGeolocation();
			} else if (args.length == 1) {
				String location_json = (String) args[0];
				return new DataGeolocation(location_json);
			} else if (args.length == 2) {
				String geolocation_simet_db_result = (String) args[0];
				String location_simet_db           = (String) args[1];
				return new DataGeolocation(geolocation_simet_db_result, location_simet_db);
			} else if (args.length == 4) {
				Double latitude  = (Double) args[0];
				Double longitude = (Double) args[1];
				Double accuracy  = (Double) args[2];
				String origem 	  = (String) args[3];
				return new DataGeolocation(latitude, longitude, accuracy, origem);
			}
		} catch (ClassCastException e) {
			log.error("ClassCastException: " + e.getLocalizedMessage(), e);
		}

		return null;
	}
	
	/**
	 * This runs only when JSON parsing fails, and it leaves geolocation at its field default.
	 */
	private void loadDefaults() {
		this.latitude  = 0.0;
		this.longitude = 0.0;
		this.accuracy  = 0.0;
		
		this.origem = "";
		
		this.dataGeolocationEmpty = true;
	}
	
	/**
	 * Returns "" when jo is null or the key is missing or not readable as a string, logging a
	 * warning in that case.
	 */
	private String getStringValue(final String key, final JSONObject jo) {
		String ret = "";
		if (jo != null) {
			try {
				ret = jo.getString(key);
			} catch (JSONException e) {
				log.warn("JSONException: " + e.getMessage(), e);
			}
		}
		return ret;
	}

	/**
	 * Returns 0.0 when jo is null or the key is missing or not a number, so a missing coordinate
	 * cannot be told apart from a real zero.
	 */
	private double getDoubleValue(final String key, final JSONObject jo) {
		if (jo != null) {
			try {
				return jo.getDouble(key);
			} catch (JSONException e) {
				log.warn("JSONException: " + e.getMessage(), e);
			}
		}
		return 0.0;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public double getPrecisao() {
		return accuracy;
	}

	public void setPrecisao(final double precisao) {
		this.accuracy = precisao;
	}

	/**
	 * The stored value is returned only if it equals one of four constant names; the GOOGLEAPI_*
	 * names and any other text read back as "".
	 */
	public String getOrigem() {
		if (origem.equals(ORIGIN_LOCATION_DATA.HTML5.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.WIFI.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.CELL_PHONE_ANTENNA.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.CEP.toString())) {
			return origem;
		} else {
			return "";
		}
	}
	
	/**
	 * Maps the stored text to its constant and returns null for anything else, including "".
	 */
	public ORIGIN_LOCATION_DATA getOrigemData() {
		if (origem.equals(ORIGIN_LOCATION_DATA.HTML5.toString())) {
			return ORIGIN_LOCATION_DATA.HTML5;
		} else if (origem.equals(ORIGIN_LOCATION_DATA.WIFI.toString())) {
			return ORIGIN_LOCATION_DATA.WIFI;
		} else if (origem.equals(ORIGIN_LOCATION_DATA.CELL_PHONE_ANTENNA.toString())) {
			return ORIGIN_LOCATION_DATA.CELL_PHONE_ANTENNA;
		} else if (origem.equals(ORIGIN_LOCATION_DATA.CEP.toString())){
			return ORIGIN_LOCATION_DATA.CEP;
		}
		
		return null;
	}

	public void setOrigem(final String origem) {
		if (origem.equals(ORIGIN_LOCATION_DATA.HTML5.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.WIFI.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.CELL_PHONE_ANTENNA.toString())
				|| origem.equals(ORIGIN_LOCATION_DATA.CEP.toString())) {
			this.origem = origem;
		} else {
			this.origem = "";
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// When a Geolocation is present, its values replace the plain fields and the origin token
		// is always the WIFI name.
		if (geolocation != null) {
			DNSResults.storeStringAt(this.geolocation.getLocation().getLat(), sb);
			sb.append(" ");

			DNSResults.storeStringAt(this.geolocation.getLocation().getLng(),	sb);
			sb.append(" ");
			
			DNSResults.storeStringAt(this.geolocation.getAccuracy() + "", sb);
			sb.append(" ");

			DNSResults.storeStringAt(ORIGIN_LOCATION_DATA.WIFI.toString(), sb);
		} else {
			DNSResults.storeStringAt(this.latitude + "", sb);
			sb.append(" ");

			DNSResults.storeStringAt(this.longitude + "", sb);
			sb.append(" ");

			DNSResults.storeStringAt(this.accuracy + "", sb);
			sb.append(" ");
			
			DNSResults.storeStringAt(this.origem, sb);
		}
		
		return sb.toString();
	}
	
	/**
	 * Emits the shape the JSON constructor reads, with the unused coords members set to null and
	 * timestamp 0. It uses the raw origem field and ignores any Geolocation object.
	 */
	public String toJSONString() {
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		sb.append("\"coords\": {\"accuracy\": "
				+ this.accuracy
				+ ",\"altitude\": null,\"altitudeAccuracy\": null,\"heading\": null,"
				+ "\"latitude\": " + this.latitude
				+ ",\"longitude\": " + this.longitude
				+ ",\"speed\": null,\"origin\": \""
				+ this.origem + "\"}," + "\"timestamp\": 0" + "}");

		return sb.toString();
	}

	public void setDataGeolocationEmpty(boolean dataGeolocationEmpty) {
		this.dataGeolocationEmpty = dataGeolocationEmpty;
	}

	public boolean isDataGeolocationEmpty() {
		return dataGeolocationEmpty;
	}

	/**
	 * Each constant carries a second text exposed by getSimetDBRepresentation; the origin checks
	 * in this class use toString, the constant name, instead.
	 */
	public static enum ORIGIN_LOCATION_DATA {
		HTML5("HTML 5")
		, WIFI("WIFI")
		, CELL_PHONE_ANTENNA("Antena Celular")
		, CEP("CEP")
		
		, GOOGLEAPI_INDIRECT_LOCAL_NET("GOOGLEAPI_INDIRECT_LOCAL_NET")
		, GOOGLEAPI_DIRECT("GOOGLEAPI_DIRECT")
		, GOOGLEAPI_INDIRECT_IP_CONNECTION("GOOGLEAPI_INDIRECT_IP_CONNECTION")
		, GOOGLEAPI_INDIRECT_BSSID("GOOGLEAPI_INDIRECT_BSSID")
		;

		private final String simetDbRepresentation;

		ORIGIN_LOCATION_DATA(String simetDbRepresentation) {
			this.simetDbRepresentation = simetDbRepresentation;
		}

		public String getSimetDBRepresentation() {
			return this.simetDbRepresentation;
		}
	}
}
