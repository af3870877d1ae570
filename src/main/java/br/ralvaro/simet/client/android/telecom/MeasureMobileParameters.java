/*
 * Holds the identifiers sent with a mobile measurement and serialises them in two ways, as a query
 * string and as a list of form pairs, both with the same six keys in the same order.
 */
package br.ralvaro.simet.client.android.telecom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeasureMobileParameters {

	private String hashMeasure;
	private String deviceModel;
	private String carrierName;
	private String mobileTechnology;
	private Integer mcc;
	private Integer mnc;
	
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
	/**
	 * The accessor names are spelled differently from the field, but both read and write
	 * mobileTechnology, which is also the key written in both outputs.
	 */
	public String getMobileTecnology() {
		return mobileTechnology;
	}
	public void setMobileTecnology(String tecnologyType) {
		this.mobileTechnology = tecnologyType;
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
	 * Starts with a question mark, so it fits after a path that has no query of its own; a null
	 * field yields an empty value, but its key is still written. With only hashMeasure set to abc
	 * and mcc set to 1, the result is
	 * ?hashMeasure=abc&deviceModel=&carrierName=&mobileTechnology=&mcc=1&mnc=.
	 */
	public String urlToString(){
		String url = "";
		url += hashMeasure == null? "?hashMeasure=" : "?hashMeasure="+hashMeasure;
		url += "&deviceModel=";
		url += deviceModel == null? "" : deviceModel;
		url += "&carrierName=";
		url += carrierName == null? "" : carrierName;
		url += "&mobileTechnology=";
		url += mobileTechnology == null? "" : mobileTechnology;
		url += "&mcc=";
		url += mcc == null? "" : String.valueOf(mcc);
		url += "&mnc=";
		url += mnc == null? "" : String.valueOf(mnc);
		
		return url;
	}
	
	/**
	 * Uses the same null-to-empty rule as urlToString and builds a new list on each call.
	 */
	public List <NameValuePair> getNameValuePairs(){
		List <NameValuePair > nVPairs = new ArrayList <NameValuePair>();
		nVPairs.add(new BasicNameValuePair("hashMeasure", hashMeasure == null? "" : hashMeasure));
		nVPairs.add(new BasicNameValuePair("deviceModel", deviceModel == null? "" : deviceModel));
		nVPairs.add(new BasicNameValuePair("carrierName", carrierName == null? "" : carrierName));
		nVPairs.add(new BasicNameValuePair("mobileTechnology", mobileTechnology == null? "" : mobileTechnology));
		nVPairs.add(new BasicNameValuePair("mcc", mcc == null? "" : String.valueOf(mcc)));
		nVPairs.add(new BasicNameValuePair("mnc", mnc == null? "" : String.valueOf(mnc)));
		return nVPairs;
	}
	
	

	
	
}
