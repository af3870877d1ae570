package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * An axis of a chart: its range, ticks and title. Sizes and positions come from AxisLayout, by
 * orientation and position; x axes are horizontal and y axes vertical, both on the NORMAL side.
 */
public abstract class Axis<T, U> {

    public enum Orientation {HORIZONTAL, VERTICAL}

    public enum Position {NORMAL, REVERSE}

    /**
     * The geometry AxisLayout works with: paddings, lengths and widths in dp, the rest in pixels.
     */
    static class AxisMetrics {
        final Rect plotAreaRect = new Rect();
        final Rect majorTickRect = new Rect();
        final Rect minorTickRect = new Rect();
        float halfLineWidth;
        float positionOffset;
        float outerPadding;
        float extraPadding;
        float lineOffset;
        float lineWidth;
        float tickMargin;
        float tickLength;
        float tickWidth;
        final PointF labelSize = new PointF();
        final Point labelCenter = new Point();
        boolean flushWithEdge;
    }

    /** Length of the major tick marks, in dp. */
    private static final float TICK_LENGTH = 4f;
    /** Space between the tick marks and their labels, in dp. */
    private static final float LABEL_GAP = 2f;

    Orientation orientation;
    Position position;
    /** The display density (AxisLayout scales its dp values by it). */
    float context = 1f;
    /**
     * Starts at 0..1 so the axis has a range before updateRange first runs.
     */
    Range<?> currentRange = new NumberRange(0d, 1d);
    int size;
    int thickness;
    int offset;
    /**
     * Empty until calculateSize fills it; draw and drawGridlines only walk this list.
     */
    List<AxisTickValue> ticks = Collections.emptyList();

    private ChartView chart;
    /**
     * A layout for no axis until attach builds one for this axis.
     */
    private AxisLayout layout = AxisLayout.forAxis(null);
    private final AxisMetrics metrics = new AxisMetrics();
    private final TextMeasurer textMeasurer = new TextMeasurer();
    private Title title;
    private String titleText;
    private AxisStyle style = new AxisStyle();
    private int availableLength;

    Axis() {
    }

    public void setTitle(String title) {
        titleText = title;
        applyStyle();
    }

    public AxisStyle getStyle() {
        return style;
    }

