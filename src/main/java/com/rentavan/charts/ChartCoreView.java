package com.rentavan.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart model that the container, the layers and the renderers read.
 */
abstract class ChartCoreView extends FrameLayout {
    /**
     * Order is kept; series such as BarSeries draw against the first axis of each group.
     */
    final AxisGroup xAxes = new AxisGroup();
    final AxisGroup yAxes = new AxisGroup();
    final List<Series<?>> series = new ArrayList<Series<?>>();
    Crosshair crosshair;
    final LayoutNotifier layoutNotifier = new LayoutNotifier();
    final AxisRangeUpdaters axisRangeUpdaters = new AxisRangeUpdaters();
    ChartContainer container;
    /**
     * The view the series are drawn on (the plot area).
     */
    View surface;

    ChartCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Axes are laid out on every container layout, so new ranges and titles are always placed.
     */
    boolean needsLayout() {
        return true;
    }

    /**
     * Always false here.
     */
    boolean isAnimating() {
        return false;
    }

    public List<Axis<?, ?>> getAllXAxes() {
        // A copy, so changing the list leaves the chart's axes as they are.
        return xAxes.toList();
    }

    public List<Axis<?, ?>> getAllYAxes() {
        return yAxes.toList();
    }

    boolean usesSystemTouchSlop() {
        return true;
    }

    /**
     * Does nothing by default.
     */
    void onScreenshotCaptured(Bitmap bitmap) {
    }
}
