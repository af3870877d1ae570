/*
 * The top FrameLayout, which stores gesture listeners in an ordered list, the two offsets from its
 * setters and the ChartContainer passed in.
 */
package com.rentavan.charts;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The top layer, for tooltips and annotations; the Canvas charts handle no gestures.
 */
class GestureLayer extends FrameLayout {
    private final ChartContainer container;
    private final List<ShinobiChart.OnGestureListener> listeners = new ArrayList<ShinobiChart.OnGestureListener>();
    private int horizontalOffset;
    private int verticalOffset;

    GestureLayer(Context context, ChartContainer container) {
        super(context);
        this.container = container;
    }

    void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        listeners.add(listener);
    }

    /**
     * Duplicates are allowed, so one call removes only the first equal entry.
     */
    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        listeners.remove(listener);
    }

    /**
     * Inserts at index 0: add(a) then addGestureListenerFirst(b) gives the order b, a.
     */
    void addGestureListenerFirst(ShinobiChart.OnGestureListener listener) {
        listeners.add(0, listener);
    }

    /**
     * Removes like removeGestureListener, taking the first equal entry from any position, not only
     * the front.
     */
    void removeGestureListenerFirst(ShinobiChart.OnGestureListener listener) {
        listeners.remove(listener);
    }
}
