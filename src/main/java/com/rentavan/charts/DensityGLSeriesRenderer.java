/*
 * An abstract renderer that holds its series and data; subclasses draw with a metrics notifier and
 * a drawer.
 */
package com.rentavan.charts;

abstract class DensityGLSeriesRenderer<S> {
    final S series;
    SeriesData data;

    DensityGLSeriesRenderer(S series) {
        this.series = series;
    }

    abstract void draw(DisplayMetricsNotifier metricsNotifier, SChartGLDrawer drawer);
}
