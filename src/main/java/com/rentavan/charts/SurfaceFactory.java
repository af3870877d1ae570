/*
 * Creates the plot area view and attaches it to the chart, and sets the backgrounds of views.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

class SurfaceFactory {

    static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * The plot area becomes the chart's drawing surface.
     */
    static PlotAreaSurface createPlotArea(Context context, ChartCoreView chart) {
        PlotAreaSurface plotArea = new PlotAreaSurface(context, chart);
        // Registers the new view as chart.surface before returning it, so the chart can reach it
        // directly.
        chart.surface = plotArea;
        return plotArea;
    }
}
