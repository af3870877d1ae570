/*
 * Holds four weights for how much wifi, 2G, 3G and 4G were seen, plus tipoConexao, and picks the
 * drawable resource for the predominant type. The four weights round-trip through toJson and the
 * JSON constructor. tipoConexao is set only by the five-argument constructor and is neither read
 * from nor written to JSON.
 */
package br.ralvaro.simet.client.android.model;

import br.ralvaro.simet.client.android.R;

import org.json.JSONObject;

public class NetworkTypeTracerModel {

	private double wifiCountage = 0;
	
	private double mobile2gCountage = 0;
	private double mobile3gCountage = 0;
	private double mobile4gCountage = 0;
	
	private String tipoConexao;
	
	
	public NetworkTypeTracerModel() {
	}
	
	public NetworkTypeTracerModel(double wifiCountage, double mobile2gCountage,
			double mobile3gCountage, double mobile4gCountage, String tipoConexao) {
		this();
		this.wifiCountage = wifiCountage;
		this.mobile2gCountage = mobile2gCountage;
		this.mobile3gCountage = mobile3gCountage;
		this.mobile4gCountage = mobile4gCountage;
		this.tipoConexao = tipoConexao;
	}

	public NetworkTypeTracerModel(JSONObject obj) {
		this();
		try {
			this.wifiCountage = obj.getDouble("wifiCountage");
		} catch (Exception e) {
			
		}
		try {
			this.mobile2gCountage = obj.getDouble("mobile2gCountage");
		} catch (Exception e) {
			
		}
		try {
			this.mobile3gCountage = obj.getDouble("mobile3gCountage");
		} catch (Exception e) {
			
		}
		try {
			this.mobile4gCountage = obj.getDouble("mobile4gCountage");
		} catch (Exception e) {
			
		}
	}

	
	/**
	 * Returns the icon of the largest weight, checking wifi, 2G, 3G and 4G in that order, so a tie
	 * goes to the earlier one. For example, wifi 2, 2G 0, 3G 5 and 4G 5 fail the wifi and 2G
	 * checks, then 3G is >= all and wins. When all four are 0, the choice falls to tipoConexao:
	 * exactly "Mobile" gives the 3G icon, and anything else, null included, gives the wifi icon.
	 * The closing wifi fallback is reached only when no comparison holds, as when a weight is NaN.
	 */
	public int getPerdominantTypeImgId() {
		
		if( this.wifiCountage == 0 && this.mobile2gCountage == 0 && this.mobile3gCountage == 0 && this.mobile4gCountage == 0 )
			return ( "Mobile".equals(this.tipoConexao) ) ? R.drawable.ic_3g : R.drawable.ic_wifi;
		else if ( this.wifiCountage >= this.mobile2gCountage && this.wifiCountage >= this.mobile3gCountage && this.wifiCountage >= this.mobile4gCountage )
			return R.drawable.ic_wifi;
		else if ( this.mobile2gCountage >= this.wifiCountage && this.mobile2gCountage >= this.mobile3gCountage && this.mobile2gCountage >= this.mobile4gCountage )
			return R.drawable.ic_2g;
		else if ( this.mobile3gCountage >= this.wifiCountage && this.mobile3gCountage >= this.mobile2gCountage && this.mobile3gCountage >= this.mobile4gCountage )
			return R.drawable.ic_3g;
		else if ( this.mobile4gCountage >= this.wifiCountage && this.mobile4gCountage >= this.mobile2gCountage && this.mobile4gCountage >= this.mobile3gCountage )
			return R.drawable.ic_4g;
		else
			return R.drawable.ic_wifi;
	}
	
	public double getWifiCountage() {
		return wifiCountage;
	}

	public void setWifiCountage(double wifiCountage) {
		this.wifiCountage = wifiCountage;
	}

	public double getMobile2gCountage() {
		return mobile2gCountage;
	}

	public void setMobile2gCountage(double mobile2gCountage) {
		this.mobile2gCountage = mobile2gCountage;
	}

	public double getMobile3gCountage() {
		return mobile3gCountage;
	}

	public void setMobile3gCountage(double mobile3gCountage) {
		this.mobile3gCountage = mobile3gCountage;
	}

	public double getMobile4gCountage() {
		return mobile4gCountage;
	}

	public void setMobile4gCountage(double mobile4gCountage) {
		this.mobile4gCountage = mobile4gCountage;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("wifiCountage", this.wifiCountage);
		} catch (Exception e) {}
		
		try {
			obj.put("mobile2gCountage", this.mobile2gCountage);
		} catch (Exception e) {}
		
		try {
			obj.put("mobile3gCountage", this.mobile3gCountage);
		} catch (Exception e) {}
		
		try {
			obj.put("mobile4gCountage", this.mobile4gCountage);
		} catch (Exception e) {}
		
		return obj;
	}
	
	
}
