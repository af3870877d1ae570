/*
 * Static wrappers around HttpWebServiceDataRequester.requestData. Each wrapper passes the URL, an
 * empty object of the expected type and a flag (true for geolocation, false for the server list),
 * then casts the returned object to that type.
 */
package br.ralvaro.simet.dalleto.test.geolocation;

import br.ralvaro.simet.measureauxlibhttp.communication.HttpWebServiceDataRequester;
import br.ralvaro.simet.measuresystemcommonsjava.model.Geolocation;
import br.ralvaro.simet.measuresystemcommonsjava.model.ServerList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elrozo.exception.HostUnreachableException;

public class WirellesGeolocationHttpRequest {

	/**
	 * Returns null without making a request when the URL is null or empty; the cast throws
	 * ClassCastException if requestData returns another type.
	 */
	public static Geolocation requestGeolocationData(String urlAddress) throws HostUnreachableException, IOException, br.ralvaro.simet.measureauxlibhttp.exception.HostUnreachableException{
		Geolocation oGeolocation = null;	
		if(urlAddress!=null && !urlAddress.equals("")){
			boolean requestGeolocation = true;
			Object retorno = new Geolocation();
			oGeolocation = (Geolocation) HttpWebServiceDataRequester.requestData(urlAddress, retorno, requestGeolocation);		
		}
		return oGeolocation;		
	}

	/**
	 * Follows the same null rule; the list cast is unchecked, so the element types are not
	 * verified here.
	 */
	public static List<ServerList> requestServerLsitData(String urlAddress) throws HostUnreachableException, IOException, br.ralvaro.simet.measureauxlibhttp.exception.HostUnreachableException{
		List<ServerList> oServerList = null;		
		if(urlAddress!=null && !urlAddress.equals("")){
			boolean requestGeolocation = false;
			Object retorno = new ArrayList<ServerList>();
			oServerList = (List<ServerList>) HttpWebServiceDataRequester.requestData(urlAddress, retorno, requestGeolocation);		
		}
		return oServerList;
	}
}
