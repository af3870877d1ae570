/*
 * Builds request URLs and sends one HTTP or HTTPS request per call, returning the response body as
 * a string. request() picks requestHttps or requestHttp from the useSSLHttps flag. Both open a
 * connection, set the method, timeouts and headers, write a body only when one is given, read the
 * reply through readResponse, and store the status code. The instance holds the timeout, charset,
 * HTTPS flag and last status code; each request overwrites the code, so read it right after the
 * call.
 */
package br.ralvaro.simet.measureauxlibhttp.communication;

import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.PropertyType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible to provide a generic HTTP and HTTPS communication <br>
 * URL parameter encoding: UTF-8 <br>
 * Default charset: UTF-8 <br>
 * 
 * @see MIMEType
 * @see PropertyType
 * @see RequestType
 *
 */
public class HttpServerCommunication {
	private static final Logger log = LoggerFactory.getLogger(HttpServerCommunication.class);

	/**
	 * Used as both the connect and the read timeout, so one request can wait up to about twice
	 * this value.
	 */
	private int defaultTimeOut = 60000; // milisecond
	// Charset
	private PropertyType defaultPropertyTypeCharset = PropertyType.CHARSET_UTF8;
	// HTTP code of the last response
	private int httpRequestResponseCode;
	// Use ssl or not
	private boolean useSSLHttps;

	/**
	 * Only the instance addGetParametersUrl reads or changes this field; the request methods take
	 * their URL as an argument instead.
	 */
	private String urlRequest;

	/**
	 * Leaves urlRequest null, so the instance addGetParametersUrl does nothing until setUrlRequest
	 * is called; the timeout stays at 60000 ms.
	 */
	public HttpServerCommunication(PropertyType propertyType) {
		this.defaultPropertyTypeCharset = propertyType;
		this.httpRequestResponseCode = 0;
		this.useSSLHttps = false;
	}

	/**
	 * Keeps the default UTF-8 charset and plain HTTP until the setters change them.
	 */
	public HttpServerCommunication(String url, int timeOut) {
		this.urlRequest = url;
		this.defaultTimeOut = timeOut;
		this.httpRequestResponseCode = 0;
		this.useSSLHttps = false;
	}

