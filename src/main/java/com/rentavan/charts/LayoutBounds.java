package com.rentavan.charts;

import android.graphics.Rect;

class LayoutBounds
{
    /**
     * A rect which is available to the layout methods to
     * store their output.
     */
    final Rect outputBounds = new Rect();

    /**
     * A temp rect for the layout methods to use for computations.
     */
    final Rect tempBounds = new Rect();

    /**
     * The internal bounds which resetOutput copies into the output.
     */
    private final Rect baseBounds = new Rect();

    /**
     * Resets the output to the base bounds.
     */
    void resetOutput() { outputBounds.set(baseBounds); }

    /**
     * Reuses tempBounds, so a caller's earlier contents of tempBounds are lost.
     */
    Rect getEmptyRect() {
        tempBounds.setEmpty();
        return tempBounds;
    }

    /**
     * Copies values from the tempBounds into the outputBounds.
     */
    void outputFromTemp() { outputBounds.set(tempBounds); }

    /**
     * Stores the given rectangle into the internal baseBounds field
     */
    void setBaseBounds(int left, int top, int right, int bottom)
    {
        baseBounds.set(left, top, right, bottom);
    }

    /**
     * Shrinks the base from the top. The output changes only at the next resetOutput.
     */
    void offsetTop(int toRemove) { baseBounds.top += toRemove; }

}
