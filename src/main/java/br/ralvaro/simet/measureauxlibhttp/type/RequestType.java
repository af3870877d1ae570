/*
 * Request method names as bare constants with no attached strings.
 */
package br.ralvaro.simet.measureauxlibhttp.type;

public enum RequestType {
	GET, POST, READ, OPTIONS, PUT, DELETE, TRACE, HEAD;
	
}