	public void addGetParametersUrl(String key, String value) {
		if ((this.urlRequest != null && !this.urlRequest.isEmpty()) && !urlRequest.endsWith("/")) {
			if ((key != null && !key.equals("")) && (value != null && !value.equals(""))) {
				// URL Parameter
				if (!urlRequest.contains("?")) {
					urlRequest = urlRequest + "?";
				} else {
					urlRequest = urlRequest + "&";
				}
				try {

					// Parameters are always encoded as UTF-8, whatever defaultPropertyTypeCharset
					// holds.
					urlRequest += URLEncoder.encode(key, PropertyType.CHARSET_UTF8.getProperty()) + "="
							+ URLEncoder.encode(value, PropertyType.CHARSET_UTF8.getProperty());
				} catch (UnsupportedEncodingException e) {
					log.warn("UnsupportedEncodingException: " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Same rules as the instance version, but works on the given string and returns it unchanged
	 * when a check fails. HttpWebServiceDataRequester chains calls to this method to append its
	 * key/value pairs.
	 */
	public static String addGetParametersUrl(String url, String key, String value) {
		if (url != null && !url.isEmpty()) {
			if (!url.endsWith("/")) {
				if ((key != null && !key.equals("")) && (value != null && !value.equals(""))) {
					// URL Parameter
					if (!url.contains("?")) {
						url = url + "?";
					} else {
						url = url + "&";
					}
					try {

						url += URLEncoder.encode(key, PropertyType.CHARSET_UTF8.getProperty()) + "="
								+ URLEncoder.encode(value, PropertyType.CHARSET_UTF8.getProperty());
					} catch (UnsupportedEncodingException e) {
						log.warn("UnsupportedEncodingException: " + e.getMessage(), e);
					}
				}
			}
		}
		return url;
	}

	/**
	 * Logs the request data, URL and response at info level after either branch succeeds. In the
	 * HTTPS branch, the three caught security exceptions are logged and the method returns "".
	 */
	public String request(String url, RequestType requestType, MIMEType mimeType, String data)
			throws MalformedURLException, ProtocolException, UnsupportedEncodingException, SocketTimeoutException,
			SecurityException, IOException {
		String response = "";
		if (this.isUseSSLHttps()) {
			try {
				response = requestHttps(url, requestType, mimeType, data);
				log.info("Request data: " + data + " \nuseHttps: " + this.isUseSSLHttps() + "\nURL: " + url
						+ " \nResponse: " + response);
			} catch (NoSuchAlgorithmException e) {
				log.warn("NoSuchAlgorithmException: " + e.getMessage());
			} catch (KeyManagementException e) {
				log.warn("KeyManagementException: " + e.getMessage());
			} catch (KeyStoreException e) {
				log.warn("KeyStoreException: " + e.getMessage());
			}
		} else {
			response = requestHttp(url, requestType, mimeType, data);
			log.info("Request data: " + data + " \nuseHttps: " + this.isUseSSLHttps() + "\nURL: " + url
					+ " \nResponse: " + response);
		}
		return response;
	}

	public String requestHttp(String url, RequestType requestType, MIMEType mimeType, String data)
			throws MalformedURLException, ProtocolException, UnsupportedEncodingException, SocketTimeoutException,
			SecurityException, IOException {
		String response = "";

		InputStreamReader streamReader = null;
		java.io.BufferedReader reader = null;
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		try {
			log.debug("Sending " + requestType.toString() + " URL: " + url);

			connection = (HttpURLConnection) new URL(url).openConnection();
			// Request Type
			connection.setRequestMethod(requestType.toString());
			// Output is enabled here, but a body is written only when data is non-empty, so
			// callers passing "" send no body.
			connection.setDoOutput(true);

			// Timeout
			connection.setConnectTimeout(defaultTimeOut);
			// Read timeout
			connection.setReadTimeout(defaultTimeOut);

			// Mimetype of body
			connection.setRequestProperty("Content-Type", mimeType.getMimeType());
			// Mimetype of response
			connection.setRequestProperty("Accept", mimeType.getMimeType());
			// Charset
			connection.setRequestProperty("charset", defaultPropertyTypeCharset.getProperty());

			// Connect
			connection.connect();

			// The body is written after connect() and before the response is read, since reading
			// the input stream completes the exchange.
			if (data != null && !data.equals("")) {
				// Write Data
				byte[] dataBytes = data.getBytes(defaultPropertyTypeCharset.getProperty().toUpperCase());
				outputStream = connection.getOutputStream();
				outputStream.write(dataBytes);
			}
			// HttpURLConnection throws IOException here for error statuses such as 4xx or 5xx; the
			// finally block still records the status code.
			streamReader = new InputStreamReader(connection.getInputStream(),
					defaultPropertyTypeCharset.getProperty().toUpperCase());
			reader = new BufferedReader(streamReader);

			// Line breaks are dropped, so a multi-line body comes back as one joined line.
			response = readResponse(reader);

			setHttpRequestResponseCode(connection.getResponseCode());
		} catch (SocketTimeoutException ste) {
			log.warn("Timeout sending message: " + ste.getMessage());
			// Rethrown after logging so the caller can tell a timeout apart from other I/O
			// failures.
			throw ste;
		} finally {
			// If closing streamReader throws, that exception propagates. Only close failures of
			// reader are caught and logged.
			if (streamReader != null)
				streamReader.close();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					log.warn(e.getMessage(), e);
				}
			}
			if (outputStream != null)
				outputStream.close();
			if (connection != null) {
				// Runs even when reading failed, so getHttpRequestResponseCode reflects error
				// responses too. The call can itself throw if no response was received.
				setHttpRequestResponseCode(connection.getResponseCode());
				connection.disconnect();
			}
		}

		return response;
	}

	/**
	 * Unlike requestHttp, this method stores the status code only on success, because its finally
	 * block does not read it.
	 */
	public String requestHttps(String url, RequestType requestType, MIMEType mimeType, String data)
			throws MalformedURLException, ProtocolException, UnsupportedEncodingException, SocketTimeoutException,
			SecurityException, IOException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
		String response = "";

		InputStreamReader streamReader = null;
		java.io.BufferedReader reader = null;
		HttpsURLConnection connection = null;
		OutputStream outputStream = null;
		try {
			log.debug("Sending " + requestType.toString() + " URL: " + url);
			// Create the SSL connection
			SSLContext sc;
			sc = SSLContext.getInstance("TLS");
			// Passing null key and trust managers makes the context use the JVM default ones,
			// including the default trust store.
			sc.init(null, null, new SecureRandom());

			// The cast needs an https URL; an http URL yields a plain HttpURLConnection and throws
			// ClassCastException.
			connection = (HttpsURLConnection) new URL(url).openConnection();
			// The socket factory is set on this connection only, not as a process-wide default.
			connection.setSSLSocketFactory(sc.getSocketFactory());

			// Request Type
			connection.setRequestMethod(requestType.toString());
			connection.setDoOutput(true);

			// Timeout
			connection.setConnectTimeout(defaultTimeOut);
			// Read timeout
			connection.setReadTimeout(defaultTimeOut);

			// Mimetype of body
			connection.setRequestProperty("Content-Type", mimeType.getMimeType());
			// Mimetype of response
			connection.setRequestProperty("Accept", mimeType.getMimeType());
			// Charset
			connection.setRequestProperty("charset", defaultPropertyTypeCharset.getProperty());

			// Connect
			connection.connect();

			if (data != null && !data.equals("")) {
				// Write Data
				byte[] dataBytes = data.getBytes(defaultPropertyTypeCharset.getProperty().toUpperCase());
				outputStream = connection.getOutputStream();
				outputStream.write(dataBytes);
			}
			streamReader = new InputStreamReader(connection.getInputStream(),
					defaultPropertyTypeCharset.getProperty().toUpperCase());
			reader = new BufferedReader(streamReader);

			response = readResponse(reader);

			setHttpRequestResponseCode(connection.getResponseCode());

		} catch (SocketTimeoutException ste) {
			log.warn("Timeout sending message: " + ste.getMessage());
			throw ste;
		} catch (NoSuchAlgorithmException e) {
			log.warn("NoSuchAlgorithmException: " + e.getMessage());
			// The wrapped IOException carries response, which is still "" here because these
			// exceptions arise before any reply is read.
			throw new IOException(response);
		} catch (KeyManagementException e) {
			log.warn("KeyManagementException: " + e.getMessage());
			throw new IOException(response);
		} finally {
			if (streamReader != null)
				streamReader.close();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					log.warn(e.getMessage(), e);
				}
			}
			if (outputStream != null)
				outputStream.close();
			// Disconnects without reading the response code, so after a failure the stored code
			// remains from the previous request.
			if (connection != null)
				connection.disconnect();
		}

		return response;
	}

