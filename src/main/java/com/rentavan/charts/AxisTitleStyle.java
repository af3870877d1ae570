/*
 * Stores the appearance of an axis title, and AxisStyle holds one by default. Apps change it only
 * through the public setters, and the package-private getters pass the values to drawing code, so
 * code outside the package can write the values but not read them.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * Margin and padding in dp, text size in sp.
 */
public class AxisTitleStyle {
    private float margin = 2f;
    private float padding = 0f;
    private float textSize = 14f;
    private Title.Position position = Title.Position.CENTER;
    private int textColor = Color.DKGRAY;

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setPosition(Title.Position position) {
        this.position = position;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    float getMargin() {
        return margin;
    }

    float getPadding() {
        return padding;
    }

    float getTextSize() {
        return textSize;
    }

    Title.Position getPosition() {
        return position;
    }

    int getTextColor() {
        return textColor;
    }
}
