/*
 * A series that uses fresh OHLC styles for both its normal and selected look.
 */
package com.rentavan.charts;

class OHLCSeries extends Series<OHLCSeriesStyle> {

    OHLCSeries() {
        super(new OHLCSeriesStyle(), new OHLCSeriesStyle());
    }
}
