/*
 * An immutable 2D float vector: the offset between two points, its component-wise absolute value
 * and its length.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class VectorF {
    final float x, y;

    VectorF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    static VectorF between(PointF from, PointF to) {
        return new VectorF(to.x - from.x, to.y - from.y);
    }

    VectorF abs() {
        return new VectorF(Math.abs(x), Math.abs(y));
    }

    float length() {
        return (float) Math.hypot(x, y);
    }
}
