/*
 * Keeps measurement records that could not be sent right away and later forwards them to the
 * server. Offline moments and mobile parameter records are appended to lists held by
 * LocalDeviceProfile and persisted with saveMe; the process methods load those lists, post each
 * item through a fresh WSClient and save back only the items that failed. The two save and two
 * process methods all synchronize on the single shared instance, so their load-modify-save
 * sequences on the profile do not interleave when callers go through getInstance.
 */
package br.ralvaro.simet.client.android.net;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Message;
import android.util.Log;

import br.ralvaro.simet.client.android.device.DeviceInfo;
import br.ralvaro.simet.client.android.model.LocalDeviceProfile;
import br.ralvaro.simet.client.android.model.MeasureMobileParamsModel;
import br.ralvaro.simet.client.android.model.OfflineMomentModel;
import br.ralvaro.simet.client.android.util.SHA1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Reached only through getInstance, since the constructor is private.
 */
public class OfflineTestHandler {

	// Instancia da classe
	private static OfflineTestHandler instance;
	
	// Nova mensagem
	private final Message newMessage = new Message();
	
	/**
	 * Construtor
	 */
	private OfflineTestHandler(){
		
	}
	
	/**
	 * Retorna uma instancia de OfflineTestHandler, se ja nao existir uma, cria uma 
	 * 
	 * @return OfflineTestHandler
	 */
	public static OfflineTestHandler getInstance(){
		
		// Created on the first call; every later call returns that same object, which is also the
		// lock used by the synchronized methods.
		if(instance==null)
			instance = new OfflineTestHandler();
		
		return instance;
	}
	
	/**
	 * Salva o momento do offline
	 * 
	 * @param activity
	 * @param timestamp
	 * @param testType
	 * @param localization
	 * @param hashMeasure
	 * @param hashDevice
	 * @param asnName
	 * @param networkName
	 * @param ipv6Enable
	 * @param clientVersion
	 * @param isLastOfflineTest
	 */
	public synchronized void saveOfflineMoment(Activity activity, long timestamp, String testType, Location localization, String hashMeasure, String hashDevice, String asnName, String networkName, boolean ipv6Enable, String clientVersion, boolean isLastOfflineTest){
		// A missing hash, an empty one or the literal text "null" means nothing is stored.
		if(hashMeasure == null || hashMeasure.isEmpty() || hashMeasure.equals("null")){
			return;
		}
		
		// Without a location the moment is stored at latitude 0 and longitude 0.
		double latitude = localization!=null?localization.getLatitude():0;
		double longitude = localization!=null?localization.getLongitude():0;
		
		// Normalizes the type ignoring case: "mobile" or "movel" become "MOVEL", "wifi" becomes
		// "WIFI", anything else "UNKNOWN"; a null type is passed on unchanged.
		if(testType!=null){
			if(testType.equalsIgnoreCase("mobile") || testType.equalsIgnoreCase("MOVEL")){
				testType = "MOVEL";
			}else if(testType.equalsIgnoreCase("WIFI")){
				testType = "WIFI";
			}else{
				testType = "UNKNOWN";
			}
		}
		
		// Verificando se tem o parametro de activity
		if(activity!=null) {
			// Device model, carrier, technology, MNC and MCC are read now, at save time, and a new
			// security code is generated for each saved moment.
			OfflineMomentModel offlineMomentObj = new OfflineMomentModel(timestamp,
					hashMeasure, hashDevice, testType, ipv6Enable, latitude, longitude, asnName, networkName, getSecurityCode(), 
					clientVersion, isLastOfflineTest, "Android", DeviceInfo.getDeviceModel(), DeviceInfo.getCarrierName(activity), 
					DeviceInfo.getMobileTecnology(activity), DeviceInfo.getCarrierMnc(activity), DeviceInfo.getCarrierMcc(activity));
			
			// Loads the persisted profile, appends to its list and saves the whole profile again;
			// holding this instance's lock keeps two saves made through it from dropping each
			// other's entry.
			LocalDeviceProfile localDeviceProfile = LocalDeviceProfile.loadMe(activity);
			
			List<OfflineMomentModel> offlineTestResults = localDeviceProfile.getOfflineTestResults();
			
			offlineTestResults.add(offlineMomentObj);
			
			localDeviceProfile.setOfflineTestResults(offlineTestResults);
			
			localDeviceProfile.saveMe();
		}
		
	}
	
	/**
	 * Salva informação de móvel
	 * @param activity
	 * @param measureMobileParameters
	 */
	public synchronized void saveMeasureMobileParams(Activity activity, MeasureMobileParamsModel measureMobileParameters){
		// Without an activity the record is dropped silently; otherwise it follows the same load,
		// append and save sequence as offline moments.
		if(activity != null){
			LocalDeviceProfile localDeviceProfile=LocalDeviceProfile.loadMe(activity);
			List<MeasureMobileParamsModel> measureMobileParametersList = localDeviceProfile.getMeasureMobileParameters();
			measureMobileParametersList.add(measureMobileParameters);
			localDeviceProfile.setMeasureMobileParameters(measureMobileParametersList);
			localDeviceProfile.saveMe();
		}
	}
	
