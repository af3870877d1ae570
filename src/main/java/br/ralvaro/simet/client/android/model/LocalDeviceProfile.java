/*
 * Keeps per-device state (a device hash plus lists of OfflineMomentModel and
 * MeasureMobileParamsModel) and persists it as one JSON string in the app's private
 * SharedPreferences. loadMe builds an instance from the stored string or falls back to an empty
 * profile. Callers then change it through setters or the returned lists, and saveMe writes the
 * whole state back. Both lists are stored as Gson-produced JSON text nested as string values
 * inside the outer org.json object, so writing and reading must agree on the list element types.
 */
package br.ralvaro.simet.client.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDeviceProfile {

	private String hashDevice;
	
	private List<OfflineMomentModel> offlineTestResults;
	
	private List<MeasureMobileParamsModel> measureMobileParameters;
	
	private Context context;
	
	private LocalDeviceProfile() {}
	
	/**
	 * Starts empty, with hashDevice null and both lists empty, which is the state loadMe returns
	 * when nothing usable is stored.
	 */
	private LocalDeviceProfile(Context context) {
		this.context = context;
		
		this.hashDevice = null;
		this.offlineTestResults = new ArrayList<OfflineMomentModel>();
		this.measureMobileParameters = new ArrayList<MeasureMobileParamsModel>();
	}
	
	private LocalDeviceProfile(Context context, JSONObject jsonLocalDeviceProfile) {
		this(context);
		
		try {
			this.hashDevice = jsonLocalDeviceProfile.getString("hashDevice");
		} catch (JSONException e) {}
		
		try {
			// A missing key throws JSONException and leaves the empty list. Malformed list text
			// makes Gson throw a different exception, which escapes this constructor and sends
			// loadMe to its empty-profile fallback.
			this.offlineTestResults = (List<OfflineMomentModel>) new GsonBuilder().create().fromJson(jsonLocalDeviceProfile.getString("offlineTestResults"), new TypeToken<List<OfflineMomentModel>>(){}.getType());
		} catch (JSONException e) {}
		
		try {
			this.measureMobileParameters = (List<MeasureMobileParamsModel>) new GsonBuilder().create().fromJson(jsonLocalDeviceProfile.getString("measureMobileParameters"), new TypeToken<List<MeasureMobileParamsModel>>(){}.getType());
		} catch (JSONException e) {}
	}

	
	public String getHashDevice() {
		return hashDevice;
	}

	public void setHashDevice(String hashDevice) {
		this.hashDevice = hashDevice;
	}

	public List<OfflineMomentModel> getOfflineTestResults() {
		return offlineTestResults;
	}

	public void setOfflineTestResults(List<OfflineMomentModel> offlineTestResults) {
		this.offlineTestResults = offlineTestResults;
	}

	public List<MeasureMobileParamsModel> getMeasureMobileParameters() {
		return measureMobileParameters;
	}

	public void setMeasureMobileParameters(List<MeasureMobileParamsModel> measureMobileParameters) {
		this.measureMobileParameters = measureMobileParameters;
	}
	
	private JSONObject toJson() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("hashDevice", hashDevice);
		} catch (JSONException e) {}
		
		try {
			obj.put("offlineTestResults", new GsonBuilder().create().toJson(offlineTestResults));
		} catch (JSONException e) {}
		
		try {
			obj.put("measureMobileParameters", new GsonBuilder().create().toJson(measureMobileParameters));
		} catch (JSONException e) {}
		
		return obj;
	}
	
	
	/**
	 * commit writes synchronously before returning, and the stored string is replaced whole on
	 * each call.
	 */
	public synchronized void saveMe() {
		SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = prefs.edit();
	    prefsEditor.putString("LOCAL_DEVICE_PROFILE", this.toJson().toString());
	    prefsEditor.commit();
	}
	
	
	/**
	 * Static synchronized locks the class object rather than an instance, so it does not wait on a
	 * concurrent saveMe.
	 */
	public static synchronized LocalDeviceProfile loadMe(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String json = prefs.getString("LOCAL_DEVICE_PROFILE", null);
        
        if( json != null ) {
        	try {
				return new LocalDeviceProfile(context, new JSONObject(json));
			} catch (Exception e) {}
        }
        
        return new LocalDeviceProfile(context);
	}
	
}
