package br.ralvaro.simet.measuresystemcommonsjava.data.type;

/**
 * Used to Define network connection types.
 * 
 *
 */
public enum NetworkConnectionType {
	/**
	 * How the client reached the network; UNKNOWN covers the case where the type could not be
	 * told.
	 */
	Cabeado,
	WIFI,
	MOVEL,
	UNKNOWN
}
