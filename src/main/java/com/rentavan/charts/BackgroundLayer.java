// Canvas stand-in for the outside chart library's OpenGL background layer.
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * The back layer over the whole container: the canvas colour, an optional bitmap and the axes
 * (lines, ticks and labels round the plot area).
 */
@SuppressLint("ViewConstructor")
class BackgroundLayer extends FrameLayout {
    private final ChartContainer container;
    private Bitmap bitmap;

    BackgroundLayer(Context context, ChartContainer container) {
        super(context);
        this.container = container;
        // FrameLayout skips onDraw by default; without this the bitmap and axes never appear.
        setWillNotDraw(false);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn first, so the axes land on top of it.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        container.drawAxes(canvas);
    }
}
