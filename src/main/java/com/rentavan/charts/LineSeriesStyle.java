package com.rentavan.charts;

/**
 * Line width in dp; the area is filled between the line and the baseline (0, kept inside the
 * y range).
 */
public class LineSeriesStyle extends SeriesStyle {
    private boolean lineShown = true;
    private float lineWidth = 1f;
    private int lineColor = 0xFF1F4E79;
    private FillStyle fillStyle = FillStyle.NONE;
    private int areaColor = 0xFF4F81BD;
    private int areaColorBelowBaseline = 0xFF4F81BD;
    private int areaColorGradient = 0xFF4F81BD;
    private int areaColorGradientBelowBaseline = 0xFF4F81BD;
    private PointStyle pointStyle = new PointStyle();

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    FillStyle getFillStyle() {
        return fillStyle;
    }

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
