package com.rentavan.charts;

import android.graphics.Color;

/**
 * An ARGB colour split into the 0..1 float channels GL takes.
 */
class GLColor {
    final float red, green, blue, alpha;

    GLColor(int color) {
        // Each 0..255 channel is divided by 255, so 0x80 gives about 0.502.
        red = Color.red(color) / 255f;
        green = Color.green(color) / 255f;
        blue = Color.blue(color) / 255f;
        alpha = Color.alpha(color) / 255f;
    }
}
