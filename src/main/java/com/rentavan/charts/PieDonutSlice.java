package com.rentavan.charts;

/**
 * A pie point with its angles in radians from the start of the pie.
 */
class PieDonutSlice extends InternalDataPoint {
    double startAngle, endAngle;
    /**
     * Slice opacity from 0 to 1, multiplied into its colour's alpha when drawn.
     */
    float alpha = 1f;

    PieDonutSlice(double x, double y) {
        super(x, y);
    }
}
