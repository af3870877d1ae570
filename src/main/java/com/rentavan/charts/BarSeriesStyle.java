/*
 * Holds the bar colours and outline settings that BarSeries reads when drawing. Bars with positive
 * values use the area colour pair, and bars with negative values use the below-baseline pair. Each
 * pair shades the bar along its length, from the first colour at the start to the second at the
 * end.
 */
package com.rentavan.charts;

/**
 * Bars are filled with a gradient from the area colour at the base to the gradient colour at
 * the end; the outline width is in dp.
 */
public class BarSeriesStyle extends SeriesStyle {
    /**
     * When false, BarSeries skips the outline rectangle but still fills the bar.
     */
    private boolean lineShown = true;
    /**
     * Package-visible with no setter; BarSeries multiplies it by the value axis's context value
     * before stroking.
     */
    float lineWidth = 1f;
    int lineColor = 0xFF1F4E79;
    private int areaColor = 0xFF4F81BD;
    /**
     * All four colours start equal, so bars show one flat colour until a setter changes one of
     * them.
     */
    private int areaColorBelowBaseline = 0xFF4F81BD;
    private int areaColorGradient = 0xFF4F81BD;
    private int areaColorGradientBelowBaseline = 0xFF4F81BD;

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorBelowBaseline(int areaColorBelowBaseline) {
        this.areaColorBelowBaseline = areaColorBelowBaseline;
    }

    public void setAreaColorGradient(int areaColorGradient) {
        this.areaColorGradient = areaColorGradient;
    }

    public void setAreaColorGradientBelowBaseline(int areaColorGradientBelowBaseline) {
        this.areaColorGradientBelowBaseline = areaColorGradientBelowBaseline;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    int getAreaColor() {
        return areaColor;
    }

    int getAreaColorBelowBaseline() {
        return areaColorBelowBaseline;
    }

    int getAreaColorGradient() {
        return areaColorGradient;
    }

    int getAreaColorGradientBelowBaseline() {
        return areaColorGradientBelowBaseline;
    }

    boolean isLineShown() {
        return lineShown;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }
}
