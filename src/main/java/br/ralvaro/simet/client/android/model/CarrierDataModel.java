/*
 * Holds a carrier's mcc, mnc and name, and converts them to and from a flat JSONObject with keys
 * "mcc", "mnc" and "carrier". The JSON constructor reads what toJson writes.
 */
package br.ralvaro.simet.client.android.model;

import org.json.JSONObject;

public class CarrierDataModel {

	private int mcc = 0;
	
	private int mnc = 0;
	
	private String carrier = "carrier";
	
	
	public CarrierDataModel() {
	}
	
	public CarrierDataModel(int mcc, int mnc, String carrier) {
		this();
		this.mcc = mcc;
		this.mnc = mnc;
		this.carrier = carrier;
	}
	
	/**
	 * Each key is read in its own try, so a missing or mistyped key keeps its default (0, 0 or
	 * "carrier") without stopping the others. A null obj throws at every step and leaves all three
	 * defaults.
	 */
	public CarrierDataModel(JSONObject obj) {
		this();
		try {
			this.mcc = obj.getInt("mcc");
		} catch (Exception e) {
			
		}
		try {
			this.mnc = obj.getInt("mnc");
		} catch (Exception e) {
			
		}
		try {
			this.carrier = obj.getString("carrier");
		} catch (Exception e) {
			
		}
	}
	
	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mnc", this.mnc);
		} catch (Exception e) {}
		
		try {
			obj.put("mcc", this.mcc);
		} catch (Exception e) {}
		
		try {
			obj.put("carrier", this.carrier);
		} catch (Exception e) {}
		
		return obj;
	}
	
}
