/*
 * Formats bit rates as Kbit/s or Mbit/s text with decimal (1000-based) units, and converts dp to
 * pixels.
 */
package br.ralvaro.simet.client.android.util;

import android.app.Activity;

import java.util.Locale;

public class SimetUnitConverter {

	public static final int BITS_IN_A_KBIT = 1000;
	public static final int BITS_IN_A_MEGABIT = 1000 * BITS_IN_A_KBIT;

	public static String bit2MbitStr(double dValor) {

		// Locale.getDefault() makes the decimal separator follow the device locale, e.g. a comma
		// in some locales.
		return String.format(Locale.getDefault(), "%.2f Mbit/s", dValor/BITS_IN_A_MEGABIT);

	}

	public static String stringBitPKbit(double dValor) {

		return String.format(Locale.getDefault(), "%.2f Kbit/s", dValor/BITS_IN_A_KBIT);

	}

	public static String bit2GreaterValueStr(double dValor) {

		// The test is strictly greater, so exactly 1,000,000 prints "1000.00 Kbit/s", while
		// 1,500,000 prints "1.50 Mbit/s".
		if (dValor > BITS_IN_A_MEGABIT) {
			return bit2MbitStr(dValor);
		}
		else {
			return stringBitPKbit(dValor);
		}
	}
	
	public static int dp2px(Activity activity, int dp) {
		float scale = activity.getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before truncation rounds positive results to nearest, e.g. 3 dp at density
		// 1.5 gives 4.5 + 0.5, which is 5 px.
		return (int) (dp * scale + 0.5f);
	}
	
	public static int dp2px(int dp, float density) {
		
		return (int) (dp * density + 0.5f);
	}
}
