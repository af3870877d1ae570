/*
 * Draws an OHLC series by handing the drawer a vertex array plus a color and a gradient for each
 * point. The vertex array is filled through ensureCapacity and the package-visible vertices field.
 * Each draw refreshes the widths, opacity, data and four color pairs from the series styles. It
 * then picks each point's pair by whether the point is rising and whether it is selected.
 */
package com.rentavan.charts;

class OhlcGLRenderer extends GLSeriesRenderer<OHLCSeries> {
    float vertices[];
    private int colors[];
    private int gradients[];
    private float armWidth;
    private float trunkWidth;
    private float opacity;
    /**
     * Set once at construction from the adapter's size and passed to the drawer on every draw,
     * apart from the array sizes.
     */
    private final int capacity;
    private int fallingColor;
    private int fallingColorGradient;
    private int risingColor;
    private int risingColorGradient;
    private int selectedFallingColor;
    private int selectedFallingColorGradient;
    private int selectedRisingColor;
    private int selectedRisingColorGradient;

    public OhlcGLRenderer(OHLCSeries series) {
        super(series);
        capacity = series.dataAdapter.size();
    }

    /**
     * Makes a new array only when the current length differs from what count needs, so the same
     * arrays are reused while the point count stays the same.
     */
    void ensureCapacity(int count) {
        // five values per point: x, high, open, close and low
        if (vertices == null || vertices.length != count * 5) {
            vertices = new float[count * 5];
        }
        if (colors == null || colors.length != count) {
            colors = new int[count];
        }
        if (gradients == null || gradients.length != count) {
            gradients = new int[count];
        }
    }

    @Override
    void draw(SChartGLDrawer drawer, float[] mvpMatrix, float finalScale) {
        if (series.shouldDraw()) {
            // Must run first: it sets data, whose point count drives the loop, and the colors
            // written below.
            updateStyle(series, finalScale);

            // The colors and gradients arrays are indexed by point, so ensureCapacity must already
            // have sized them to at least the current point count.
            for (int i = 0; i < data.points.length; i++) {
                InternalDataPoint dp = data.points[i];
                if (dp.isRising()) { // is a rising point
                    if (dp.selected) {
                        colors[i] = selectedRisingColor;
                        gradients[i] = selectedRisingColorGradient;
                    } else {
                        colors[i] = risingColor;
                        gradients[i] = risingColorGradient;
                    }
                } else {
                    if (dp.selected) {
                        colors[i] = selectedFallingColor;
                        gradients[i] = selectedFallingColorGradient;
                    } else {
                        colors[i] = fallingColor;
                        gradients[i] = fallingColorGradient;
                    }
                }
            }
            drawer.drawOHLCPoints(vertices, series, data.points.length, colors, gradients, capacity, opacity, trunkWidth,
                    armWidth, mvpMatrix);
        }

    }

    private void updateStyle(OHLCSeries s, double finalScale) {
        // Only the widths follow the series' selection state. Both color sets are read from both
        // styles, and draw picks between them by point selection.
        OHLCSeriesStyle style = s.selected ? (OHLCSeriesStyle) s.selectedStyle
                : (OHLCSeriesStyle) s.style;
        opacity = s.opacity();
        data = s.seriesData;
        // Widths are multiplied by the draw scale, so an arm width of 2 at scale 1.5 becomes 3.
        armWidth = (float) (style.getArmWidth() * finalScale);
        trunkWidth = (float) (style.getTrunkWidth() * finalScale);
        fallingColor = ((OHLCSeriesStyle) s.style).getFallingColor();
        fallingColorGradient = ((OHLCSeriesStyle) s.style).getFallingColorGradient();
        risingColor = ((OHLCSeriesStyle) s.style).getRisingColor();
        risingColorGradient = ((OHLCSeriesStyle) s.style).getRisingColorGradient();
        selectedFallingColor = ((OHLCSeriesStyle) s.selectedStyle).getFallingColor();
        selectedFallingColorGradient = ((OHLCSeriesStyle) s.selectedStyle).getFallingColorGradient();
        selectedRisingColor = ((OHLCSeriesStyle) s.selectedStyle).getRisingColor();
        selectedRisingColorGradient = ((OHLCSeriesStyle) s.selectedStyle).getRisingColorGradient();
    }

}
