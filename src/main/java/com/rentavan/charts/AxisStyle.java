/*
 * Holds the appearance settings for one axis. Apps change the line colour and swap the title and
 * tick styles through public setters, while the package-private getters let drawing code read the
 * values back.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The axis line (width in dp; its ticks take its colour), title, ticks and gridlines.
 */
public class AxisStyle {
    private int lineColor = Color.DKGRAY;
    /**
     * No setter exists, so the width stays at 1.
     */
    private float lineWidth = 1f;
    private AxisTitleStyle titleStyle = new AxisTitleStyle();
    private TickStyle tickStyle = new TickStyle();
    /**
     * Final with no setter: callers change the returned object in place.
     */
    private final GridlineStyle gridlineStyle = new GridlineStyle();

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public AxisTitleStyle getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(AxisTitleStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public void setTickStyle(TickStyle tickStyle) {
        this.tickStyle = tickStyle;
    }

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }
}
