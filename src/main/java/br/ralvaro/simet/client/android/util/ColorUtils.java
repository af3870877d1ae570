/*
 * Builds hex color strings from RGB components and a flat, left-clipped drawable whose color moves
 * from red toward green as a value approaches its maximum.
 */
package br.ralvaro.simet.client.android.util;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

public class ColorUtils {

	public static String colorDecToHex(int red, int green, int blue) {
		String redStr = Integer.toHexString(red);
		String greenStr = Integer.toHexString(green);
		String blueStr = Integer.toHexString(blue);
		
		// Each component should be 0..255 so it gives one or two hex digits; single digits are
		// zero-padded, e.g. (255, 8, 0) gives "#ff0800".
		redStr = redStr.length() == 1 ? "0" + redStr : redStr;
		greenStr = greenStr.length() == 1 ? "0" + greenStr : greenStr;
		blueStr = blueStr.length() == 1 ? "0" + blueStr : blueStr;
			
		return "#" + redStr + greenStr + blueStr;
	}
	
	/**
	 * @param valueToShow must be < gravity
	 * @param gravity max valueToShow
	 * @return ClipDrawable background for progress bar
	 */
	public static ClipDrawable createProgressbarBg(int valueToShow, int gravity) {
		// Shape of progress bar
		RoundRectShape r = new RoundRectShape(new float[]{0,0,0,0,0,0,0,0}, null, null);
		// Set colors for progress
		ShapeDrawable pgDrawable = new ShapeDrawable(r);
		// Red falls and green rises with valueToShow, using integer division; value 25 of 100
		// gives red 191 and green 63, i.e. "#bf3f00". A zero gravity throws ArithmeticException.
		pgDrawable.getPaint().setColor(Color.parseColor(
				colorDecToHex((gravity - valueToShow) * 255/gravity, 
						valueToShow*255/gravity, 
						0)));
	
		// The clip reveals the shape from the left edge, by an amount set through the drawable's
		// level.
		return new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	}
}
