/*
 * Base for per-series layout steps; both hooks do nothing unless a subclass overrides them.
 */
package com.rentavan.charts;

abstract class SeriesLayout {
    final boolean animated;
    final Series<?> series;

    SeriesLayout(boolean animated, Series<?> series) {
        this.animated = animated;
        this.series = series;
    }

    void layoutPoints() {
    }

    void fillBuffers() {
    }
}
