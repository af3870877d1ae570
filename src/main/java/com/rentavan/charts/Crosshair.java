package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * No app chart shows a crosshair; it stays hidden.
 */
class Crosshair {
    enum State {HIDDEN, SHOWN}

    State state = State.HIDDEN;

    /**
     * Active only while SHOWN. Nothing in this class ever sets SHOWN.
     */
    boolean isActive() {
        return state == State.SHOWN;
    }

    void clear() {
        state = State.HIDDEN;
    }

    void refresh() {
    }

    void draw(Canvas canvas, Rect plotArea) {
    }
}
