/*
 * Read-only holder of a device hash and a measure hash.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class MeasureInfo {
	String hashDevice;
	String hashMeasure;

	public String getHashDevice() {
		return hashDevice;
	}

	public String getHashMeasure() {
		return hashMeasure;
	}
}
