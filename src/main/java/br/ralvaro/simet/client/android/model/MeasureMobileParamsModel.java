/*
 * Carries one measurement's device and network parameters and renders them either as a query
 * string or as name/value pairs for an HTTP request. Both renderings emit the same six keys in the
 * same order and turn each null field into an empty value.
 */
package br.ralvaro.simet.client.android.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeasureMobileParamsModel {

	private String hashMeasure;
	
	private String deviceModel;
	
	private String carrierName;
	
	private String mobileTechnology;
	
	/**
	 * Boxed so that null can mean "not set"; both outputs then send an empty value instead of a
	 * number.
	 */
	private Integer mcc;
	
	private Integer mnc;
	
	
	
	public MeasureMobileParamsModel() {
		super();
	}

	
	public String getHashMeasure() {
		return hashMeasure;
	}
	
	public void setHashMeasure(String hashMeasure) {
		this.hashMeasure = hashMeasure;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public String getCarrierName() {
		return carrierName;
	}
	
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	
	public String getMobileTecnology() {
		return mobileTechnology;
	}
	
	public void setMobileTecnology(String mobileTecnology) {
		this.mobileTechnology = mobileTecnology;
	}
	
	public Integer getMcc() {
		return mcc;
	}
	
	public void setMcc(Integer mcc) {
		this.mcc = mcc;
	}

	public Integer getMnc() {
		return mnc;
	}
	
	public void setMnc(Integer mnc) {
		this.mnc = mnc;
	}

	
	/**
	 * Builds the string by concatenation, appending values as they stand. For example, hashMeasure
	 * "ab", mcc 724 and every other field null give
	 * "?hashMeasure=ab&deviceModel=&carrierName=&mobileTechnology=&mcc=724&mnc=".
	 */
	public String urlToString() {
		String url = "";
		
		if( this.hashMeasure != null ) {
			url += "?hashMeasure=" + this.hashMeasure;
		} else {
			url += "?hashMeasure=";
		}
		
		url += "&deviceModel=";
		if( this.deviceModel != null )
			url += this.deviceModel;

		url += "&carrierName=";
		if( this.carrierName != null )
			url += this.carrierName;
		
		url += "&mobileTechnology=";
		if( this.mobileTechnology != null )
			url += this.mobileTechnology;
		
		url += "&mcc=";
		if( this.mcc != null )
			url += this.mcc;

		url += "&mnc=";
		if( this.mnc != null )
			url += this.mnc;
		
		return url;
	}
	
	
	/**
	 * Always returns six pairs. The null checks make a null mcc or mnc become "" rather than the
	 * text "null", which String.valueOf would give for a null Integer.
	 */
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("hashMeasure", (this.hashMeasure != null) ? this.hashMeasure : "" ));
		nameValuePairs.add(new BasicNameValuePair("deviceModel", (this.deviceModel != null) ? this.deviceModel : "" ));
		nameValuePairs.add(new BasicNameValuePair("carrierName", (this.carrierName != null) ? this.carrierName : "" ));
		nameValuePairs.add(new BasicNameValuePair("mobileTechnology", (this.mobileTechnology != null) ? this.mobileTechnology : "" ));
		nameValuePairs.add(new BasicNameValuePair("mcc", (this.mcc != null) ? String.valueOf(this.mcc) : "" ));
		nameValuePairs.add(new BasicNameValuePair("mnc", (this.mnc != null) ? String.valueOf(this.mnc) : "" ));
		
		return nameValuePairs;
	}
	
}
