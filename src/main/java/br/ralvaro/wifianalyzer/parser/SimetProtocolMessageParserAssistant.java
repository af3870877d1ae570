/*
 * Turns free text into tokens without spaces and back again, and reads typed values from a
 * StringTokenizer. storeStringAt writes "<Empty>" for an empty string and otherwise writes each
 * space as "SpAc-42", so the result stays whole when split on spaces. returnSpace reverses both
 * markers after a token is read back. The tokenizer helpers return EMPTY when tokens run out, and
 * -1 or false when a token does not parse.
 */
package br.ralvaro.wifianalyzer.parser;

import java.util.StringTokenizer;

public class SimetProtocolMessageParserAssistant {
	public static final String version = "1.0";

	public static final String SPACE = " ";
	public static final String EMPTY = "";
	static final String SPACE42 = "SpAc-42";
	/**
	 * Paired by index with token4Invalid: the marker at index i becomes the value at index i, so
	 * "SpAc-42" becomes a space and "<Empty>" becomes "".
	 */
	private static final String[] token2Valid = {SPACE, EMPTY};
	private static final String[] token4Invalid = {SPACE42, "<Empty>"};

	public static void storeStringAt(String aString, StringBuilder sb) {
		String sTmp;

		if (aString.length() == 0) {
			sb.append("<Empty>");
		} else {
			sTmp = fixSpace(aString);
			sb.append(sTmp);
		}
	}

	public static String fixSpace(String s) {
		String result = s;
		// After a replacement, i moves into the inserted marker, which holds no space, so each
		// original space is replaced once; "a b" gives "aSpAc-42b".
		for (int i = 0; i < result.length(); i++) {
			if (result.charAt(i) == ' ') {
				result = result.substring(0, i) + "SpAc-42" + result.substring(i + 1);
			}
		}
		return result;
	}

	/**
	 * Troca cada marcador de token4Invalid pelo valor correspondente de token2Valid.
	 */
	public static String returnSpace(String s) {
		String returnValue = s;
		int k = 0;
		int token = -1;
		int m = -1;
		int kStart = -1;

		// token is -1 while looking for the first character of a marker, then m counts the matched
		// characters of that marker. On a mismatch k is not advanced, so the same character is
		// tried again as a possible start. Example: "aSpAc-42b" matches from kStart 1, is
		// rewritten to "a b", and scanning resumes at index 1.
		while (k < returnValue.length()) {
			if (token == -1) {
				{
					int i = 0;
					for (String t : token4Invalid) {
						if (returnValue.charAt(k) == t.charAt(0)) {
							m = 1;
							kStart = k;
							token = i;
						}
						i++;
					}
				}
				++k;
				continue;
			}

			if (token4Invalid[token].charAt(m) == returnValue.charAt(k)) {
				++m;
				if (token4Invalid[token].length() == m) {
					returnValue = returnValue.substring(0, kStart) + token2Valid[token] + returnValue.substring(++k);
					// Setting k to kStart - 1, plus the ++k below, resumes scanning at the
					// inserted value, so a marker that starts right after it is still found.
					k = kStart - 1;
					token = -1;
					kStart = -1;
				}
				++k;
				continue;
			}
			token = -1;
			kStart = -1;
		}
		return returnValue;
	}

	public static String getStringFromTokenizer(StringTokenizer st) {

		if (st.hasMoreElements()) {
			return st.nextToken();
		} else {
			return EMPTY;
		}
	}

	public static boolean getBooleanFromTokenizer(StringTokenizer st) {
		try {
			// Only "true" in any letter case gives true; a missing token yields EMPTY and so gives
			// false.
			return (getStringFromTokenizer(st).equalsIgnoreCase("true"));
		} catch (Exception e) {
			return false;
		}
	}

	public static long getLongFromTokenizer(StringTokenizer st) {
		try {
			// A missing token parses "" and fails, so the caller gets -1, the same as for a
			// literal "-1".
			return Long.parseLong(getStringFromTokenizer(st));
		} catch (Exception e) {
			return -1;
		}

	}

	public static int getIntFromTokenizer(StringTokenizer st) {
		try {
			return Integer.parseInt(getStringFromTokenizer(st));
		} catch (Exception e) {
			return -1;
		}
	}

}
