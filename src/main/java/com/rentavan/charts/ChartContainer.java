/*
 * Lays out and coordinates the chart's three view layers: a full-size background layer, a
 * plot-area surface inset by the space the axes take, and a full-size gesture layer on top.
 * initViews must run before measuring, layout or styling, since those use the layers directly.
 * onMeasure sizes each axis against the measured width or height, stacks the axes outward from the
 * plot area and turns their summed thickness into four paddings. onLayout then derives the inner
 * bounds from those paddings and places the plot area, axes and overlays. The draw methods for
 * axes, series and crosshair all use that bounds rect.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Built only in code with the chart core passed in, so it has none of the standard view
 * constructors that this lint check expects.
 */
@SuppressLint("ViewConstructor")
class ChartContainer extends ViewGroup {

    /**
     * Holds the axis groups, series, crosshair and layout flags that every measure, layout and
     * draw pass here reads.
     */
    final ChartCoreView chart;
    /**
     * The three layer fields stay null until initViews creates them.
     */
    private BackgroundLayer backgroundView;
    private PlotAreaSurface plotArea;
    private GestureLayer gestureLayer;

    ChartContainer(Context context, ChartCoreView chart) {
        super(context);
        this.chart = chart;
    }

    /**
     * Inner plot rectangle in this view's own coordinates, set by onLayout as the full size minus
     * the four paddings; axes, series and the crosshair draw against it.
     */
    final Rect bounds = new Rect();
    /**
     * Each padding is the total thickness of the axes on that side, recomputed by updatePaddings
     * during measuring.
     */
    int topPadding;
    int bottomPadding;
    int rightPadding;
    int leftPadding;
    /**
     * Plot size from the last measure pass; e.g. a width of 400 with left padding 40 and right
     * padding 10 gives 350.
     */
    int plotWidth;
    int plotHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure sets this view's measured size, which the lines below read back.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int availableWidth = getMeasuredWidth();
        final int availableHeight = getMeasuredHeight();

        // Set sizes for all axes without measuring them.
        measureAxes(availableWidth, availableHeight);

        // Plot area is treated differently - it has a fixed size based on the axis sizes.
        plotWidth = availableWidth - leftPadding - rightPadding;
        plotHeight = availableHeight - topPadding - bottomPadding;

