/*
 * Groups one legend entry's label view, symbol view, series and point index, all fixed at
 * construction.
 */
package com.rentavan.charts;

import android.widget.TextView;

class LegendItem {
    final TextView label;
    final LegendSymbol symbol;
    final Series<?> series;
    final int pointIndex;

    LegendItem(TextView label, LegendSymbol symbol, Series<?> series, int pointIndex) {
        this.label = label;
        this.symbol = symbol;
        this.series = series;
        this.pointIndex = pointIndex;
    }
}
