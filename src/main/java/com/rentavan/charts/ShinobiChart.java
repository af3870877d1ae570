/*
 * Defines the chart operations that ChartView implements and that the app's screens call. They
 * cover the x and y axes, the series, the style and the redraw, plus a callback interface for
 * two-finger gestures.
 */
package com.rentavan.charts;

import android.graphics.PointF;

import java.util.List;

public interface ShinobiChart {

    /**
     * A callback for two-finger gestures that names the chart it came from, so one listener can
     * serve several charts.
     */
    interface OnGestureListener {
        void onSecondTouchDown(ShinobiChart chart, PointF first, PointF second);

        void onPinch(ShinobiChart chart, PointF center, PointF previousCenter, VectorF scale);

        void onSecondTouchUp(ShinobiChart chart, PointF first, PointF second);

        void onPinchEnd(ShinobiChart chart, PointF center, boolean fling, VectorF scale);
    }

    /**
     * A copy: removing axes while walking it is safe.
     */
    List<Axis<?, ?>> getAllXAxes();

    List<Axis<?, ?>> getAllYAxes();

    void addXAxis(Axis<?, ?> axis);

    void addYAxis(Axis<?, ?> axis);

    void removeXAxis(Axis<?, ?> axis);

    void removeYAxis(Axis<?, ?> axis);

    /**
     * The first y axis.
     */
    Axis<?, ?> getYAxis();

    ChartStyle getStyle();

    void setStyle(ChartStyle style);

    void addSeries(Series<?> series);

    void removeSeries(Series<?> series);

    List<Series<?>> getSeries();

    /**
     * Takes the data of every series again and redraws; call on the UI thread.
     */
    void redrawChart();
}
