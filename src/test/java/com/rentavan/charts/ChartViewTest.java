/*
 * Renders ChartView configurations and checks the Robolectric-recorded draw calls against the plot
 * rectangle in chart.container.bounds. render measures and lays out the view at 400 by 300 before
 * drawing, so that axes, ticks and the plot rectangle exist when the canvas history is read. The
 * helper methods then filter that history by paint colour. Each test builds its own chart, so no
 * state carries over between tests.
 */
package com.rentavan.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws charts through ChartView onto a Bitmap-backed Canvas and reads back what was drawn where.
 * Robolectric's native graphics (real pixels) has no Linux arm64 build, so the drawing is read
 * from the canvas' recorded draw calls instead of sampled pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ShadowCanvas render(ChartView chart) {
        // measure and layout have to run before draw, because a view that has not been laid out
        // has zero size.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // Shadow.extract returns the ShadowCanvas that recorded each draw call made on this
        // canvas.
        return Shadow.extract(canvas);
    }

    /**
     * Returns the points of the first stroked path in the given colour; filled paths of the same
     * colour are passed over, and if none is found the test fails.
     */
    private static List<ShadowPath.Point> strokePoints(ShadowCanvas canvas, int color) {
        for (int i = 0; i < canvas.getPathPaintHistoryCount(); i++) {
            Paint paint = canvas.getDrawnPathPaint(i);
            if (paint.getColor() == color && paint.getStyle() == Paint.Style.STROKE) {
                // The cast assumes the legacy path shadow, which keeps the list of points added to
                // the path.
                return ((ShadowLegacyPath) Shadow.extract(canvas.getDrawnPath(i))).getPoints();
            }
        }
        throw new AssertionError("no line drawn in colour " + Integer.toHexString(color));
    }

    /**
     * Collects every rectangle whose paint has the given colour, in draw order; the tests index
     * into the list by that order.
     */
    private static List<ShadowCanvas.RectPaintHistoryEvent> rects(ShadowCanvas canvas, int color) {
        List<ShadowCanvas.RectPaintHistoryEvent> found = new ArrayList<>();
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            if (canvas.getDrawnRect(i).paint.getColor() == color) {
                found.add(canvas.getDrawnRect(i));
            }
        }
        return found;
    }

    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** MobileNetwork's chart: a fixed y range with filler values far below it, tick frequency 0. */
    @Test
    public void lineSeriesIsMappedOnTheDefaultRangeAndFrequencyZeroGetsTicks() {
        ChartView chart = new ChartView(app, null);
        NumberAxis xAxis = new NumberAxis();
        xAxis.setMajorTickFrequency(0.002); // would give 1000 ticks over 0..2
        NumberAxis yAxis = new NumberAxis();
        yAxis.setMajorTickFrequency(0);
        yAxis.setDefaultRange(new NumberRange(-141d, -23d));
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        chart.getShinobiChart().addXAxis(xAxis);
        chart.getShinobiChart().addYAxis(yAxis);
        SimpleDataAdapter<Double, Double> data = new SimpleDataAdapter<>();
        data.add(new DataPoint<>(0d, -23d));
        data.add(new DataPoint<>(1d, -82d));
        // -141000 lies far below the default range -141..-23, so the axis keeps that range instead
        // of stretching to include the point.
        data.add(new DataPoint<>(2d, -141000d));
        LineSeries line = new LineSeries();
        line.setDataAdapter(data);
        ((LineSeriesStyle) line.getStyle()).setLineColor(Color.RED);
        chart.getShinobiChart().addSeries(line);

        ShadowCanvas canvas = render(chart);

        Rect plot = chart.container.bounds;
        assertTrue(plot.left > 0 && plot.bottom < 300 && !plot.isEmpty());
        List<ShadowPath.Point> points = strokePoints(canvas, Color.RED);
        assertEquals(3, points.size());
        // The range -141..-23 puts y = -23 at plot.top, and -82 = (-23 + -141) / 2 at
        // exactCenterY; over x 0..2, x = 1 lands on exactCenterX.
        assertEquals(plot.left, points.get(0).getX(), 0.5f);
        assertEquals(plot.top, points.get(0).getY(), 0.5f);
        assertEquals(plot.exactCenterX(), points.get(1).getX(), 0.5f);
        assertEquals(plot.exactCenterY(), points.get(1).getY(), 0.5f);
        assertEquals(plot.right, points.get(2).getX(), 0.5f);
        // The filler point is not clipped; its y lies below plot.bottom.
        assertTrue(points.get(2).getY() > plot.bottom);

        // Frequency 0 and a too fine one fall back to a 1-2-5 step: 20 over -141..-23, 0.5 over 0..2.
        assertEquals(6, yAxis.ticks.size());
        // A step of 20 over -141..-23 gives -140, -120, -100, -80, -60, -40: six ticks.
        assertEquals(-140, yAxis.ticks.get(0).value, 1e-9);
        assertEquals(-40, yAxis.ticks.get(5).value, 1e-9);
        // A step of 0.5 over 0..2 gives 0, 0.5, 1, 1.5, 2.
        assertEquals(5, xAxis.ticks.size());
        assertTrue(texts(canvas).contains("-100"));
        assertTrue(texts(canvas).contains("1.5"));
        int gridlines = 0;
        for (int i = 0; i < canvas.getPathPaintHistoryCount(); i++) {
            gridlines += canvas.getDrawnPathPaint(i).getColor() == Color.LTGRAY ? 1 : 0;
        }
        // Six light grey paths match the six y ticks, so gridlines come only from the y axis.
        assertEquals(6, gridlines);
    }

    /** The PerRegion charts: horizontal bars on a category y axis, value and shadow stacked. */
    @Test
    public void stackedBarsShareTheirCategoryAndTheDataRange() {
        ChartView chart = new ChartView(app, null);
        NumberAxis xAxis = new NumberAxis();
        xAxis.setMajorTickFrequency(10);
        CategoryAxis yAxis = new CategoryAxis();
        chart.getShinobiChart().addXAxis(xAxis);
        chart.getShinobiChart().addYAxis(yAxis);
        chart.getShinobiChart().addSeries(bars(Color.BLUE, 4d, 10d));
        chart.getShinobiChart().addSeries(bars(Color.GRAY, 6d, 0d));

        ShadowCanvas canvas = render(chart);

        // The range comes from the stacked totals: category 0 stacks 4 + 6 = 10, category 1 stacks
        // 10 + 0 = 10, and the minimum is 0.
        assertEquals(0, xAxis.currentRange.minimum, 0);
        assertEquals(10, xAxis.currentRange.maximum, 0);
        Rect plot = chart.container.bounds;
        List<ShadowCanvas.RectPaintHistoryEvent> values = rects(canvas, Color.BLUE);
        List<ShadowCanvas.RectPaintHistoryEvent> shadows = rects(canvas, Color.GRAY);
        assertEquals(2, values.size());
        // The grey shadow of category 1 has value 0, yet it is still drawn, which gives two grey
        // rectangles.
        assertEquals(2, shadows.size());
        // "1 - 2" is category 0, the lower half of the plot: 4 of 10, then its shadow up to 10.
        assertEquals(plot.left, values.get(0).left, 0.5f);
        // A value of 4 in a 0..10 range ends 0.4 of the plot width from the left edge.
        assertEquals(plot.left + 0.4f * plot.width(), values.get(0).right, 0.5f);
        assertEquals(values.get(0).right, shadows.get(0).left, 0.5f);
        assertEquals(plot.right, shadows.get(0).right, 0.5f);
        // Two categories split the height in half; category 0's bar is centred 0.75 of the height
        // down from the top.
        assertEquals(plot.top + 0.75f * plot.height(), (values.get(0).top + values.get(0).bottom) / 2, 0.5f);
        // Screen y grows downward, so category 1's bar lies entirely above category 0's.
        assertTrue(values.get(1).bottom < values.get(0).top);
        // Its value of 10 reaches the end of the range, which is the right edge.
        assertEquals(plot.right, values.get(1).right, 0.5f);
        assertTrue(texts(canvas).contains("2 - 5"));
    }

    private static BarSeries bars(int color, double first, double second) {
        BarSeries series = new BarSeries();
        // Both series share stack id 0, so in each category the second series is stacked on the
        // end of the first.
        series.setStackId(0);
        DataAdapter<Double, String> adapter = new SimpleDataAdapter<>();
        adapter.add(new DataPoint<>(first, "1 - 2"));
        adapter.add(new DataPoint<>(second, "2 - 5"));
        series.setDataAdapter(adapter);
        BarSeriesStyle style = (BarSeriesStyle) series.getStyle();
        style.setAreaColor(color);
        // With the line hidden, only filled rectangles in the area colour are drawn, which is what
        // rects() counts.
        style.setLineShown(false);
        return series;
    }

    /** StartTest's pie: labels as x, counts as y, one flavour colour per slice. */
    @Test
    public void pieSlicesTakeTheirShareClockwiseFromTheTop() {
        ChartView chart = new ChartView(app, null);
        PieSeries pie = new PieSeries();
        PieSeriesStyle style = (PieSeriesStyle) pie.getStyle();
        // Slices take the flavour colours in order: the first slice green, the second red.
        style.setFlavorColors(new int[] {Color.GREEN, Color.RED});
        style.setCrustShown(false);
        DataAdapter<String, Integer> adapter = new SimpleDataAdapter<>();
        adapter.add(new DataPoint<>("25%", 1));
        adapter.add(new DataPoint<>("75%", 3));
        pie.setDataAdapter(adapter);
        chart.getShinobiChart().addSeries(pie);

        ShadowCanvas canvas = render(chart);

        assertEquals(2, canvas.getArcPaintHistoryCount());
        ShadowCanvas.ArcPaintHistoryEvent first = canvas.getDrawnArc(0);
        ShadowCanvas.ArcPaintHistoryEvent second = canvas.getDrawnArc(1);
        assertEquals(Color.GREEN, first.paint.getColor());
        // Values 1 and 3 out of a total of 4 give sweeps of 90° and 270°; the first slice starts
        // at -90, the top, and the second starts where the first ends, at 0.
        assertEquals(-90, first.startAngle, 0.01);
        assertEquals(90, first.sweepAngle, 0.01);
        assertEquals(Color.RED, second.paint.getColor());
        assertEquals(0, second.startAngle, 0.01);
        assertEquals(270, second.sweepAngle, 0.01);
        Rect plot = chart.container.bounds;
        assertEquals(plot.exactCenterX(), first.oval.centerX(), 0.01);
        // The oval's diameter is the shorter side of the plot, so the pie fits inside the bounds.
        assertEquals(Math.min(plot.width(), plot.height()), first.oval.height(), 0.01);
    }

    /** ChartRenderer2 reads its message through the chart library's hand-written id. */
    @Test
    public void glErrorMessageExistsAtThePinnedId() {
        // The string resource must exist under this id and hold exactly this text.
        assertEquals("The chart renderer failed while drawing a frame.",
                app.getString(R.string.ChartRendererExceptionInGL));
    }
}
