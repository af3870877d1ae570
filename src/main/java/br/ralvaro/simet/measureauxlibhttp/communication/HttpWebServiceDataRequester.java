package br.ralvaro.simet.measureauxlibhttp.communication;

import br.ralvaro.simet.measureauxlibhttp.exception.HostUnreachableException;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.PropertyType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpWebServiceDataRequester {
	/**
	 * This logs under the HttpServerCommunication logger name.
	 */
	private static final Logger log = LoggerFactory.getLogger(HttpServerCommunication.class);

	/**
	 * Request data by url and parameters
	 * 
	 * @param host
	 * @param port
	 * @param path
	 * @param query
	 * @param useHttps
	 * @param model
	 * @param keyValues
	 * @return
	 * @throws HostUnreachableException
	 * @throws MalformedURLException
	 * @throws ProtocolException
	 * @throws UnsupportedEncodingException
	 * @throws SocketTimeoutException
	 * @throws SecurityException
	 * @throws IOException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <E> E requestData(String host, int port, String path, String query, boolean useHttps, E model,
			String... keyValues) throws HostUnreachableException, MalformedURLException, ProtocolException,
			UnsupportedEncodingException, SocketTimeoutException, SecurityException, IOException {

		final Gson gson = new Gson();
		@SuppressWarnings("rawtypes")
		E r = null;

		// Url
		String url = HttpServerCommunication.mountUrlToRequest(host, port, path, query, useHttps);

		// Parameters
		if (keyValues != null && keyValues.length >= 2 && keyValues.length % 2 == 0) {
			for (int i = 0; i < keyValues.length; i++) {
				// The index is doubled, so only about half the iterations do work. With 4 entries,
				// i=0 adds pair 0/1, i=1 adds pair 2/3, and i=2 stops the loop.
				if ((i * 2) < keyValues.length - 1) {
					url = HttpServerCommunication.addGetParametersUrl(url, keyValues[(i * 2)], keyValues[(i * 2) + 1]);
				} else {
					break;
				}
			}
		}

		log.info("Requesting data URL: " + url);

		// Start Http call
		HttpServerCommunication request = new HttpServerCommunication(PropertyType.CHARSET_UTF8);
		request.setUseSSLHttps(useHttps);
		// The GET is sent with an empty body and JSON Content-Type and Accept headers.
		String result = request.request(url, RequestType.GET, MIMEType.JSON, "");

		// The model is only used for its runtime class, and it must not be null.
		log.info("Requesting data URL: " + result + " class " + model.getClass().getName());

		// The type comes from model.getClass(), so generic parameters of E are lost. An empty
		// response makes Gson return null.
		r = (E) gson.fromJson(result, model.getClass());

		return r;
	}

	/**
	 * Request data encoded with json to parse to object to pojo
	 * 
	 * @param url
	 * @param model
	 * @return
	 * @throws HostUnreachableException
	 * @throws MalformedURLException
	 * @throws ProtocolException
	 * @throws UnsupportedEncodingException
	 * @throws SocketTimeoutException
	 * @throws SecurityException
	 * @throws IOException
	 * @throws JsonSyntaxException
	 */
	@SuppressWarnings("unchecked")
	public static <E> E requestData(String url, E model, boolean useHttps) throws HostUnreachableException,
			MalformedURLException, ProtocolException, UnsupportedEncodingException, SocketTimeoutException,
			SecurityException, IOException, JsonSyntaxException {

		final Gson gson = new Gson();
		@SuppressWarnings("rawtypes")
		E r = null;

		log.info("Requesting data URL: " + url);

		// Start Http call
		HttpServerCommunication request = new HttpServerCommunication(PropertyType.CHARSET_UTF8);
		request.setUseSSLHttps(useHttps);
		String result = request.request(url, RequestType.GET, MIMEType.JSON, "");

		log.info("Requesting data URL: " + result + "-> class: " + model.getClass().getName());

		// Same mapping as the other overload. Malformed JSON surfaces as a JsonSyntaxException.
		r = (E) gson.fromJson(result, model.getClass());

		return r;
	}

}
