// Canvas stand-in for the outside chart library's OpenGL chart view.
package com.rentavan.charts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chart view of the layouts. It holds a ChartContainer, which lays out the axes and the plot
 * area; on each measure the series read their adapters again and the axes take their ranges.
 */
public class ChartView extends ChartConfiguration implements ShinobiChart {
    /**
     * Applied to the container at construction and again on every redraw.
     */
    private ChartStyle style = new ChartStyle();

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is added only when none is set at all; any padding from the layout is kept as
        // given.
        if (getPaddingLeft() + getPaddingTop() + getPaddingRight() + getPaddingBottom() == 0) {
            // Room for the halves of the tick labels at the plot edges that reach past the axes.
            int edge = ViewLayoutUtil.scaleToPixels(getResources().getDisplayMetrics().density, 8);
            setPadding(edge, edge, edge, edge);
        }
        // The container must exist before it is initialised, added and styled below.
        container = new ChartContainer(context, this);
        container.initViews();
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.applyStyle(style);
    }

    /**
     * The view itself is the chart interface, so callers go through this method to reach series
     * and axes.
     */
    public ShinobiChart getShinobiChart() {
        return this;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void addXAxis(Axis<?, ?> axis) {
        addAxis(xAxes, axis, Axis.Orientation.HORIZONTAL);
    }

    @Override
    public void addYAxis(Axis<?, ?> axis) {
        addAxis(yAxes, axis, Axis.Orientation.VERTICAL);
    }

    @Override
    public void removeXAxis(Axis<?, ?> axis) {
        removeAxis(xAxes, axis);
    }

    @Override
    public void removeYAxis(Axis<?, ?> axis) {
        removeAxis(yAxes, axis);
    }

    private void addAxis(AxisGroup group, Axis<?, ?> axis, Axis.Orientation orientation) {
        // The axis learns its chart and orientation before it joins the group and before its title
        // view enters the container.
        axis.attach(this, orientation);
        group.add(axis);
        container.addView(axis.getTitleView());
        redrawChart();
    }

    private void removeAxis(AxisGroup group, Axis<?, ?> axis) {
        group.remove(axis);
        // The redraw runs even if the axis was not in the group.
        container.removeView(axis.getTitleView());
        redrawChart();
    }

    @Override
    public Axis<?, ?> getYAxis() {
        // When there are several y axes, only the first one is returned.
        return yAxes.getFirstAxis();
    }

    @Override
    public ChartStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(ChartStyle style) {
        // The new style reaches the container through the applyStyle call in redrawChart.
        this.style = style;
        redrawChart();
    }

    @Override
    public void addSeries(Series<?> series) {
        // The owner is set before the series joins the list, so the series already knows its chart
        // when the redraw reads it.
        series.owner = this;
        this.series.add(series);
        redrawChart();
    }

    @Override
    public void removeSeries(Series<?> series) {
        // Removing a series that is not present does nothing: its owner stays as it was and no
        // redraw happens.
        if (this.series.remove(series)) {
            series.owner = null;
            redrawChart();
        }
    }

    @Override
    public List<Series<?>> getSeries() {
        // A read-only view of the live list, so callers see later changes but cannot modify it.
        return Collections.unmodifiableList(series);
    }

    @Override
    public void redrawChart() {
        container.applyStyle(style);
        // The layout request leads to onMeasure, which calls prepareData, so every series reads
        // its adapter again.
        requestLayout();
        container.invalidate();
        container.redrawPlotArea();
    }

    boolean isPieChart() {
        // A single pie or donut series anywhere in the list makes the whole chart count as a pie
        // chart.
        for (Series<?> s : series) {
            if (s instanceof PieDonutSeries) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Data and axis ranges have to be ready before super.onMeasure measures the container and
        // its axes.
        prepareData();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Series read their adapters against the first x and y axis (bars are stacked in the order
     * the series were added), then every axis takes its range from them.
     */
    private void prepareData() {
        // Ranges from the last pass are cleared first so that they do not build up across
        // measures.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.resetData();
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.resetData();
        }
        // One map is shared by every bar series in this pass, which lets each series stack onto
        // those before it.
        Map<Integer, Map<Double, double[]>> stacks = new HashMap<Integer, Map<Double, double[]>>();
        for (Series<?> s : series) {
            s.fetch(xAxes.getFirstAxis(), yAxes.getFirstAxis());
            if (s instanceof BarSeries) {
                ((BarSeries) s).stack(stacks);
            }
        }
        // Ranges are taken only after every series has fetched its data, so each axis sees all of
        // it.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.updateRange(series);
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.updateRange(series);
        }
    }

    void handleSecondTouchDown(PointF first, PointF second) {
    }

    void handlePinch(PointF center, PointF previousCenter, VectorF scale) {
    }

    void handleSecondTouchUp(PointF first, PointF second) {
    }

    void handlePinchEnd(PointF center, boolean fling, VectorF scale) {
    }
}
