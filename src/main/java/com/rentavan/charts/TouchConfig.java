package com.rentavan.charts;

import android.view.ViewConfiguration;

/**
 * Touch thresholds read once at construction; changes to density or system settings later are not
 * picked up.
 */
class TouchConfig {

    final int touchSlop;
    final int scrollSlop;
    final int minFlingVelocity;
    final int doubleTapTimeout; // amount of time in milliseconds allowed between down events in a double tap
    final int longPressTimeout;
    final int dragThreshold;

    private final ViewConfiguration viewConfig;
    private final ChartCoreView chart;

    TouchConfig(ChartCoreView chart) {

        this.chart = chart;
        viewConfig = ViewConfiguration.get(chart.getContext());

        final float density = chart.getResources().getDisplayMetrics().density;
        touchSlop = viewConfig.getScaledTouchSlop();
        // Fixed slop of 5dp, used instead of the system touch slop.
        scrollSlop = ViewLayoutUtil.scaleToPixels(density, 5);
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // Drag threshold of 20dp turned into pixels using the display density.
        dragThreshold = ViewLayoutUtil.scaleToPixels(density, 20);
    }

    /**
     * Chart setting picks the system touch slop or the fixed 5dp scroll slop.
     */
    int getSlop() {
        return chart.usesSystemTouchSlop() ? touchSlop : scrollSlop;
    }
}
