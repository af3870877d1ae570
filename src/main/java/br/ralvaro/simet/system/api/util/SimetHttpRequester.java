/*
 * Sends an HTTP GET to a caller-supplied URL and returns the response as a string, using
 * HttpServerCommunication with a UTF-8 charset and a text MIME type. Nothing is caught here, so
 * every I/O failure propagates to the caller.
 */
package br.ralvaro.simet.system.api.util;

import br.ralvaro.simet.measureauxlibhttp.communication.HttpServerCommunication;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.PropertyType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetHttpRequester {

	private static final Logger log = LoggerFactory.getLogger(SimetHttpRequester.class);

	ErrorExceptionMessage errorExceptionMessage = null;

	public SimetHttpRequester() {

	}

	public String makeGetRequest(String url) throws ProtocolException, UnsupportedEncodingException,
	SocketTimeoutException, SecurityException, IOException{

		HttpServerCommunication httpServerCommunication = new HttpServerCommunication(PropertyType.CHARSET_UTF8);
		RequestType requestType = RequestType.GET;
		MIMEType mimeType = MIMEType.TEXT;

		// The request takes no parameters beyond the URL itself, so param stays empty.
		String param = "";

		String resposta = httpServerCommunication.request(url, requestType,  mimeType, param);

		return resposta;
	}

}
