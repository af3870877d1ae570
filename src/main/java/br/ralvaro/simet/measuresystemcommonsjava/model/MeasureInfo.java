package br.ralvaro.simet.measuresystemcommonsjava.model;

/**
 * MeasureInfo contem os hashes do dispositivo e da medição.
 * 
 */
public class MeasureInfo {

	// usado para armazenar o hash do device,
	// usada para identificar a todo sistema.
	String hashDevice;
	/**
	 * Package-private with getters only, so only code in this package can fill these hashes.
	 */
	String hashMeasure;
	
	public String getHashDevice() {
		return hashDevice;
	}
	public String getHashMeasure() {
		return hashMeasure;
	}
	
	
}
