/*
 * Base class for a chart series. It holds the data adapter, the normal and selected styles, the
 * hidden and selected flags, and the points computed from the adapter. fetch turns adapter cells
 * into internal points through createPoint, records their x and y ranges in plotData, and shares
 * the point array with seriesData and dataStore. Subclasses override createPoint, fetch or draw.
 * setDataAdapter triggers an update only once the series has an owner.
 */
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A series of data points drawn on a chart; subclasses draw it on the plot area. The points are
 * read from the data adapter whenever the chart is measured.
 */
public abstract class Series<T> {

    public enum SelectionMode {NONE, SERIES, POINT_SINGLE, POINT_MULTIPLE}

    enum Orientation {HORIZONTAL, VERTICAL}

    boolean hidden;
    boolean selected;
    SeriesStyle style;
    SeriesStyle selectedStyle;
    ChartCoreView owner;
    DataAdapter<?, ?> dataAdapter;
    /**
     * fetch gives seriesData and dataStore the same array, so the two hold the same points after
     * each fetch.
     */
    SeriesData seriesData = new SeriesData();
    final SeriesData dataStore = new SeriesData();
    Orientation orientation = Orientation.HORIZONTAL;
    Object renderer;
    final RenderHelper renderHelper = new RenderHelper();
    final PlotData plotData = new PlotData();
    private SelectionMode selectionMode = SelectionMode.NONE;
    private final SeriesUpdater updater;

    Series(SeriesStyle style, SeriesStyle selectedStyle) {
        this.style = style;
        this.selectedStyle = selectedStyle;
        updater = SeriesUpdater.create(this);
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
        // Before the series is attached to a chart there is nothing to update, and the new adapter
        // is read at the next fetch.
        if (owner != null) {
            updater.invalidate();
        }
    }

    public SeriesStyle getStyle() {
        return style;
    }

    public void setStyle(SeriesStyle style) {
        this.style = style;
    }

    public SeriesStyle getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(SeriesStyle selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    boolean isShownInLegend() {
        return true;
    }

    String getTitle() {
        return null;
    }

    Drawable createLegendSymbol(float density) {
        return new ColorDrawable(Color.GRAY);
    }

    boolean shouldDraw() {
        return !hidden;
    }

    float opacity() {
        return 1f;
    }

    SeriesStyle currentStyle() {
        // The whole series switches to selectedStyle when it is selected; PieDonutSeries instead
        // picks a style for each slice.
        return selected ? selectedStyle : style;
    }

    /**
     * Reads the adapter's points into internal values of the given axes and records their
     * x and y ranges.
     */
    void fetch(Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        // With no adapter the series ends up with zero points and its ranges gain nothing.
        Object[] cells = dataAdapter != null ? plotData.fetchDataPoints(dataAdapter) : new Object[0];
        plotData.resizeDataPoints(cells.length);
        for (int i = 0; i < cells.length; i++) {
            Data<?, ?> data = (Data<?, ?>) cells[i];
            // Each value goes through its axis together with its index i; PieDonutSeries passes
            // null axes here.
            InternalDataPoint point = createPoint(Axis.toInternal(xAxis, data.getX(), i),
                    Axis.toInternal(yAxis, data.getY(), i));
            plotData.dataPoints[i] = point;
            // NumberRange.extend skips NaN and infinite coordinates, so such points are stored but
            // don't widen the ranges.
            plotData.xRange.extend(point.x);
            plotData.yRange.extend(point.y);
        }
        // Both holders get this one array, not a copy.
        seriesData.points = plotData.dataPoints;
        dataStore.points = plotData.dataPoints;
    }

    InternalDataPoint createPoint(double x, double y) {
        return new InternalDataPoint(x, y);
    }

    /**
     * Draws the series in container coordinates; plotArea is the plot rectangle.
     */
    void draw(Canvas canvas, Rect plotArea) {
    }
}