	/**
	 * Processa o offline moment
	 * 
	 * @param context
	 */
	public synchronized void processOfflineMoment(Context context){
		
		// A null context does nothing.
		if(context!=null){
			
			LocalDeviceProfile localDeviceProfile = LocalDeviceProfile.loadMe(context);
			
			List<OfflineMomentModel> offlineTestResults = localDeviceProfile.getOfflineTestResults();
			
			// Collects the moments that could not be sent; after the loop this list replaces the
			// stored one.
			List<OfflineMomentModel> offlineTestResultsAux = new ArrayList<OfflineMomentModel>();
			
			WSClient wsClient;
			
			if(offlineTestResults!=null && !offlineTestResults.isEmpty()){
				
				Iterator<OfflineMomentModel> iterator = offlineTestResults.iterator();
				
				while(iterator.hasNext()){
					
					// A new client per item keeps one request's status and response fields from
					// carrying over to the next.
					wsClient = new WSClient();
					
					OfflineMomentModel offlineMomentModel = iterator.next();
					
					// postOfflineMoment returns true only for a successful reply whose body is
					// exactly true; any other outcome keeps the moment. With three stored moments
					// where only the second fails, the saved list afterwards holds just the
					// second.
					if(!wsClient.postOfflineMoment(offlineMomentModel)){

						offlineTestResultsAux.add(offlineMomentModel);
					}
				}
				
				// Keeps only the moments that could not be sent
				localDeviceProfile.setOfflineTestResults(offlineTestResultsAux);
				
				// The profile is saved only when there was something to process; a null or empty
				// list leaves it untouched.
				localDeviceProfile.saveMe();
				
			}else{
				Log.i("SimetMobile","There are no offline moments to be processed");
			}
			
		}
		
		
	}
	
	/**
	 * Processa as informações do dispositivo que utiliza rede móvel para comunicação
	 *
	 * @param context
	 */
	public void processMeasureMobileParams(Context context){

		// Takes the same lock as the synchronized methods, so processing never overlaps saving
		// through this instance.
		synchronized(this) {

			Log.i("SimetMobile", "========processMeasureMobileParams=======");
			if (context != null) {

				LocalDeviceProfile localDeviceProfile = LocalDeviceProfile.loadMe(context);

				List<MeasureMobileParamsModel> measureMobileParameters = localDeviceProfile.getMeasureMobileParameters();

				List<MeasureMobileParamsModel> measureMobileParametersAux = new ArrayList<>();

				WSClient wsClient;
				Log.i("SimetMobile", "========processMeasureMobileParams -> size#" + measureMobileParameters.size() + "=======");
				if (measureMobileParameters != null && !measureMobileParameters.isEmpty()) {

					Iterator<MeasureMobileParamsModel> iterator = measureMobileParameters.iterator();
					while (iterator.hasNext()) {

						wsClient = new WSClient();

						MeasureMobileParamsModel measureMobileParamsModel = iterator.next();
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#hashMeasure" + measureMobileParamsModel.getHashMeasure() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#deviceModel" + measureMobileParamsModel.getDeviceModel() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#carrierName" + measureMobileParamsModel.getCarrierName() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#mobileTechnology" + measureMobileParamsModel.getMobileTecnology() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#mcc" + measureMobileParamsModel.getMcc() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#mnc" + measureMobileParamsModel.getMnc() + "=======");
						Log.i("SimetMobile", "========processMeasureMobileParams -> measureMobileParameters#urlToString" + measureMobileParamsModel.urlToString() + "=======");
						// Failed records are kept for the next call, by the same rule as
						// processOfflineMoment.
						if (!wsClient.postMeasureMobileParam(measureMobileParamsModel)) {
							measureMobileParametersAux.add(measureMobileParamsModel);
						}
					}

					// Keeps only the parameters that could not be sent
					localDeviceProfile.setMeasureMobileParameters(measureMobileParametersAux);
					localDeviceProfile.saveMe();

				} else {
					Log.i("SimetMobile", "There are no measure params to be processed");
				}

			}
		}
	}
	
	/**
	 * Retorna uma string com o codigo de segurança para o offline moment
	 * 
	 * @return String
	 */
	public String getSecurityCode(){
		
		// Stays empty if hashing throws, so a failure returns an empty code instead of an
		// exception.
		String securityCode = "";
		
		try{
			
			Random random = new Random();
			// nextInt(Integer.MAX_VALUE) yields 0 up to Integer.MAX_VALUE - 1, never a negative
			// value.
			long securityNumber = random.nextInt(Integer.MAX_VALUE);
			
			// The remainder keeps 0 to 9999, and adding 1000 shifts it to 1000 to 10999; for
			// example 123456 becomes 3456 and then 4456.
			securityNumber%=10000;
			
			securityNumber+=1000;
			
			// Multiplied by a fixed factor in long arithmetic; the decimal text of the product,
			// 1392540104 for 4456, is what gets hashed.
			String securityNumberStr = ""+(securityNumber*312509L);
			
			securityCode = SHA1.encrypt(securityNumberStr);
			
			// The code is the plain number, a hyphen and the hash, so for the example it starts
			// with "4456-".
			securityCode = Long.toString(securityNumber)+"-"+securityCode;
			 
		}catch(Exception ex){
			Log.d("SimetMobile", "Failed to convert string to SHA-1");
		}
		
		
		return securityCode;
	}
}
