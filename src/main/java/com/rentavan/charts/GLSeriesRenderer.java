/*
 * An abstract renderer that keeps its series and data; draw receives a drawer, a matrix and a
 * scale.
 */
package com.rentavan.charts;

abstract class GLSeriesRenderer<S> {
    final S series;
    SeriesData data;

    GLSeriesRenderer(S series) {
        this.series = series;
    }

    abstract void draw(SChartGLDrawer drawer, float[] mvpMatrix, float finalScale);
}
