package com.rentavan.charts;

/**
 * Builds the flat high and low coordinate arrays for a band series and counts how often the high
 * and low lines cross.
 */
class BandLayout extends SeriesLayout {

    BandLayout(BandSeries series) {
        super(false, series);
    }

    @Override
    void layoutPoints() {
        BandSeriesData bandSeriesData = (BandSeriesData) series.seriesData;
        // resetting values
        bandSeriesData.crossingCount = 0;
        bandSeriesData.validCount = 0;
        bandSeriesData.invalidCount = 0;
        // number of all points in data store
        int sourcePointsCount = series.dataStore.points.length;
        // Presumably sizes the arrays for two floats per point; every index written below is at
        // most 2*count-1.
        bandSeriesData.allocate(sourcePointsCount);
        boolean lastUpValueFlag = true;
        for (int i = 0; i < sourcePointsCount; i++) {
            InternalDataPoint point = series.dataStore.points[i];
            // store high and low values of every point
            assignPointData(i, point, bandSeriesData.highPoints, bandSeriesData.lowPoints, bandSeriesData);
            // store the values again, split by the point's valid flag
            if (point.valid) {
                assignPointData(bandSeriesData.validCount, point, bandSeriesData.validHighPoints, bandSeriesData.validLowPoints, bandSeriesData);
                bandSeriesData.validCount++;
            } else {
                assignPointData(bandSeriesData.invalidCount, point, bandSeriesData.invalidHighPoints, bandSeriesData.invalidLowPoints, bandSeriesData);
                bandSeriesData.invalidCount++;
            }
            // Picks the slot that holds the value rather than the position, which is odd for
            // horizontal and even for vertical, so the high/low test compares values.
            int j = adjustIndex(i * 2);
            // The first point has nothing to cross from, so it only sets the starting side.
            if (i * 2 > 0) {
                // Equal high and low count as up, so touching lines are not counted as a crossing.
                if (bandSeriesData.highPoints[j] >= bandSeriesData.lowPoints[j]) { // high is at or above low
                    if (!lastUpValueFlag) { // previously high was below low
                        lastUpValueFlag = true;
                        bandSeriesData.crossingCount++;
                    }
                } else { // high is below low
                    if (lastUpValueFlag) { // previously high was at or above low
                        lastUpValueFlag = false;
                        bandSeriesData.crossingCount++;
                    }
                }
            } else {// here we are at the first pair of points
                lastUpValueFlag = bandSeriesData.highPoints[j] >= bandSeriesData.lowPoints[j];
            }
        }
    }

    // This method adjusts the array index to the slot holding the high/low value considering
    // orientation of bands.
    private int adjustIndex(int index) {
        // Horizontal bands store the position at 2i and the value at 2i+1; vertical bands store
        // them the other way round.
        return series.orientation == Series.Orientation.HORIZONTAL ? index + 1 : index;
    }

    /**
     * This method stores data point values in the given arrays of values.
     *
     * @param index       - the point index; the values are stored at index * 2 and index * 2 + 1.
     * @param dataPoint   - a data point from which the values are taken to be stored.
     * @param values      - a float array which stores the point's position and its high value.
     * @param yValues     - a float array which stores the point's position and its low value.
     * @param bandSeriesData - band data object which calls this method.
     */
    private void assignPointData(int index, InternalDataPoint dataPoint, float[] values, float[] yValues, BandSeriesData bandSeriesData) {
        index *= 2;

        if (series.orientation == Series.Orientation.VERTICAL) { // it is Vertical
            // For vertical bands the value comes first. Index 3 gives slot 6 for the value and
            // slot 7 for the position.
            index += 1; // the odd slot holds the point's position, the even slot before it the high/low value
            values[index] = (float) dataPoint.x;
            // Throws NullPointerException if the point has no High or Low entry.
            values[index - 1] = dataPoint.values.get("High").floatValue();
            yValues[index] = (float) dataPoint.x;
            yValues[index - 1] = dataPoint.values.get("Low").floatValue();
            // this is for MIN MAX stuff in internal datapoint
            dataPoint.rangeX = (dataPoint.values.get("High").doubleValue()
                    + dataPoint.values.get("Low").floatValue()) / 2;
            dataPoint.rangeY = dataPoint.x;
        } else { // it is horizontal
            values[index] = (float) dataPoint.x;
            values[index + 1] = dataPoint.values.get("High").floatValue();
            yValues[index] = (float) dataPoint.x;
            yValues[index + 1] = dataPoint.values.get("Low").floatValue();
            // this is for MIN MAX stuff in internal datapoint
            dataPoint.rangeX = dataPoint.x;
            dataPoint.rangeY = (dataPoint.values.get("High").doubleValue()
                    + dataPoint.values.get("Low").floatValue()) / 2;
        }
    }
}
