// Canvas stand-in for the outside chart library's OpenGL bar renderer.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal bars: the value runs along the x axis, the category is on the y axis. Series with
 * the same stack id are stacked per category in the order they were added to the chart
 * (positive and negative values on separate stacks).
 */
public class BarSeries extends Series<BarSeriesStyle> {
    /** Share of one category step that a bar covers across. */
    private static final float BAR_WIDTH = 0.6f;

    /**
     * Null means the series stacks with nothing, not even other series without an id.
     */
    private Integer stackId;
    /** Where each bar starts: 0, or the end of the bars stacked before it. */
    private double[] bases = new double[0];

    public BarSeries() {
        super(new BarSeriesStyle(), new BarSeriesStyle());
    }

    public void setStackId(Integer stackId) {
        this.stackId = stackId;
    }

    /**
     * Puts each bar on its stack (keyed by stack id, then category) and widens the x range to
     * the bar's start and end.
     */
    void stack(Map<Integer, Map<Double, double[]>> stacks) {
        Map<Double, double[]> tops = stackId != null ? stacks.get(stackId) : null;
        // A series without an id gets its own map, which is not kept in stacks.
        if (tops == null) {
            tops = new HashMap<Double, double[]>();
            if (stackId != null) {
                stacks.put(stackId, tops);
            }
        }
        InternalDataPoint[] points = plotData.dataPoints;
        bases = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            // Keyed by the category's Double value, so only equal values share a stack.
            double[] top = tops.get(points[i].y);
            if (top == null) {
                // top[0] is the running positive end, top[1] the negative end.
                top = new double[2];
                tops.put(points[i].y, top);
            }
            // Zero counts as positive.
            int side = points[i].x < 0 ? 1 : 0;
            // Example: values 3, then -2, then 4 in one category start at 0, 0 and 3.
            bases[i] = top[side];
            top[side] += points[i].x;
            // Both ends widen the range, so a bar of 2 on base 3 covers 3 to 5.
            plotData.xRange.extend(bases[i]);
            plotData.xRange.extend(top[side]);
        }
    }

    @Override
    void draw(Canvas canvas, Rect plotArea) {
        Axis<?, ?> valueAxis = owner.xAxes.getFirstAxis();
        Axis<?, ?> categoryAxis = owner.yAxes.getFirstAxis();
        InternalDataPoint[] points = plotData.dataPoints;
        if (valueAxis == null || categoryAxis == null || points.length == 0) {
            return;
        }
        BarSeriesStyle barStyle = (BarSeriesStyle) currentStyle();
        // One category step in pixels times 0.6, halved: a 50 px step gives 15 px each side.
        float halfWidth = Math.abs(categoryAxis.pixel(1, plotArea) - categoryAxis.pixel(0, plotArea)) * BAR_WIDTH / 2f;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(barStyle.getLineColor());
        // Outline width is in dp, so it is scaled by density.
        outline.setStrokeWidth(barStyle.getLineWidth() * valueAxis.context);
        for (int i = 0; i < points.length; i++) {
            // If bases is shorter than the points, the extra bars start at 0.
            double base = i < bases.length ? bases[i] : 0;
            float start = valueAxis.pixel(base, plotArea);
            float end = valueAxis.pixel(base + points[i].x, plotArea);
            float center = categoryAxis.pixel(points[i].y, plotArea);
            boolean below = points[i].x < 0;
            int color = below ? barStyle.getAreaColorBelowBaseline() : barStyle.getAreaColor();
            int gradient = below ? barStyle.getAreaColorGradientBelowBaseline() : barStyle.getAreaColorGradient();
            fill.setColor(color);
            // A new gradient per bar, since each runs from its own base to its own end.
            fill.setShader(new LinearGradient(start, 0, end, 0, color, gradient, Shader.TileMode.CLAMP));
            // A negative bar ends left of its start, so the sides are ordered first.
            float left = Math.min(start, end);
            float right = Math.max(start, end);
            canvas.drawRect(left, center - halfWidth, right, center + halfWidth, fill);
            if (barStyle.isLineShown()) {
                canvas.drawRect(left, center - halfWidth, right, center + halfWidth, outline);
            }
        }
    }
}
