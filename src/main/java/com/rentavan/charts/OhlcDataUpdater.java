/*
 * Copies each OHLC point into the renderer's vertex array as five floats per point, in the order
 * x, high, open, close, low. It also sets each point's y from its high and low values.
 */
package com.rentavan.charts;

class OhlcDataUpdater extends SeriesLayout {

    OhlcDataUpdater(OHLCSeries series) {
        super(false, series);
    }

    @Override
    void fillBuffers() {
        OhlcGLRenderer ohlcRenderer = (OhlcGLRenderer) series.renderer;
        // Sizing has to come before the loop, because the loop writes five vertex slots per point.
        ohlcRenderer.ensureCapacity(series.seriesData.size());
        for (int i = 0, pos = 0; i < series.seriesData.points.length; i++) {
            InternalDataPoint dp = series.seriesData.points[i];
            ohlcRenderer.vertices[pos++] = (float) dp.x;
            ohlcRenderer.vertices[pos++] = dp.values.get("High").floatValue();
            ohlcRenderer.vertices[pos++] = dp.values.get("Open").floatValue();
            ohlcRenderer.vertices[pos++] = dp.values.get("Close").floatValue();
            ohlcRenderer.vertices[pos++] = dp.values.get("Low").floatValue();
            // midpoint between the high and low values
            dp.y = (dp.values.get("High").doubleValue() + dp.values.get("Low").floatValue()) / 2.0;
        }

    }
}
