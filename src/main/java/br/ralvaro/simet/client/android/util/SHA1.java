/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hexadecimal, two characters per
 * byte, so the result is 40 characters.
 */
package br.ralvaro.simet.client.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SHA1 {

	public static String encrypt(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per character, so str.length() matches the byte count passed
		// to update.
		md.update(str.getBytes("iso-8859-1"), 0, str.length());
		byte sha1hash[] = md.digest();

		return convertToHex(sha1hash);
	}

	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift keeps only the high nibble even for negative bytes, e.g.
			// byte 0xA3 gives 0xA, written as 'a'.
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;

			do {
				if ((0 <= halfbyte) && (halfbyte <= 9)) {
					buf.append((char) ('0' + halfbyte));
				} else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}
}
