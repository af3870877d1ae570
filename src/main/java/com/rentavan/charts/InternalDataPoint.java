package com.rentavan.charts;

import java.util.Map;

/**
 * A data point in axis values: categories are already turned into their index.
 */
class InternalDataPoint {
    double x, y;
    double rangeX, rangeY;
    boolean valid = true;
    boolean selected;
    Map<String, ? extends Number> values;

    InternalDataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Needs values with "Close" and "Open" keys. A Close equal to Open counts as rising.
     */
    boolean isRising() {
        return values.get("Close").doubleValue() >= values.get("Open").doubleValue();
    }
}
