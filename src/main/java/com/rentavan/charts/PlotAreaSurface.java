// Canvas stand-in for the outside chart library's OpenGL plot-area surface.
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The plot area: its background, then the gridlines of every axis and the series, drawn in
 * container coordinates and clipped to the plot rectangle.
 */
@SuppressLint("ViewConstructor")
class PlotAreaSurface extends View {
    /**
     * Supplies the container bounds, the axes and the series that onDraw paints.
     */
    private final ChartCoreView chart;
    /**
     * Transparent by default, so no border is drawn until setBorder gives a colour with nonzero
     * alpha.
     */
    private int borderColor = Color.TRANSPARENT;

    PlotAreaSurface(Context context, ChartCoreView chart) {
        super(context);
        this.chart = chart;
    }

    View getView() {
        return this;
    }

    void setBorder(int color) {
        borderColor = color;
    }

    void setBackgroundFill(Drawable fill) {
        // A null fill leaves the current background in place.
        if (fill != null) {
            SurfaceFactory.applyBackground(this, fill);
        }
    }

    /**
     * This and the hooks below only schedule onDraw; nothing is cached here, so each pass reads
     * the chart state afresh.
     */
    void refresh() {
        invalidate();
    }

    void updateLayout() {
        invalidate();
    }

    void reset() {
        invalidate();
    }

    void redraw() {
        invalidate();
    }

    void onSeriesUpdated() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ChartContainer container = chart.container;
        Rect bounds = container.bounds;
        canvas.save();
        // After this shift the plot rectangle's top-left corner lands at the view origin, and the
        // clip that follows is given in container coordinates.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipRect(bounds);
        // Gridlines come first, so the series, then the crosshair, then the border are painted
        // over them.
        for (Axis<?, ?> axis : chart.xAxes.axes) {
            axis.drawGridlines(canvas, bounds);
        }
        for (Axis<?, ?> axis : chart.yAxes.axes) {
            axis.drawGridlines(canvas, bounds);
        }
        container.drawSeries(canvas);
        container.drawCrosshair(canvas);
        if (Color.alpha(borderColor) != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            canvas.drawRect(bounds, border);
        }
        // Undoes the translate and the clip so they don't carry over into later drawing on this
        // canvas.
        canvas.restore();
    }
}
