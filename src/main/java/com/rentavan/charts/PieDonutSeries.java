// Canvas stand-in for the outside chart library's OpenGL pie/donut renderer.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A pie: each point is a slice, x its label and y its value, sized by its share of the total.
 * Slices start at the top (rotation a quarter turn) and follow each other clockwise.
 */
public abstract class PieDonutSeries<T> extends Series<T> {

    public enum RadialEffect {
        FLAT, BEVELLED, ROUNDED;

        int getXmlValue() {
            // The XML value is the ordinal, so reordering the constants changes what existing
            // layouts mean.
            return ordinal();
        }
    }

    enum DrawDirection {ANTICLOCKWISE, CLOCKWISE}

    private float selectedPosition;
    private final float outerRadius = 1f;
    private final float innerRadius = 0f;
    private final DrawDirection drawDirection = DrawDirection.CLOCKWISE;
    private final float rotation = (float) (Math.PI / 2);

    PieDonutSeries(SeriesStyle style, SeriesStyle selectedStyle) {
        super(style, selectedStyle);
    }

    /**
     * The angle (radians) a selected slice turns to; slices are not selected by touch here.
     */
    public void setSelectedPosition(float selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Share of the plot area's half size. */
    float getOuterRadius() {
        return outerRadius;
    }

    float getInnerRadius() {
        return innerRadius;
    }

    DrawDirection getDrawDirection() {
        return drawDirection;
    }

    float getRotation() {
        return rotation;
    }

    String getSliceTitle(int index) {
        // The whole collection is copied to an array on every call. The index must be below the
        // point count.
        Object[] cells = dataAdapter.getDataPointsForDisplay().toArray();
        return String.valueOf(((Data<?, ?>) cells[index]).getX());
    }

    Drawable createSliceSymbol(int index, float density) {
        return new ColorDrawable(flavorColor((PieDonutSeriesStyle) style, index));
    }

    private static int flavorColor(PieDonutSeriesStyle style, int index) {
        Integer[] colors = style.flavorColorArray();
        // Colours repeat: with 5 colours, slice 7 takes colours[2]. No colours gives gray.
        return colors.length > 0 ? colors[index % colors.length] : Color.GRAY;
    }

    @Override
    InternalDataPoint createPoint(double x, double y) {
        return new PieDonutSlice(x, y);
    }

    /**
     * A pie has no axes: labels are taken by index and values as numbers. Each slice gets its
     * start and end angle; negative values count as 0.
     */
    @Override
    void fetch(Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        super.fetch(null, null);
        double total = 0;
        for (InternalDataPoint point : plotData.dataPoints) {
            total += Math.max(0, point.y);
        }
        double angle = 0;
        for (InternalDataPoint point : plotData.dataPoints) {
            PieDonutSlice slice = (PieDonutSlice) point;
            slice.startAngle = angle;
            // Values 1, 1 and 2 give a quarter, a quarter and a half turn. A total of 0 leaves
            // every slice empty.
            angle += total > 0 ? 2 * Math.PI * Math.max(0, point.y) / total : 0;
            slice.endAngle = angle;
        }
    }

    @Override
    void draw(Canvas canvas, Rect plotArea) {
        // The radius is half the shorter side, so a 400 by 300 area gives 150.
        float radius = Math.min(plotArea.width(), plotArea.height()) / 2f * outerRadius;
        RectF oval = new RectF(plotArea.exactCenterX() - radius, plotArea.exactCenterY() - radius,
                plotArea.exactCenterX() + radius, plotArea.exactCenterY() + radius);
        // owner must already be set by addSeries when drawing.
        float density = owner.getResources().getDisplayMetrics().density;
        AngleConverter converter = AngleConverter.forDirection(drawDirection);
        // Canvas angles are degrees clockwise on screen; the slice angles are radians
        // anticlockwise.
        float sweepSign = drawDirection == DrawDirection.ANTICLOCKWISE ? -1f : 1f;
        for (int i = 0; i < plotData.dataPoints.length; i++) {
            PieDonutSlice slice = (PieDonutSlice) plotData.dataPoints[i];
            // Empty slices are skipped, and so is their colour, since colours go by index.
            if (slice.endAngle <= slice.startAngle) {
                continue;
            }
            PieDonutSeriesStyle sliceStyle = (PieDonutSeriesStyle) (slice.selected ? selectedStyle : style);
            // Negated because Canvas angles run clockwise. With a rotation of a quarter turn, the
            // first slice starts at the top.
            float start = -(float) Math.toDegrees(converter.offsetAngle((float) slice.startAngle, rotation));
            float sweep = sweepSign * (float) Math.toDegrees(slice.endAngle - slice.startAngle);
            if (sliceStyle.isFlavorShown()) {
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setColor(flavorColor(sliceStyle, i));
                // The slice alpha scales the colour's own alpha: alpha 0.5 on an opaque colour
                // gives 127.
                fill.setAlpha((int) (255 * slice.alpha * Color.alpha(fill.getColor()) / 255f));
                canvas.drawArc(oval, start, sweep, true, fill);
            }
            if (sliceStyle.isCrustShown()) {
                Integer[] crustColors = sliceStyle.crustColorArray();
                Paint crust = new Paint(Paint.ANTI_ALIAS_FLAG);
                crust.setStyle(Paint.Style.STROKE);
                crust.setColor(crustColors[i % crustColors.length]);
                crust.setStrokeWidth(sliceStyle.getCrustThickness() * density);
                // useCenter is true, so the stroked crust also runs along both radii of the slice.
                canvas.drawArc(oval, start, sweep, true, crust);
            }
        }
    }
}
