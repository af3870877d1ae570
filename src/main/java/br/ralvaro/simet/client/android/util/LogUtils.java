/*
 * Logs long text at info level in consecutive 4000-character chunks, e.g. 9000 characters as 4000,
 * 4000, 1000.
 */
package br.ralvaro.simet.client.android.util;

import android.util.Log;

public class LogUtils {

	public static void longInfo(String tag, String str) {
	    if(str.length() > 4000) {
	        Log.i(tag, str.substring(0, 4000));
	        longInfo(tag, str.substring(4000));
	    } else
	        Log.i(tag, str);
	}
}
