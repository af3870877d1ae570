/*
 * Hostname verifier that rejects a null session and otherwise uses the platform default verifier,
 * which it reads from HttpsURLConnection on each call.
 */
package br.ralvaro.simet.measureauxlibhttp.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Delegate to the platform's standard hostname check
		return session != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
