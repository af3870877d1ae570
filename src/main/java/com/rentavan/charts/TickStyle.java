/*
 * Holds the settings for tick marks and their labels. Axis drawing reads them through the
 * package-private getters, and callers change them through the public setters. By default labels
 * are dark gray at 12 sp, labels and major ticks are shown, and minor ticks are hidden.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Tick marks and their labels; the label size is in sp.
 */
public class TickStyle {
    private int labelColor = Color.DKGRAY;
    private float labelTextSize = 12f;
    private boolean labelsShown = true;
    private boolean majorTicksShown = true;
    private boolean minorTicksShown = false;

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public void setMajorTicksShown(boolean majorTicksShown) {
        this.majorTicksShown = majorTicksShown;
    }

    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }

    int getLabelColor() {
        return labelColor;
    }

    float getLabelTextSize() {
        return labelTextSize;
    }

    boolean areLabelsShown() {
        return labelsShown;
    }

    boolean areMajorTicksShown() {
        return majorTicksShown;
    }
}
