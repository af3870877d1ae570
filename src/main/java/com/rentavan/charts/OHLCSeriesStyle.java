/*
 * Holds fixed drawing values for OHLC bars: arm and trunk widths, plus a colour and a gradient
 * colour each for falling bars (red by default) and rising bars (green by default), all read-only
 * through package getters.
 */
package com.rentavan.charts;

import android.graphics.Color;

class OHLCSeriesStyle extends SeriesStyle {
    private float armWidth = 5f;
    private float trunkWidth = 2f;
    private int fallingColor = Color.RED, fallingColorGradient = Color.RED;
    private int risingColor = Color.GREEN, risingColorGradient = Color.GREEN;

    float getArmWidth() {
        return armWidth;
    }

    float getTrunkWidth() {
        return trunkWidth;
    }

    int getFallingColor() {
        return fallingColor;
    }

    int getFallingColorGradient() {
        return fallingColorGradient;
    }

    int getRisingColor() {
        return risingColor;
    }

    int getRisingColorGradient() {
        return risingColorGradient;
    }
}
