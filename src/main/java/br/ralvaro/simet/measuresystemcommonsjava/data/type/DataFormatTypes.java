package br.ralvaro.simet.measuresystemcommonsjava.data.type;

/**
 * Used to Define Data format types.
 * 
 *
 */
public enum DataFormatTypes {
	/**
	 * The format the result data is written in.
	 */
	SIMET,
	JSON,
	XML
}
