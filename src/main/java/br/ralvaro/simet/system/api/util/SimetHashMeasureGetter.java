/*
 * Fetches a device hash and a measure hash from a configured web service. Each public method reads
 * the service path, address, port, service name, HTTPS flag, cookie id and device id from
 * InputDataClient. It then sends one request through HttpWebServiceDataRequester and returns
 * either just the measure hash or the whole MeasureInfo. Request failures are not thrown: they are
 * logged and recorded in an ErrorExceptionMessage that getErrorExceptionMessage exposes, so
 * callers should check it after each call.
 */
package br.ralvaro.simet.system.api.util;

import br.ralvaro.simet.measureauxlibhttp.communication.HttpWebServiceDataRequester;
import br.ralvaro.simet.measureauxlibhttp.exception.HostUnreachableException;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.measuresystemcommonsjava.data.MeasureInfo;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetHashMeasureGetter {

	private static final Logger log = LoggerFactory.getLogger(SimetHashMeasureGetter.class);

	/**
	 * Stays null until a request fails. Each failure replaces it with a new message, and a later
	 * successful call does not clear it.
	 */
	ErrorExceptionMessage errorExceptionMessage = null;

	public SimetHashMeasureGetter() {

	}

	/**
	 * Returns the measure hash from the server reply. If the request fails, mi is still the fresh
	 * MeasureInfo built before the call, so the hash comes from that unfilled object and the error
	 * sits in errorExceptionMessage.
	 */
	public String getHashMeasure(){

		String path = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PATH);
		String serverAddress = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS);
		// The port text must parse as an int; a NumberFormatException here is raised outside the
		// try and reaches the caller.
		int serverPort = Integer.parseInt(InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PORT));
		String getterService = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_HASH_MEASURE_GETTER_SERVICE);
		// Only the exact text TRUE enables HTTPS; true or any other value means a plain
		// connection.
		boolean useHttps = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_USE_HTTPS).equals("TRUE");
		String idCookie = InputDataClient.getData(InputDataTypes.ID_COOKIE);
		String deviceId = InputDataClient.getData(InputDataTypes.DEVICE_ID);

		MeasureInfo mi = new MeasureInfo();

		try {
			// The call's result replaces mi, so the logged hashes are read from the server reply.
			// The four trailing arguments alternate a literal label with a value read above.
			mi = HttpWebServiceDataRequester.requestData(serverAddress, serverPort, path, getterService,
					useHttps, mi, "hashDevice", idCookie, "deviceType", deviceId );
			log.debug("hash_device: " + mi.getHashDevice());
			log.debug("hash_measure: " + mi.getHashMeasure());

		} catch (MalformedURLException e) {
			// The IOException subclasses are caught before the final IOException clause; placed
			// after it they would be unreachable and would not compile.
			setError("MalformedURLException", e.getMessage(), mi);
			log.warn("MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			setError("ProtocolException", e.getMessage(), mi);
			log.warn("ProtocolException: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			setError("UnsupportedEncodingException", e.getMessage(), mi);
			log.warn("UnsupportedEncodingException: " + e.getMessage());
		} catch (SocketTimeoutException e) {
			setError("SocketTimeoutException", e.getMessage(), mi);
			log.warn("SocketTimeoutException: " + e.getMessage());
		} catch (SecurityException e) {
			// SecurityException is unchecked, so it is caught here only to record it the same way
			// as the I/O failures.
			setError("SecurityException", e.getMessage(), mi);
			log.warn("SecurityException: " + e.getMessage());
		} catch (HostUnreachableException e) {
			setError("HostUnreachableException", e.getMessage(), mi);
			log.warn("HostUnreachableException: " + e.getMessage());
		} catch (IOException e) {
			setError("IOException", e.getMessage(), mi);
			log.warn("IOException: " + e.getMessage());
		}

		return mi.getHashMeasure();
	}

	/**
	 * Sends the same request as getHashMeasure but returns the whole MeasureInfo, including the
	 * device hash. On failure it is the unfilled object created below.
	 */
	public MeasureInfo getMeasureInfo(){

		String path = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PATH);
		String serverAddress = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS);
		int serverPort = Integer.parseInt(InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PORT));
		String getterService = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_HASH_MEASURE_GETTER_SERVICE);
		boolean useHttps = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_USE_HTTPS).equals("TRUE");
		String idCookie = InputDataClient.getData(InputDataTypes.ID_COOKIE);
		String deviceId = InputDataClient.getData(InputDataTypes.DEVICE_ID);

		MeasureInfo mi = new MeasureInfo();

		log.info("****PRE hash_device: " + idCookie );
		try {
			mi = HttpWebServiceDataRequester.requestData(serverAddress, serverPort, path, getterService,
					useHttps, mi, "hashDevice", idCookie, "deviceType", deviceId );
			log.debug("hash_device: " + mi.getHashDevice());
			log.debug("hash_measure: " + mi.getHashMeasure());

		} catch (MalformedURLException e) {
			setError("MalformedURLException", e.getMessage(), mi);
			log.warn("MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			setError("ProtocolException", e.getMessage(), mi);
			log.warn("ProtocolException: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			setError("UnsupportedEncodingException", e.getMessage(), mi);
			log.warn("UnsupportedEncodingException: " + e.getMessage());
		} catch (SocketTimeoutException e) {
			setError("SocketTimeoutException", e.getMessage(), mi);
			log.warn("SocketTimeoutException: " + e.getMessage());
		} catch (SecurityException e) {
			setError("SecurityException", e.getMessage(), mi);
			log.warn("SecurityException: " + e.getMessage());
		} catch (HostUnreachableException e) {
			setError("HostUnreachableException", e.getMessage(), mi);
			log.warn("HostUnreachableException: " + e.getMessage());
		} catch (IOException e) {
			setError("IOException", e.getMessage(), mi);
			log.warn("IOException: " + e.getMessage());
		}

		return mi;
	}

	/**
	 * Records the exception class name and message for later retrieval through
	 * getErrorExceptionMessage.
	 */
	private void setError(String exceptionType, String message, MeasureInfo measureInfo){
		errorExceptionMessage = new ErrorExceptionMessage();
		errorExceptionMessage.setError(exceptionType, message);
	}

	public ErrorExceptionMessage getErrorExceptionMessage(){
		return errorExceptionMessage;
	}
	
}
