package br.ralvaro.simet.measuresystemcommonsjava.data;

/**
 * Constants shared by the result records and their space-separated text form.
 */
public final class ResultConstants {

	/**
	 * Converts byte counts to bits, e.g. 1500 bytes are 12000 bits.
	 */
	public static final int BITS_IN_A_BYTE = 8;

	/**
	 * Separator between the fields of a result record.
	 */
	public static final String WHITE_SPACE = " ";

	private ResultConstants() {
	}
}
