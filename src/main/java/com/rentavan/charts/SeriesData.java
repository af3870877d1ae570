package com.rentavan.charts;

/**
 * The display points of a series, as the renderers read them.
 */
class SeriesData {
    /**
     * Starts empty, never null, so size is 0 before the first fetch.
     */
    InternalDataPoint[] points = new InternalDataPoint[0];

    int size() {
        return points.length;
    }
}
