/*
 * One radio sample: the technology name, three signal readings, a latitude/longitude position and
 * a timestamp, with a JSON round trip through toJson and the JSON constructor.
 * MobileNetworkMeasure stores lists of these and serializes them through the same two methods.
 */
package br.ralvaro.simet.client.android.model;

import org.json.JSONObject;

public class MobileNetworkData {

	private String technology;
	
	private int pilotStrength;
	
	private int detectedInterference;
	
	private int channelQuality;
	
	private double latitude;
	
	private double longitude;
	
	private long timestamp;

	
	
	/**
	 * Defaults are technology "technology" and zero for every number, so an unset position reads
	 * as latitude 0, longitude 0.
	 */
	public MobileNetworkData() {
		this.technology = "technology";
		this.pilotStrength = 0;
		this.detectedInterference = 0;
		this.channelQuality = 0;
		this.latitude = 0;
		this.longitude = 0;
		this.timestamp = 0;
	}

	/**
	 * this() runs first, but every field is then overwritten, so none of its defaults survive this
	 * constructor.
	 */
	public MobileNetworkData(String technology, int pilotStrength,
			int detectedInterference, int channelQuality, double latitude,
			double longitude, long timestamp) {
		this();
		this.technology = technology;
		this.pilotStrength = pilotStrength;
		this.detectedInterference = detectedInterference;
		this.channelQuality = channelQuality;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timestamp = timestamp;
	}
	
	/**
	 * Does not call this(), so keys missing from obj leave the Java field defaults rather than the
	 * no-arg ones: technology stays null instead of "technology", and every number stays 0. A null
	 * obj throws and is caught at every step, giving that same state.
	 */
	public MobileNetworkData(JSONObject obj) {
		try {
			// The technology value is read from the "technology" key, the key toJson writes.
			this.technology = obj.getString("technology");
		} catch (Exception e) {
			
		}
		try {
			this.pilotStrength = obj.getInt("pilotStrength");
		} catch (Exception e) {
			
		}
		try {
			this.detectedInterference = obj.getInt("detectedInterference");
		} catch (Exception e) {
			
		}
		try {
			this.channelQuality = obj.getInt("channelQuality");
		} catch (Exception e) {
			
		}
		try {
			this.latitude = obj.getDouble("latitude");
		} catch (Exception e) {
			
		}
		try {
			this.longitude = obj.getDouble("longitude");
		} catch (Exception e) {
			
		}
		try {
			this.timestamp = obj.getLong("timestamp");
		} catch (Exception e) {
			
		}
	}
	
	
	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public int getPilotStrength() {
		return pilotStrength;
	}

	public void setPilotStrength(int pilotStrength) {
		this.pilotStrength = pilotStrength;
	}

	public int getDetectedInterference() {
		return detectedInterference;
	}

	public void setDetectedInterference(int detectedInterference) {
		this.detectedInterference = detectedInterference;
	}

	public int getChannelQuality() {
		return channelQuality;
	}

	public void setChannelQuality(int channelQuality) {
		this.channelQuality = channelQuality;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	/**
	 * Writes the same seven keys the JSON constructor reads. A NaN or infinite latitude or
	 * longitude makes put throw, and the catch then omits that key.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("technology", this.technology);
		} catch (Exception e) {}
		
		try {
			obj.put("pilotStrength", this.pilotStrength);
		} catch (Exception e) {}
		
		try {
			obj.put("detectedInterference", this.detectedInterference);
		} catch (Exception e) {}
		
		try {
			obj.put("channelQuality", this.channelQuality);
		} catch (Exception e) {}
		
		try {
			obj.put("latitude", this.latitude);
		} catch (Exception e) {}
		
		try {
			obj.put("longitude", this.longitude);
		} catch (Exception e) {}

		try {
			obj.put("timestamp", this.timestamp);
		} catch (Exception e) {}
		
		return obj;
	}
	
}
