package com.rentavan.charts;

import android.graphics.Color;

/**
 * Gridlines run across the plot area at the major ticks; the width is in dp.
 */
public class GridlineStyle {
    /**
     * Gridlines are off by default. Colour and width have no setters, so they stay light grey and
     * 1 dp.
     */
    private boolean gridlinesShown = false;
    private int lineColor = Color.LTGRAY;
    private float lineWidth = 1f;

    public void setGridlinesShown(boolean gridlinesShown) {
        this.gridlinesShown = gridlinesShown;
    }

    boolean areGridlinesShown() {
        return gridlinesShown;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }
}
