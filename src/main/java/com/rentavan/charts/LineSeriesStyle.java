package com.rentavan.charts;

/**
 * Line width in dp; the area is filled between the line and the baseline (0, kept inside the
 * y range). The line and area colours are those of the bar style.
 */
public class LineSeriesStyle extends BarSeriesStyle {
    /**
     * Fill is off by default. setPointStyle stores the given object itself, not a copy.
     */
    private FillStyle fillStyle = FillStyle.NONE;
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
}
