/*
 * Holds a band's high and low edge coordinates as flat arrays, covering all points, the valid ones
 * and the invalid ones, plus three counters.
 */
package com.rentavan.charts;

class BandSeriesData extends SeriesData {
    int crossingCount, validCount, invalidCount;
    float[] highPoints, lowPoints, validHighPoints, validLowPoints, invalidHighPoints, invalidLowPoints;

    /**
     * Two floats (position and value) per point in each array.
     */
    void allocate(int count) {
        // Each call replaces all six arrays with zero-filled ones; a count of 3 gives arrays of
        // length 6.
        highPoints = new float[count * 2];
        lowPoints = new float[count * 2];
        validHighPoints = new float[count * 2];
        validLowPoints = new float[count * 2];
        invalidHighPoints = new float[count * 2];
        invalidLowPoints = new float[count * 2];
    }
}
