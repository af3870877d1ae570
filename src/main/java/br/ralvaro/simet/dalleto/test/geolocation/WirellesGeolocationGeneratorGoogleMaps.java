/*
 * Builds the query URL for a location lookup. The URL is the configured prefix, then a browser
 * parameter, then one wifi parameter for each neighbouring access point, whose value is mac:
 * followed by its MAC address. With no neighbours only the browser parameter is sent. The default
 * prefix is empty, and an empty prefix yields an empty URL, so
 * configureParametersGoogleMapssApiService must run before a URL is generated.
 */
package br.ralvaro.simet.dalleto.test.geolocation;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultWireless;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WirellesGeolocationGeneratorGoogleMaps {	
	private static final String fixedMandatoryParameterNameBrowserType = "browser";
	private static final String fixedMandatoryParameterNameWifi = "wifi";
	private static final String fixedMandatoryConcatenateValueMac = "mac:";
	
	private static final Logger log = LoggerFactory.getLogger(WirellesGeolocationGeneratorGoogleMaps.class);
	
	private String prefixUrl;
	private String browserType;
	
	public WirellesGeolocationGeneratorGoogleMaps(){
		prefixUrl = "";
		browserType = "firefox";		
	}
	
	public void configureParametersGoogleMapssApiService(String prefixUrl, String browser){
		setPrefixUrl(prefixUrl);
		setBrowserType(browser);
	}
	
	/**
	 * Example: prefix P, browser firefox and MACs a and b give
	 * P?browser=firefox&wifi=mac:a&wifi=mac:b. A null MAC becomes mac:null, because Java string
	 * concatenation turns null into the text null.
	 */
	public String generateGoogleMapssApiUrlRequest(List<ResultWireless> resultWirelessNeighbord){
		String urlToGetLocation = "";
		if(resultWirelessNeighbord!=null && !resultWirelessNeighbord.isEmpty()){
			log.debug("Wifi mac address neighbors  found, generentiong location request using mac address...");
			
			//Add browser info
			urlToGetLocation = addParameterUrl(urlToGetLocation, fixedMandatoryParameterNameBrowserType, getBrowserType());
			String valueParameterForMac;
			String macValue;
			// Add each neighbor Mac address info
			for(ResultWireless oResultWireless:resultWirelessNeighbord){
				valueParameterForMac=fixedMandatoryConcatenateValueMac;
				
				macValue = oResultWireless.getMacAddress();				
				valueParameterForMac+=macValue;
				
				//Add each neighbord mac address	
				urlToGetLocation = addParameterUrl(urlToGetLocation, fixedMandatoryParameterNameWifi, valueParameterForMac);
			}
			
		}else{
			log.debug("No wifi mac address neighbors was found, defining location using ip address...");			
			//Add browser info
			urlToGetLocation = addParameterUrl(urlToGetLocation, fixedMandatoryParameterNameBrowserType, getBrowserType());			
		}
		return urlToGetLocation;	
	}

	/**
	 * Skips the parameter when its name or value is null or empty. An empty current URL means this
	 * is the first parameter, so the prefix and ? are added; if the prefix is also empty, the URL
	 * stays empty. With an empty browser type, the first wifi parameter therefore takes the
	 * position right after the ?.
	 */
	private String addParameterUrl(String urlToGetLocation, String parameterName,String parameterValueMac) {
		if(parameterName!=null && !parameterName.equals("") && parameterValueMac!=null && !parameterValueMac.equals("")){
			//If url is not empty
			if(urlToGetLocation!=null && !urlToGetLocation.equals("")){
				//Verify if is first parameter added in url
				if(!urlToGetLocation.equals("")){
					// not first parameter: Add & to concatenate to url
					urlToGetLocation = urlToGetLocation+"&";		
					urlToGetLocation = urlToGetLocation+parameterName+"="+parameterValueMac;	
				}	
									
			}else //If its empty, its the first parameter added to url. 
				//Add Prefix an Concatenate the value
				if(prefixUrl!=null && !prefixUrl.equals("")){
						
				urlToGetLocation = prefixUrl+"?";		
				urlToGetLocation = urlToGetLocation+parameterName+"="+parameterValueMac;		
			}
		}
		return urlToGetLocation;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public void setPrefixUrl(String prefixUrl) {
		this.prefixUrl = prefixUrl;
	}

	
	/* getters */
	public String getBrowserType() {
		return browserType;
	}

	public String getPrefixUrl() {
		return prefixUrl;
	}
}
