package com.rentavan.charts;

/**
 * PlotData holds the data points and ranges used to plot a series.
 * The method fetchDataPoints reads the points for display from a data adapter
 * and resets the ranges.
 *
 */
class PlotData
{
    NumberRange yRange;
    NumberRange xRange;
    InternalDataPoint[] dataPoints;

    PlotData()
    {
        xRange = new NumberRange();
        yRange = new NumberRange();
        dataPoints = new InternalDataPoint[0];
    }

    /**
     * Both ranges are replaced with new, empty ones, so callers must refill them from the returned
     * cells.
     */
    Object[] fetchDataPoints(DataAdapter<?, ?> dataAdapter)
    {
        Object[] cells = dataAdapter.getDataPointsForDisplay().toArray();
        xRange = new NumberRange();
        yRange = new NumberRange();

        return cells;
    }

    /**
     * Reallocates only when the length differs. A new array has all elements null, and an array
     * that is kept still holds its old points.
     */
    void resizeDataPoints(int requiredElements) {
        if (dataPoints == null || dataPoints.length != requiredElements)
        {
            dataPoints = new InternalDataPoint[requiredElements];
        }
    }

    int dataPointCount() {
        return dataPoints.length;
    }
}