        // The overlay layers always fill the whole container.
        int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        // Only the two overlays are measured here; the plot area is placed directly from the
        // bounds in onLayout.
        gestureLayer.measure(widthSpec, heightSpec);
        backgroundView.measure(widthSpec, heightSpec);
    }

    /**
     * Sizes the axes, then stacks them and updates the paddings. Titles get an AT_MOST spec, so
     * each may take up to the whole width or height.
     */
    private void measureAxes(int availableWidth, int availableHeight) {
        int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);

        // Axes can only be sized once a length is available.
        if (availableWidth > 0) {
            // X axes use the width as their length, y axes the height.
            for (Axis<?, ?> axis : chart.xAxes.axes) {
                // Measure the title so that we know how much space to give to the axis itself.
                measureAxisTitle(axis, widthSpec, heightSpec);
                // The title is measured first so that the axis size it then calculates can leave
                // room for it.
                axis.setAvailableLength(availableWidth);
                axis.calculateSize(true);
            }
        }
        if (availableHeight > 0) {
            for (Axis<?, ?> axis : chart.yAxes.axes) {
                measureAxisTitle(axis, widthSpec, heightSpec);
                axis.setAvailableLength(availableHeight);
                axis.calculateSize(true);
            }
        }
        // Positioning and paddings run even when a length is zero; the axes of that group then
        // keep whatever size they last had.
        positionAxes(chart.xAxes);
        positionAxes(chart.yAxes);
        updatePaddings();
    }

    /**
     * Titles that are GONE are skipped and take no space; visible ones are measured with their
     * margins and no space used so far.
     */
    private void measureAxisTitle(Axis<?, ?> axis, int widthSpec, int heightSpec) {
        final Title title = axis.getTitleView();
        if (title != null && title.getVisibility() != GONE) {
            measureChildWithMargins(title, widthSpec, 0, heightSpec, 0);
        }
    }

    /**
     * Stacks one group's axes outward from the plot area: normal-side offsets grow from 0 by each
     * thickness and reverse-side ones fall from 0. The first axis keeps its own offset and only
     * advances its side's running position. Example: a first normal axis 30 thick, then a normal
     * axis 20 thick and a reverse axis 25 thick, gives offsets 30 and 0.
     */
    private static void positionAxes(AxisGroup axes) {
        if (axes.hasAxes()) {
            int normalPosition = 0;
            int reversePosition = 0;

            final Axis firstAxis = axes.getFirstAxis();
            if (firstAxis.position == Axis.Position.REVERSE) {
                reversePosition = normalPosition;
                reversePosition -= firstAxis.thickness;
            } else {
                normalPosition += firstAxis.thickness;
            }

            // Starts at 1 because the first axis was handled above.
            for (int i = 1; i < axes.axes.length; i++) {
                Axis axis = axes.axes[i];
                if (axis.position == Axis.Position.REVERSE) {
                    axis.offset = reversePosition;
                    reversePosition -= axis.thickness;
                } else {
                    axis.offset = normalPosition;
                    normalPosition += axis.thickness;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Inverted edges give no layout at all.
        if (left > right || top > bottom) {
            return;
        }
        // Starts from this view's own size at origin 0,0 and shrinks each edge by its padding.
        bounds.set(0, 0, right - left, bottom - top);
        bounds.left += leftPadding;
        bounds.top += topPadding;
        bounds.right -= rightPadding;
        bounds.bottom -= bottomPadding;

        // When the paddings use up the whole size, nothing is laid out and dispatchDraw draws
        // nothing.
        if (bounds.isEmpty()) {
            return;
        }

        // An active crosshair is cleared on every layout pass that reaches this point.
        clearCrosshair();

        backgroundView.layout(0, 0, right - left, bottom - top);

        // Plot area must always be laid out according to the inner bounds.
        ViewLayoutUtil.layoutView(plotArea.getView(), bounds);
        // The gesture layer spans the whole container, so it gets the negated left and top
        // paddings as offsets from the inner bounds' origin to its own.
        gestureLayer.setHorizontalOffset(-leftPadding);
        gestureLayer.setVerticalOffset(-topPadding);

        // Axes are laid out only when the chart reports it needs layout, and only after bounds
        // holds the new inner rect.
        if (chart.needsLayout()) {
            layoutAxes(left, top, right, bottom);
        }

        updatePlotAreaLayout();

        // The gesture layer is laid out last, after the plot area layout update.
        gestureLayer.layout(0, 0, right - left, bottom - top);
    }

    private void clearCrosshair() {
        final Crosshair crosshair = chart.crosshair;
        if (crosshair != null &&
                crosshair.isActive()) {
            crosshair.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Until the inner bounds are laid out there is nothing to draw, including the child views.
        if (bounds.isEmpty()) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Only the background layer and the plot area get colors; the container and the gesture layer
     * have their backgrounds cleared so they do not paint over the layers beneath. Every axis then
     * restyles itself.
     */
    void applyStyle(ChartStyle chartStyle) {
        backgroundView.setBackgroundColor(chartStyle.getCanvasBackgroundColor());

        SurfaceFactory.applyBackground(this, null);
        SurfaceFactory.applyBackground(gestureLayer, null);

        // The plot area is the background within the inner bounds.
        plotArea.setBackgroundColor(chartStyle.getPlotAreaBackgroundColor());
        plotArea.setBorder(chartStyle.plotAreaBorder());
        plotArea.setBackgroundFill(chartStyle.plotAreaBackgroundFill());
        for (Axis axis : chart.getAllXAxes()) {
            axis.applyStyle();
        }
        for (Axis axis : chart.getAllYAxes()) {
            axis.applyStyle();
        }
    }

    /**
     * The add order sets the drawing order: background at the bottom, then the plot area, then the
     * gesture layer on top.
     */
    void initViews() {
        backgroundView = new BackgroundLayer(getContext(), this);
        backgroundView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(backgroundView);

        // The plot area is part of the visual hierarchy, but is always behind the series
        // i.e. it provides a background within the inner rect.
        plotArea = createPlotArea();
        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        plotArea.setLayoutParams(layoutParams);
        this.addView(plotArea.getView());

        gestureLayer = new GestureLayer(getContext(), this);
        gestureLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(gestureLayer);
    }

    private PlotAreaSurface createPlotArea() {
        return SurfaceFactory.createPlotArea(getContext(), chart);
    }

    /**
     * Does nothing unless the chart is animating or needs layout; then it invalidates all layers,
     * requests layout, refreshes an active crosshair and notifies layout listeners.
     */
    void refreshLayout() {
        if (chart.isAnimating() || chart.needsLayout()) {
            invalidate();
            requestLayout();
            Crosshair crosshair = chart.crosshair;
            if (crosshair != null &&
                    crosshair.isActive()) {
                crosshair.refresh();
            }
            chart.layoutNotifier.notifyChanged();
        }
    }

    /**
     * Cascades to both overlay layers; their null checks let this run before initViews has created
     * them.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        invalidateBackground();
        invalidateGestureLayer();
    }

    void invalidateBackground() {
        // provide means of invalidating each surface view of ChartContainer individually
        if(backgroundView != null) {
            backgroundView.invalidate();
        }
    }

    void invalidateGestureLayer() {
        if(gestureLayer != null) {
            gestureLayer.invalidate();
        }
    }

    /**
     * The plot area methods need initViews to have run, as they do not check for null.
     */
    public void refreshPlotArea() {
        plotArea.refresh();
    }

    void updatePlotAreaLayout() {
        plotArea.updateLayout();
    }

    /**
     * forceLayout only marks the layer for the next layout pass; it does not request one.
     */
    void requestGestureLayout() {
        if (gestureLayer != null) {
            gestureLayer.forceLayout();
        }
    }

    void requestBackgroundLayout() {
        if (backgroundView != null) {
            backgroundView.forceLayout();
        }
    }

    void resetPlotArea() {
        plotArea.reset();
    }

    void redrawPlotArea() {
        plotArea.redraw();
    }

    /**
     * Normal-side x axes sit at the bottom and reverse ones at the top; normal-side y axes sit at
     * the left and reverse ones at the right.
     */
    void updatePaddings() {
        bottomPadding = AxisLayout.sumAxisSizes(chart.xAxes, Axis.Position.NORMAL);
        topPadding = AxisLayout.sumAxisSizes(chart.xAxes, Axis.Position.REVERSE);

        leftPadding = AxisLayout.sumAxisSizes(chart.yAxes, Axis.Position.NORMAL);
        rightPadding = AxisLayout.sumAxisSizes(chart.yAxes, Axis.Position.REVERSE);
    }

    /**
     * Every axis draws against the inner bounds, x axes before y axes.
     */
    void drawAxes(Canvas canvas) {
        for (Axis<?, ?> axis : chart.xAxes.axes) {
            axis.draw(canvas, bounds);
        }
        for (Axis<?, ?> axis : chart.yAxes.axes) {
            axis.draw(canvas, bounds);
        }
    }

    /**
     * Hidden series are skipped; the rest draw in list order, so later series paint over earlier
     * ones.
     */
    void drawSeries(Canvas canvas) {
        for (Series<?> series : chart.series) {
            if (!series.hidden) {
                series.draw(canvas, bounds);
            }
        }
    }

    /**
     * The crosshair is drawn only when it is shown and no animation is running.
     */
    void drawCrosshair(Canvas canvas) {
        Crosshair crosshair = chart.crosshair;
        if (crosshair != null && !chart.isAnimating() && crosshair.state == Crosshair.State.SHOWN) {
            crosshair.draw(canvas, bounds);
        }
    }

    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureLayer.addGestureListener(listener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureLayer.removeGestureListener(listener);
    }

    void addGestureListenerFirst(ShinobiChart.OnGestureListener listener) {
        gestureLayer.addGestureListenerFirst(listener);
    }

    void removeGestureListenerFirst(ShinobiChart.OnGestureListener listener) {
        gestureLayer.removeGestureListenerFirst(listener);
    }

    /**
     * Each axis gets the inner bounds plus the container's full width and height taken from the
     * layout edges.
     */
    private void layoutAxes(int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        for (Axis axis : chart.xAxes.axes) {
            axis.layout(bounds, width, height);
        }

        for (Axis axis : chart.yAxes.axes) {
            axis.layout(bounds, width, height);
        }
    }

    /**
     * Tooltips live in the gesture layer, above the plot area.
     */
    void addTooltip(Tooltip tooltip) {
        gestureLayer.addView(tooltip);
    }

    void removeTooltip(Tooltip tooltip) {
        gestureLayer.removeView(tooltip);
    }

    /**
     * BEHIND_DATA annotations go into the background layer beneath the plot area; all other
     * positions go into the gesture layer above it.
     */
    void addAnnotationView(View view, Annotation.Position position) {
        if (position == Annotation.Position.BEHIND_DATA) {
            backgroundView.addView(view);
        } else {
            gestureLayer.addView(view);
        }
    }

    void removeAnnotationView(View view, Annotation.Position position) {
        if (position == Annotation.Position.BEHIND_DATA) {
            backgroundView.removeView(view);
        } else {
            gestureLayer.removeView(view);
        }
    }

    void onSeriesUpdated() {
        plotArea.onSeriesUpdated();
    }

    public void setBackgroundBitmap(Bitmap bm){
        backgroundView.setBitmap(bm);
    }
}
