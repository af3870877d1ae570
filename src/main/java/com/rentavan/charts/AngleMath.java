package com.rentavan.charts;

class AngleMath {
    private static final float TWO_PI = (float) (2 * Math.PI);

    /**
     * Brings an angle in radians into [0, 2pi).
     */
    static float normalize(float angle) {
        float normalized = angle % TWO_PI;
        // % keeps the angle's sign, so -1 becomes -1 + 2pi, about 5.28.
        return normalized < 0 ? normalized + TWO_PI : normalized;
    }
}
