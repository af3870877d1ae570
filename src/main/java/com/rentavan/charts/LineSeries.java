// Canvas stand-in for the outside chart library's OpenGL line renderer.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * A line through the points in their order, with an optional area fill down (or up) to the
 * baseline 0 and optional point markers. Points outside the axis ranges are clipped by the plot
 * area.
 */
public class LineSeries extends Series<LineSeriesStyle> {

    public LineSeries() {
        super(new LineSeriesStyle(), new LineSeriesStyle());
    }

    /**
     * Draws in a fixed order, area fill then line then point markers, so each layer sits over the
     * one before it.
     */
    @Override
    void draw(Canvas canvas, Rect plotArea) {
        Axis<?, ?> xAxis = owner.xAxes.getFirstAxis();
        Axis<?, ?> yAxis = owner.yAxes.getFirstAxis();
        InternalDataPoint[] points = plotData.dataPoints;
        // Only the first x and y axes are used; if either is missing, or there are no points,
        // nothing is drawn.
        if (xAxis == null || yAxis == null || points.length == 0) {
            return;
        }
        LineSeriesStyle lineStyle = (LineSeriesStyle) currentStyle();
        // A multiplier from the x axis that scales the dp line width and the marker radius.
        float density = xAxis.context;
        Path line = new Path();
        for (int i = 0; i < points.length; i++) {
            float x = xAxis.pixel(points[i].x, plotArea);
            float y = yAxis.pixel(points[i].y, plotArea);
            // Points are joined in array order, not sorted by x, so unordered data doubles back.
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }

        if (lineStyle.getFillStyle() != SeriesStyle.FillStyle.NONE) {
            Range<?> yRange = yAxis.currentRange;
            // Clamps 0 into the y range: range 5..20 gives baseline 5, range -10..-2 gives -2, and
            // range -3..4 gives 0.
            double baseline = Math.max(yRange.minimum, Math.min(yRange.maximum, 0));
            float baselineY = yAxis.pixel(baseline, plotArea);
            // One colour pair covers the whole area, chosen by whether the series' highest y lies
            // above the baseline.
            boolean above = plotData.yRange.maximum > baseline;
            int color = above ? lineStyle.getAreaColor() : lineStyle.getAreaColorBelowBaseline();
            int gradient = above ? lineStyle.getAreaColorGradient() : lineStyle.getAreaColorGradientBelowBaseline();
            // A copy, so the stroke below still draws the open line without the closing edges.
            Path area = new Path(line);
            // Drops from the last point to the baseline, runs back under the first point, then
            // closes.
            area.lineTo(xAxis.pixel(points[points.length - 1].x, plotArea), baselineY);
            area.lineTo(xAxis.pixel(points[0].x, plotArea), baselineY);
            area.close();
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(color);
            if (lineStyle.getFillStyle() == SeriesStyle.FillStyle.GRADIENT) {
                // The gradient runs from the range end on the data's side to the baseline, and
                // CLAMP holds the end colours beyond them.
                float farY = yAxis.pixel(above ? yRange.maximum : yRange.minimum, plotArea);
                fill.setShader(new LinearGradient(0, farY, 0, baselineY, color, gradient, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(area, fill);
        }

        if (lineStyle.isLineShown()) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(lineStyle.getLineColor());
            stroke.setStrokeWidth(lineStyle.getLineWidth() * density);
            canvas.drawPath(line, stroke);
        }

        PointStyle pointStyle = lineStyle.getPointStyle();
        if (pointStyle.arePointsShown()) {
            float radius = pointStyle.getRadius() * density;
            Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
            inner.setColor(pointStyle.getInnerColor());
            Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(pointStyle.getColor());
            for (InternalDataPoint point : points) {
                float x = xAxis.pixel(point.x, plotArea);
                float y = yAxis.pixel(point.y, plotArea);
                // The inner fill goes first, then the outline over it; the outline paint keeps the
                // default stroke width.
                canvas.drawCircle(x, y, radius, inner);
                canvas.drawCircle(x, y, radius, outline);
            }
        }
    }
}
