/*
 * A plain pie series with a fresh PieSeriesStyle for its normal and selected look.
 */
package com.rentavan.charts;

public class PieSeries extends PieDonutSeries<PieSeriesStyle> {

    public PieSeries() {
        super(new PieSeriesStyle(), new PieSeriesStyle());
    }
}