	/**
	 * Mount an Url to call with informatiton
	 * 
	 * @param host
	 * @param port
	 * @param path
	 * @param query
	 * @param useHttps
	 * @return
	 */
	public static String mountUrlToRequest(String host, int port, String path, String query, boolean useHttps) {
		String url = "";
		if (host != null) {
			url += (useHttps ? "https://" : "http://");
			url += host + "" + (port > 0 && port != 80 ? ":" + port : "") + "" + path
					+ (((query != null && !query.equals("")) ? query.trim() : ""));
		}
		return url;
	}

	/**
	 * Reads lines until end of stream and concatenates them without separators; a null reader
	 * gives "".
	 */
	private String readResponse(BufferedReader reader) throws IOException {
		String line = null;
		StringBuilder responseOutput = new StringBuilder();
		if (reader != null) {
			while ((line = reader.readLine()) != null) {
				responseOutput.append(line);
			}
		}
		return responseOutput.toString();
	}

	/**
	 * Set the URL to connect
	 * 
	 * @param url
	 */
	public void setUrlRequest(String url) {
		this.urlRequest = url;
	}

	public String getUrlRequest() {
		return this.urlRequest;
	}

	/**
	 * Set http code received on response
	 * 
	 * @param httpCode
	 */
	private void setHttpRequestResponseCode(int httpCode) {
		this.httpRequestResponseCode = httpCode;
	}

	/**
	 * Define timeout to connect http
	 * 
	 * @param defaultTimeOut
	 */
	public void setHttpTimeOut(int defaultTimeOut) {
		this.defaultTimeOut = defaultTimeOut;
	}

	/**
	 * Return the http code received on response
	 * 
	 * @return
	 */
	public int getHttpRequestResponseCode() {
		// Returns 0 until a request records a code; afterwards it holds the code of the most
		// recent recorded response.
		return httpRequestResponseCode;
	}

	private boolean isUseSSLHttps() {
		return useSSLHttps;
	}

	/**
	 * Define using or not SSL https
	 * 
	 * @param useSSLHttps
	 */
	public void setUseSSLHttps(boolean useSSLHttps) {
		// Must be set before request() is called, because request reads it to choose the HTTPS or
		// HTTP path.
		this.useSSLHttps = useSSLHttps;
	}

	/**
	 * Set the charset used to encode data
	 * 
	 * @param defaultPropertyTypeCharset
	 */
	public void setDefaultPropertyTypeCharset(PropertyType defaultPropertyTypeCharset) {
		// Affects body encoding, response decoding and the charset header; URL parameters stay
		// UTF-8.
		this.defaultPropertyTypeCharset = defaultPropertyTypeCharset;
	}
}
