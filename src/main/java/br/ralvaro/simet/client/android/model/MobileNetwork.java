/*
 * Represents a mobile-network record: byte totals, start and end timestamps, a concluded flag, a
 * handover count, the carrier, and a list of MobileNetworkMeasure entries that each hold their own
 * MobileNetworkData samples. toJson nests the carrier and the list by calling their toJson
 * methods. The JSON constructor rebuilds the tree through their JSON constructors, so the three
 * classes share one key layout. Every field is read and written in its own try block, so one bad
 * field does not stop the rest.
 */
package br.ralvaro.simet.client.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileNetwork {
	
	private String hashMeasure;
	
	private long totalTxByte;
	
	private long totalRxByte;
	
	private long startTimestamp;
	
	private long endTimestamp;
	
	private boolean concluded;
	
	private int handoverCount;
	
	private CarrierDataModel carrierData;
	
	private List<MobileNetworkMeasure> mobileNetworkMeasure;
	

	/**
	 * Defaults give an empty hash, zero counters, a default CarrierDataModel and an empty list, so
	 * the JSON constructor and toJson start from non-null objects.
	 */
	public MobileNetwork() {
		this.hashMeasure = "";
		this.totalTxByte = 0;
		this.totalRxByte = 0;
		this.startTimestamp = 0;
		this.endTimestamp = 0;
		this.concluded = false;
		this.handoverCount = 0;
		this.carrierData = new CarrierDataModel();
		this.mobileNetworkMeasure = new ArrayList<MobileNetworkMeasure>();
	}
	
	/**
	 * Calls super() rather than this(), so carrierData and the list are stored exactly as passed,
	 * null included. The list is kept by reference.
	 */
	public MobileNetwork(String hashMeasure, long totalTxByte,
			long totalRxByte, long startTimestamp, long endTimestamp,
			boolean concluded, int handoverCount, CarrierDataModel carrierData,
			List<MobileNetworkMeasure> mobileNetworkMeasure) {
		super();
		this.hashMeasure = hashMeasure;
		this.totalTxByte = totalTxByte;
		this.totalRxByte = totalRxByte;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		this.concluded = concluded;
		this.handoverCount = handoverCount;
		this.carrierData = carrierData;
		this.mobileNetworkMeasure = mobileNetworkMeasure;
	}

	public MobileNetwork(JSONObject obj) {
		this();
		try {
			this.hashMeasure = obj.getString("hashMeasure");
		} catch (Exception e) {
			
		}
		try {
			this.totalTxByte = obj.getLong("totalTxByte");
		} catch (Exception e) {
			
		}
		try {
			this.totalRxByte = obj.getLong("totalRxByte");
		} catch (Exception e) {
			
		}
		try {
			this.startTimestamp = obj.getLong("startTimestamp");
		} catch (Exception e) {
			
		}
		try {
			this.endTimestamp = obj.getLong("endTimestamp");
		} catch (Exception e) {
			
		}
		try {
			this.concluded = obj.getBoolean("concluded");
		} catch (Exception e) {
			
		}
		try {
			this.handoverCount = obj.getInt("handoverCount");
		} catch (Exception e) {
			
		}
		// If "carrierData" is missing or not an object, the default CarrierDataModel from this()
		// stays.
		try {
			this.carrierData = new CarrierDataModel(obj.getJSONObject("carrierData"));
		} catch (Exception e) {
			
		}
		// Elements are appended to the list this() created until the first failure. With three
		// entries where the second is not an object, getJSONObject throws at i = 1 and only the
		// first entry is kept.
		try {
			JSONArray arr = obj.getJSONArray("mobileNetworkMeasure");
			for(int i = 0; i < arr.length(); i++)
				this.mobileNetworkMeasure.add(new MobileNetworkMeasure(arr.getJSONObject(i)));
		} catch (Exception e) {
			
		}
	}
	
	
	public String getHashMeasure() {
		return hashMeasure;
	}

	public void setHashMeasure(String hashMeasure) {
		this.hashMeasure = hashMeasure;
	}

	public long getTotalTxByte() {
		return totalTxByte;
	}

	public void setTotalTxByte(long totalTxByte) {
		this.totalTxByte = totalTxByte;
	}

	public long getTotalRxByte() {
		return totalRxByte;
	}

	public void setTotalRxByte(long totalRxByte) {
		this.totalRxByte = totalRxByte;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public boolean isConcluded() {
		return concluded;
	}

	public void setConcluded(boolean concluded) {
		this.concluded = concluded;
	}

	public int getHandoverCount() {
		return handoverCount;
	}

	public void setHandoverCount(int handoverCount) {
		this.handoverCount = handoverCount;
	}

	public CarrierDataModel getCarrierData() {
		return carrierData;
	}

	public void setCarrierData(CarrierDataModel carrierData) {
		this.carrierData = carrierData;
	}

	public List<MobileNetworkMeasure> getMobileNetworkMeasure() {
		return mobileNetworkMeasure;
	}

	public void setMobileNetworkMeasure(
			List<MobileNetworkMeasure> mobileNetworkMeasure) {
		this.mobileNetworkMeasure = mobileNetworkMeasure;
	}
	
	
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("hashMeasure", this.hashMeasure);
		} catch (Exception e) {}
		
		try {
			obj.put("totalTxByte", this.totalTxByte);
		} catch (Exception e) {}
		
		try {
			obj.put("totalRxByte", this.totalRxByte);
		} catch (Exception e) {}
		
		try {
			obj.put("startTimestamp", this.startTimestamp);
		} catch (Exception e) {}
		
		try {
			obj.put("endTimestamp", this.endTimestamp);
		} catch (Exception e) {}
		
		try {
			obj.put("concluded", this.concluded);
		} catch (Exception e) {}
		
		try {
			obj.put("handoverCount", this.handoverCount);
		} catch (Exception e) {}
		
		// A null carrierData throws inside the try, and the key is left out of the result.
		try {
			obj.put("carrierData", this.carrierData.toJson());
		} catch (Exception e) {}
		
		// The array is put even if building it failed. A null list still yields an empty
		// "mobileNetworkMeasure" array, and a failure partway keeps the entries already added.
		JSONArray arr = new JSONArray();
		try {
			for(int i = 0; i < this.mobileNetworkMeasure.size(); i++)
				arr.put(this.mobileNetworkMeasure.get(i).toJson());
		} catch (Exception e) {}
		try {
			obj.put("mobileNetworkMeasure", arr);
		} catch (Exception e) {}
		
		return obj;
	}
}
