/*
 * Marker settings for the data points of a line: hidden by default, radius 3 dp, a white inner
 * colour and a dark gray main colour. The setters are public and the getters package-only.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Markers at the data points of a line; the radius is in dp.
 */
public class PointStyle {
    private boolean pointsShown = false;
    private float radius = 3f;
    private int innerColor = Color.WHITE;
    private int color = Color.DKGRAY;

    public void setPointsShown(boolean pointsShown) {
        this.pointsShown = pointsShown;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    boolean arePointsShown() {
        return pointsShown;
    }

    float getRadius() {
        return radius;
    }

    int getInnerColor() {
        return innerColor;
    }

    int getColor() {
        return color;
    }
}