    public void setStyle(AxisStyle style) {
        this.style = style;
        applyStyle();
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Internal value of a user value: a number for number axes, a category index for category
     * axes. Without an axis numbers are taken as they are and anything else by its index.
     */
    abstract double transform(Object value);

    /**
     * Used when a series has no axis in a direction. A non-number value then maps to its index, so
     * the third point becomes 2.
     */
    static double toInternal(Axis<?, ?> axis, Object value, int index) {
        if (axis != null) {
            return axis.transform(value);
        }
        return value instanceof Number ? ((Number) value).doubleValue() : index;
    }

    /** Called before the series hand over their points. */
    void resetData() {
    }

    abstract void updateRange(List<Series<?>> series);

    /** Sorted by value. */
    abstract List<AxisTickValue> generateTicks();

    /**
     * Joins the axis to a chart as its x (horizontal) or y (vertical) axis.
     */
    void attach(ChartView chart, Orientation orientation) {
        this.chart = chart;
        this.orientation = orientation;
        this.position = Position.NORMAL;
        // Density is read only here, so before attach dp sizes are scaled by 1.
        this.context = chart.getResources().getDisplayMetrics().density;
        // Rebuilt after orientation and position are set, replacing the layout made for no axis.
        layout = AxisLayout.forAxis(this);
        // The title view survives a second attach; only its orientation is updated.
        if (title == null) {
            title = new Title(chart.getContext());
            // Must be MarginLayoutParams, because applyStyle casts the params to set margins.
            title.setLayoutParams(new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        title.vertical = orientation == Orientation.VERTICAL;
        applyStyle();
    }

    Title getTitleView() {
        return title;
    }

    void setAvailableLength(int length) {
        availableLength = length;
    }

    /**
     * Puts the title style on the title view; a title without text is GONE and takes no space.
     */
    void applyStyle() {
        // Before attach there is no title view; attach applies the style again.
        if (title == null) {
            return;
        }
        AxisTitleStyle titleStyle = style.getTitleStyle();
        // The view gets an empty string rather than null; null and empty both hide it.
        title.setText(titleText == null ? "" : titleText);
        title.setVisibility(isNullOrEmpty(titleText) ? View.GONE : View.VISIBLE);
        title.setTextColor(titleStyle.getTextColor());
        title.setTextSize(titleStyle.getTextSize());
        title.setGravity(layout.getTitleSpace(titleStyle.getPosition()));
        // dp to pixels by the density; a 2 dp padding at density 3 gives 6 px.
        int padding = ViewLayoutUtil.scaleToPixels(context, titleStyle.getPadding());
        title.setPadding(padding, padding, padding, padding);
        int margin = ViewLayoutUtil.scaleToPixels(context, titleStyle.getMargin());
        ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    /**
     * Takes the ticks for the current range and sizes the axis across its length: tick marks,
     * the widest or tallest label and the (already measured) title.
     */
    void calculateSize(boolean measureLabels) {
        // Ticks are rebuilt on each sizing, and draw and drawGridlines reuse this list.
        ticks = generateTicks();
        TickStyle tickStyle = style.getTickStyle();
        // Reset so hidden labels, or labels from an earlier range, add no size.
        metrics.labelSize.set(0, 0);
        // Measuring needs the chart, so a detached axis gets no label size.
        if (measureLabels && tickStyle.areLabelsShown() && chart != null) {
            PointF labelSize = new PointF();
            for (AxisTickValue tick : ticks) {
                textMeasurer.measure(labelSize, tick.label.toString(), tickStyle.getLabelTextSize(),
                        Typeface.DEFAULT, chart);
                metrics.labelSize.x = Math.max(metrics.labelSize.x, labelSize.x);
                metrics.labelSize.y = Math.max(metrics.labelSize.y, labelSize.y);
            }
        }
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        int titleSize = horizontal ? ViewLayoutUtil.getHeightWithMargins(title)
                : ViewLayoutUtil.getWidthWithMargins(title);
        float labelSize = horizontal ? metrics.labelSize.y : metrics.labelSize.x;
        // Example: ticks shown, 16 px labels, density 2, 20 px title gives (4 + 2) dp = 12 px,
        // plus 16, plus 20: 48 px.
        thickness = ViewLayoutUtil.scaleToPixels(context, tickLength() + LABEL_GAP)
                + (int) Math.ceil(labelSize) + titleSize;
        size = thickness;
    }

    private float tickLength() {
        return style.getTickStyle().areMajorTicksShown() ? TICK_LENGTH : 0f;
    }

    /**
     * Places ticks, labels and title against the plot area: ticks run from the plot edge
     * outwards, labels follow after a small gap, the title fills the outer edge of the axis.
     */
    void layout(Rect plotArea, int width, int height) {
        metrics.plotAreaRect.set(plotArea);
        metrics.positionOffset = offset;
        // With ticks hidden the length is 0, so labels sit just the gap from the plot edge.
        metrics.tickLength = tickLength();
        metrics.tickMargin = LABEL_GAP;
        // Ticks plus the gap, in dp, before the labels start.
        metrics.outerPadding = metrics.tickLength + LABEL_GAP;
        metrics.extraPadding = 0f;
        metrics.lineOffset = 0f;
        metrics.tickWidth = style.getLineWidth();
        metrics.lineWidth = style.getGridlineStyle().getLineWidth();
        // Metrics must be complete here; draw later reads them for tick rects and label points.
        layout.layoutAxis(metrics);

        if (title != null && title.getVisibility() != View.GONE) {
            Rect titleRect = new Rect();
            layout.layoutTitle(plotArea, offset, size, title, titleRect);
            ViewLayoutUtil.applyMarginsToRect(title, titleRect);
            ViewLayoutUtil.layoutView(title, titleRect);
        }
    }

    /**
     * Container pixel of an axis value inside the given plot area.
     */
    float pixel(double value, Rect plotArea) {
        // layout.toPixel gives an offset from the plot's left edge (horizontal) or top edge
        // (vertical).
        float origin = orientation == Orientation.HORIZONTAL ? plotArea.left : plotArea.top;
        return origin + (float) layout.toPixel(value, plotArea.width(), plotArea.height());
    }

    /**
     * Draws the axis line, tick marks and tick labels, which lie outside the plot area.
     */
    void draw(Canvas canvas, Rect plotArea) {
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(style.getLineColor());
        linePaint.setStrokeWidth(ViewLayoutUtil.scaleToPixels(context, style.getLineWidth()));
        if (orientation == Orientation.HORIZONTAL) {
            // On the NORMAL side a positive offset moves the line away from the plot.
            float y = position == Position.NORMAL ? plotArea.bottom + offset : plotArea.top + offset;
            canvas.drawLine(plotArea.left, y, plotArea.right, y, linePaint);
        } else {
            float x = position == Position.NORMAL ? plotArea.left - offset : plotArea.right - offset;
            canvas.drawLine(x, plotArea.top, x, plotArea.bottom, linePaint);
        }

        TickStyle tickStyle = style.getTickStyle();
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(tickStyle.getLabelColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Label size is in sp, so it scales by scaledDensity, which follows the user's font size
        // setting.
        labelPaint.setTextSize(chart.getResources().getDisplayMetrics().scaledDensity * tickStyle.getLabelTextSize());
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // Centres text on the label point. Ascent is negative: ascent -30 and descent 8 give a
        // shift of 11.
        float baselineOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2f;
        int length = orientation == Orientation.HORIZONTAL ? plotArea.width() : plotArea.height();
        Rect tickRect = new Rect();
        Point labelPoint = new Point();
        for (AxisTickValue tick : ticks) {
            // Truncated to whole pixels. Ticks beyond the plot length are skipped, so no label is
            // drawn off the axis.
            int padding = (int) layout.toPixel(tick.value, plotArea.width(), plotArea.height());
            if (padding < 0 || padding > length) {
                continue;
            }
            if (tickStyle.areMajorTicksShown()) {
                layout.layoutTickRect(tickRect, metrics, padding, true);
                // Ticks use the line paint, so they share the axis line's colour and width.
                canvas.drawRect(tickRect, linePaint);
            }
            if (tickStyle.areLabelsShown()) {
                layout.layoutLabelPoint(labelPoint, metrics, padding);
                canvas.drawText(tick.label.toString(), labelPoint.x, labelPoint.y + baselineOffset, labelPaint);
            }
        }
    }

    /**
     * Draws a gridline across the plot area at each tick, when the gridline style shows them.
     */
    void drawGridlines(Canvas canvas, Rect plotArea) {
        GridlineStyle gridlineStyle = style.getGridlineStyle();
        if (!gridlineStyle.areGridlinesShown()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridlineStyle.getLineColor());
        for (AxisTickValue tick : ticks) {
            int padding = (int) layout.toPixel(tick.value, plotArea.width(), plotArea.height());
            paint.setStrokeWidth(ViewLayoutUtil.scaleToPixels(context, gridlineStyle.getLineWidth()));
            Path path = new Path();
            layout.buildTickPath(path, metrics, padding, paint);
            canvas.drawPath(path, paint);
        }
    }
}
