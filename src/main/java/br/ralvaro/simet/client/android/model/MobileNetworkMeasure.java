/*
 * Groups MobileNetworkData samples under one set of cell identifiers (cid, lac, pci, tac, ci) and
 * carries them through JSON. It is the middle level of the tree that MobileNetwork serializes, and
 * it calls MobileNetworkData's toJson and JSON constructor for its list.
 */
package br.ralvaro.simet.client.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileNetworkMeasure {
	
	private int cid;
	
	private int lac;
	
	private int pci;
	
	private int tac;
	
	private int ci;
	
	private List<MobileNetworkData> mobileNetworkData;
	

	/**
	 * cid and lac default to -1, and pci, tac and ci default to Integer.MAX_VALUE. These values
	 * remain when a key is absent from JSON, and toJson writes them out unchanged.
	 */
	public MobileNetworkMeasure() {
		this.cid = -1;
		this.lac = -1;
		this.pci = Integer.MAX_VALUE;
		this.tac = Integer.MAX_VALUE;
		this.ci = Integer.MAX_VALUE;		
		this.mobileNetworkData = new ArrayList<MobileNetworkData>();
	}

	/**
	 * The list is stored as passed, replacing the empty one from this(). A null list makes toJson
	 * produce an empty array.
	 */
	public MobileNetworkMeasure(int cid, int lac, int pci, int tac, int ci,
			List<MobileNetworkData> mobileNetworkData) {
		this();
		this.cid = cid;
		this.lac = lac;
		this.pci = pci;
		this.tac = tac;
		this.ci = ci;		
		this.mobileNetworkData = mobileNetworkData;
	}
	
	public MobileNetworkMeasure(JSONObject obj) {
		this();
		try {
			this.cid = obj.getInt("cid");
		} catch (Exception e) {
			
		}
		try {
			this.lac = obj.getInt("lac");
		} catch (Exception e) {
			
		}
		try {
			this.pci = obj.getInt("pci");
		} catch (Exception e) {
			
		}
		try {
			this.tac = obj.getInt("tac");
		} catch (Exception e) {
			
		}
		try {
			this.ci = obj.getInt("ci");
		} catch (Exception e) {
			
		}
		// Samples are appended until the first element that fails to read, and earlier samples are
		// kept.
		try {
			JSONArray arr = obj.getJSONArray("mobileNetworkData");
			for(int i = 0; i < arr.length(); i++)
				this.mobileNetworkData.add(new MobileNetworkData(arr.getJSONObject(i)));
		} catch (Exception e) {
			
		}
	}


	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getPci() {
		return pci;
	}

	public void setPci(int pci) {
		this.pci = pci;
	}

	public int getTac() {
		return tac;
	}

	public void setTac(int tac) {
		this.tac = tac;
	}

	public int getCi() {
		return ci;
	}

	public void setCi(int ci) {
		this.ci = ci;
	}

	public List<MobileNetworkData> getMobileNetworkData() {
		return mobileNetworkData;
	}

	public void setMobileNetworkData(List<MobileNetworkData> mobileNetworkData) {
		this.mobileNetworkData = mobileNetworkData;
	}
	

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("cid", this.cid);
		} catch (Exception e) {}
		
		try {
			obj.put("lac", this.lac);
		} catch (Exception e) {}
		
		try {
			obj.put("pci", this.pci);
		} catch (Exception e) {}
		
		try {
			obj.put("tac", this.tac);
		} catch (Exception e) {}
		
		try {
			obj.put("ci", this.ci);
		} catch (Exception e) {}
		
		// The array is built first and put even if the loop stopped early, so the
		// "mobileNetworkData" key is still written.
		JSONArray arr = new JSONArray();
		try {
			for(int i = 0; i < this.mobileNetworkData.size(); i++)
				arr.put(this.mobileNetworkData.get(i).toJson());
		} catch (Exception e) {}
		try {
			obj.put("mobileNetworkData", arr);
		} catch (Exception e) {}
		
		return obj;
	}
}
