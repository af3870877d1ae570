/*
 * Holds the canvas and plot-area colours that apps set and the package reads; the border and extra
 * fill are fixed and cannot be changed.
 */
package com.rentavan.charts;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ChartStyle {
    private int canvasBackgroundColor = Color.WHITE;
    private int plotAreaBackgroundColor = Color.TRANSPARENT;

    /**
     * Sets the canvas colour held here, not the View background.
     */
    public void setBackgroundColor(int color) {
        canvasBackgroundColor = color;
    }

    public void setPlotAreaBackgroundColor(int color) {
        plotAreaBackgroundColor = color;
    }

    int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    int getPlotAreaBackgroundColor() {
        return plotAreaBackgroundColor;
    }

    /**
     * No border is drawn round the plot area.
     */
    int plotAreaBorder() {
        return Color.TRANSPARENT;
    }

    /**
     * No fill beyond the plot-area colour.
     */
    Drawable plotAreaBackgroundFill() {
        return null;
    }
}
