/*
 * Pairs each constant with a charset name; Java charset lookups ignore case, so the lowercase
 * "utf-8" still resolves.
 */
package br.ralvaro.simet.measureauxlibhttp.type;

public enum PropertyType {
	CHARSET_ISO_8859_1("ISO-8859-1"),
	CHARSET_UTF8("utf-8");

	private String property;

	private PropertyType(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}
	

}
