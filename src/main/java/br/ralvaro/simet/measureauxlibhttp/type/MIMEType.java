/*
 * Gives each constant its media-type string through getMimeType; for example, JSON yields
 * "application/json".
 */
package br.ralvaro.simet.measureauxlibhttp.type;

public enum MIMEType {
	JSON("application/json"),
	SOAP("application/soap+xml"),
	XHTML("application/xhtml+xml"),
	JAVASCRIPT("application/javascript"),
	TEXT("text/plain");
	
	private String mimeType;
	
	private MIMEType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getMimeType() {
		return mimeType;
	}
}
