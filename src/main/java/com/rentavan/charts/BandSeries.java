/*
 * A line-styled series that holds a BandSeriesData from construction.
 */
package com.rentavan.charts;

class BandSeries extends Series<LineSeriesStyle> {

    BandSeries() {
        super(new LineSeriesStyle(), new LineSeriesStyle());
        seriesData = new BandSeriesData();
    }
}
