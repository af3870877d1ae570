/*
 * Shows TCP upload and download throughput from the hosting activity. Four text views get the
 * median and average of each data set, and a chart plots each set against its sample index.
 * onCreateView inflates the layout, swaps in a chart view handed back by the activity if there is
 * one, and calls renderizeChart, which rebuilds both axes and adds four series. updateChart
 * refreshes the numbers and data later and needs renderizeChart to have run first, since it uses
 * the yAxis field and the series order set up there. onPause, onResume and onDestroy pass
 * lifecycle events to the chart or detach it from its parent.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.util.ChartAdapter;
import br.ralvaro.simet.client.android.util.SimetCalculator;
import br.ralvaro.simet.client.android.util.SimetUnitConverter;

import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.AxisTitleStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;
import com.rentavan.charts.Title;

import java.util.List;

public class CheckTcpFragment extends Fragment {

    private ViewGroup rootView;
    private ChartView shinobiChart = null;
    /**
     * Hosting activity, cast in onCreateView. It supplies the up and down TCP data sets read on
     * every render and update, so the fragment only works inside a SimetActionBarActivity.
     */
    private SimetActionBarActivity context;

    private TextView frag_checktcp_avgupload;
    private TextView frag_checktcp_avgdownload;
    private TextView frag_checktcp_medianupload;
    private TextView frag_checktcp_mediandownload;

    /**
     * Each direction has two series sharing one data adapter: the plain-named one draws a line
     * with a gradient fill fading to transparent, and the Line-suffixed one draws the same points
     * as a line with no fill.
     */
    private LineSeries downloadSeries;
    private LineSeries downloadSeriesLine;
    private LineSeries uploadSeries;
    private LineSeries uploadSeriesLine;

    /**
     * Rebuilt on each render and update; x is the sample index and y is the value from
     * ChartAdapter.formatTcp.
     */
    private SimpleDataAdapter<Double, Double> downloadDataAdapter;
    private SimpleDataAdapter<Double, Double> uploadDataAdapter;
    private ChartStyle chartStyle;
    private LineSeriesStyle lineSeriesStyle;

    /**
     * Axis lists read from the chart so the old axes can be removed before new ones are added.
     */
    private List<Axis<?, ?>> xaxis;
    private NumberAxis xAxis;
    private AxisStyle xStyle;
    private AxisTitleStyle titleStyle;
    private TickStyle tickStyle;
    private List<Axis<?, ?>> yaxis;
    /**
     * Kept so updateChart can change its tick frequency without rebuilding the axis; it is null
     * until renderizeChart runs.
     */
    private NumberAxis yAxis;
    private AxisStyle yStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_checktcp, container, false);
        context = (SimetActionBarActivity) getActivity();
        this.rootView = rootView;

        frag_checktcp_avgupload = (TextView) rootView.findViewById(R.id.frag_checktcp_avgupload);
        frag_checktcp_avgdownload = (TextView) rootView.findViewById(R.id.frag_checktcp_avgdownload);
        frag_checktcp_medianupload = (TextView) rootView.findViewById(R.id.frag_checktcp_medianupload);
        frag_checktcp_mediandownload = (TextView) rootView.findViewById(R.id.frag_checktcp_mediandownload);

        // Get the Chart View
        shinobiChart = (ChartView) rootView.findViewById(R.id.frag_checktcp_chart);

        // get savedInstance (previous chart)
        ChartView newChartView = null;
        // A chart view the activity kept across a configuration change. Any other object returned
        // here is ignored, and null leaves the freshly inflated chart in place.
        Object data = getActivity().getLastNonConfigurationInstance();
        if ( data != null && data instanceof ChartView ){
            newChartView = (ChartView) data;
        }

        // rendering
        if ( newChartView == null){
            // render chart
            renderizeChart();
        } else {
            // view to add reused chart
            ViewGroup parent = (ViewGroup) shinobiChart.getParent();
            // remove chart currently added to view
            parent.removeView(shinobiChart);
            // add reused chart to view
            parent.addView(newChartView);
            // make reused chart active chart (so that when we rotate again, this is used)
            shinobiChart = newChartView;
        }

        // rendering
        renderizeChart();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The chart is detached because an Android view can have only one parent. A chart still
        // attached to the old layout could not be added to a new one if onCreateView is later
        // handed it for reuse.
        super.onDestroy();

        // Removes chart from view if it exists
        if ( (ViewGroup) shinobiChart.getParent() != null ) {
            ( (ViewGroup) shinobiChart.getParent() ).removeView(shinobiChart);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Inform chart of lifecycle events.
        if (shinobiChart != null) {
            shinobiChart.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inform chart of lifecycle events.
        if (shinobiChart != null) {
            shinobiChart.onResume();
        }
    }

    /**
     * Fills the four text views, then removes any existing axes and series from the chart and
     * builds new ones. Because of this, it can run more than once on the same chart, including a
     * chart reused from before a configuration change. The series are added in a fixed order that
     * updateChart depends on.
     */
    private void renderizeChart() {

        // Each label shows a median or an average from SimetCalculator, turned into a string by
        // bit2GreaterValueStr. Up values go to the upload views and down values go to the download
        // views.
        frag_checktcp_medianupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp(context.getUpTcpDataSet())));
        frag_checktcp_avgupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp(context.getUpTcpDataSet())));
        frag_checktcp_mediandownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp(context.getDownTcpDataSet())));
        frag_checktcp_avgdownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp(context.getDownTcpDataSet())));

        float[] valuesDown = ChartAdapter.formatTcp(context.getDownTcpDataSet());
        float[] valuesUp = ChartAdapter.formatTcp(context.getUpTcpDataSet());

        // define tick frequency of the yAxis
        double maxValue = Double.MIN_VALUE;
        double tickFrequency = 0;
        // The max starts at Double.MIN_VALUE, the smallest positive double. It stays there when
        // both arrays are empty or hold no value above it.
        for(int i = 0; i < valuesDown.length; i++) { if (maxValue < valuesDown[i]) maxValue = valuesDown[i]; }
        for(int i = 0; i < valuesUp.length; i++) { if (maxValue < valuesUp[i]) maxValue = valuesUp[i]; }
        // Math.round returns a long, so the multiply and divide here use integer arithmetic and
        // truncate. A max of 55.3 gives round(5530) = 5530, times 2 is 11060, and divided by 1000
        // is 11, so the y ticks fall every 11. A max of 4 gives 800 / 1000 = 0.
        tickFrequency = Math.round(maxValue / 10.0 * 1000.0) * 2 / 1000;

        //define x axis properties
        xaxis = shinobiChart.getShinobiChart().getAllXAxes();
        // Existing x axes are removed first because the chart may be a reused one or may already
        // have been rendered, and each call adds a new axis.
        for (Axis<?, ?> axis : xaxis)
            shinobiChart.getShinobiChart().removeXAxis(axis);

        xAxis = new NumberAxis();
        xAxis.setTitle(getResources().getString(R.string.label_timeaxis));
        xAxis.setMajorTickFrequency(1.0); // set tick frequency to 1 (ticks/labels will appear every integer)

        // Each style object is fetched, changed and set back on its owner. The y axis below
        // repeats these steps, reusing the titleStyle and tickStyle fields.
        xStyle = xAxis.getStyle();
        xStyle.setLineColor(getResources().getColor(R.color.gray));

        titleStyle = xStyle.getTitleStyle();
        titleStyle.setMargin(0);
        titleStyle.setPadding(0);
        titleStyle.setPosition(Title.Position.CENTER);
        titleStyle.setTextColor(getResources().getColor(R.color.gray));
        titleStyle.setTextSize(12);
        xStyle.setTitleStyle(titleStyle);

        tickStyle = xStyle.getTickStyle();
        tickStyle.setLabelColor(getResources().getColor(R.color.gray));
        tickStyle.setLabelTextSize(11);
        xStyle.setTickStyle(tickStyle);

        xAxis.setStyle(xStyle);
        shinobiChart.getShinobiChart().addXAxis(xAxis);

        // define y axis properties
        yaxis = shinobiChart.getShinobiChart().getAllYAxes();
        // Same removal as for the x axes, so only the axis built here remains.
        for (Axis<?, ?> axis : yaxis)
            shinobiChart.getShinobiChart().removeYAxis(axis);

        yAxis = new NumberAxis();
        yAxis.setTitle(getResources().getString(R.string.label_throughputaxis));
        // Uses the truncated step computed above from the largest up or down value.
        yAxis.setMajorTickFrequency(tickFrequency);

        yStyle = yAxis.getStyle();
        yStyle.setLineColor(getResources().getColor(R.color.transparent));

        titleStyle = yStyle.getTitleStyle();
        titleStyle.setMargin(4);
        titleStyle.setPadding(0);
        titleStyle.setPosition(Title.Position.CENTER);
        titleStyle.setTextColor(getResources().getColor(R.color.gray));
        titleStyle.setTextSize(12);
        yStyle.setTitleStyle(titleStyle);

        tickStyle = yStyle.getTickStyle();
        tickStyle.setLabelColor(getResources().getColor(R.color.gray));
        tickStyle.setLabelTextSize(11);
        yStyle.setTickStyle(tickStyle);

        yAxis.setStyle(yStyle);

        shinobiChart.getShinobiChart().addYAxis(yAxis);

        // create download chart series
        downloadDataAdapter = new SimpleDataAdapter<Double, Double>();
        // Point i gets x = i, so the x axis counts samples from 0, matching its tick frequency of
        // 1.
        for(int i = 0; i < valuesDown.length; i++)
            downloadDataAdapter.add(new DataPoint<Double, Double>((double) i, (double) valuesDown[i]));
        downloadSeries = new LineSeries();
        downloadSeriesLine = new LineSeries();
        downloadSeries.setDataAdapter(downloadDataAdapter);
        // Both download series read the same adapter, so the filled series and the line-only
        // series plot the same points.
        downloadSeriesLine.setDataAdapter(downloadDataAdapter);

        lineSeriesStyle = (LineSeriesStyle) downloadSeries.getStyle();
        lineSeriesStyle.setLineShown(true);
        lineSeriesStyle.setLineWidth(3F);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineBlue));
        lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineBlue));
        lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
        downloadSeries.setStyle(lineSeriesStyle);

        lineSeriesStyle = (LineSeriesStyle) downloadSeriesLine.getStyle();
        lineSeriesStyle.setLineShown(true);
        lineSeriesStyle.setLineWidth(3F);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
        // The line-only copy has no fill; it traces the same points over the filled series'
        // styling.
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        downloadSeriesLine.setStyle(lineSeriesStyle);

        // create upload chart series
        uploadDataAdapter = new SimpleDataAdapter<Double, Double>();
        for(int i = 0; i < valuesUp.length; i++)
            uploadDataAdapter.add(new DataPoint<Double, Double>((double) i, (double) valuesUp[i]));
        uploadSeries = new LineSeries();
        uploadSeriesLine = new LineSeries();
        uploadSeries.setDataAdapter(uploadDataAdapter);
        uploadSeriesLine.setDataAdapter(uploadDataAdapter);

        lineSeriesStyle = (LineSeriesStyle) uploadSeries.getStyle();
        lineSeriesStyle.setLineShown(true);
        lineSeriesStyle.setLineWidth(3F);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineGreen));
        lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineGreen));
        lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
        uploadSeries.setStyle(lineSeriesStyle);

        lineSeriesStyle = (LineSeriesStyle) uploadSeriesLine.getStyle();
        lineSeriesStyle.setLineShown(true);
        lineSeriesStyle.setLineWidth(3F);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        uploadSeriesLine.setStyle(lineSeriesStyle);

        chartStyle = shinobiChart.getShinobiChart().getStyle();
        chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
        shinobiChart.getShinobiChart().setStyle(chartStyle);

        shinobiChart.getShinobiChart().getYAxis().getStyle().getGridlineStyle().setGridlinesShown(true); // show grid lines

        // remove series left from an earlier render, so the chart holds only the four below
        while (!shinobiChart.getShinobiChart().getSeries().isEmpty())
            shinobiChart.getShinobiChart().removeSeries(shinobiChart.getShinobiChart().getSeries().get(0));

        // populate shinobi chart
        shinobiChart.getShinobiChart().addSeries(downloadSeries);
        // The add order fixes the positions that updateChart uses: 0 is the download fill, 1 the
        // upload fill, 2 the download line and 3 the upload line.
        shinobiChart.getShinobiChart().addSeries(uploadSeries);
        shinobiChart.getShinobiChart().addSeries(downloadSeriesLine);
        shinobiChart.getShinobiChart().addSeries(uploadSeriesLine);
    }

    /**
     * Refreshes the labels and plotted data without rebuilding axes or styles. It needs
     * renderizeChart to have run, since it reads the yAxis field and replaces adapters by series
     * position 0 to 3.
     */
    public void updateChart() {

        frag_checktcp_medianupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp(context.getUpTcpDataSet())));
        frag_checktcp_avgupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp(context.getUpTcpDataSet())));
        frag_checktcp_mediandownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp(context.getDownTcpDataSet())));
        frag_checktcp_avgdownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp(context.getDownTcpDataSet())));

        float[] valuesDown = ChartAdapter.formatTcp(context.getDownTcpDataSet());
        float[] valuesUp = ChartAdapter.formatTcp(context.getUpTcpDataSet());

        // define tick frequency of the yAxis
        double maxValue = Double.MIN_VALUE;
        double tickFrequency = 0;
        for(int i = 0; i < valuesDown.length; i++) { if (maxValue < valuesDown[i]) maxValue = valuesDown[i]; }
        for(int i = 0; i < valuesUp.length; i++) { if (maxValue < valuesUp[i]) maxValue = valuesUp[i]; }
        // Same truncating step as in renderizeChart; for example, a max of 55.3 again gives 11.
        tickFrequency = Math.round(maxValue / 10.0 * 1000.0) * 2 / 1000;

        // create download chart series
        downloadDataAdapter = new SimpleDataAdapter<Double, Double>();
        for(int i = 0; i < valuesDown.length; i++)
            downloadDataAdapter.add(new DataPoint<Double, Double>((double) i, (double) valuesDown[i]));

        // create upload chart series
        uploadDataAdapter = new SimpleDataAdapter<Double, Double>();
        for(int i = 0; i < valuesUp.length; i++)
            uploadDataAdapter.add(new DataPoint<Double, Double>((double) i, (double) valuesUp[i]));

        // Only the tick frequency changes on the existing y axis; the x axis keeps its step of 1.
        yAxis.setMajorTickFrequency(tickFrequency);

        ((Series) shinobiChart.getShinobiChart().getSeries().get(0)).setDataAdapter(downloadDataAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(1)).setDataAdapter(uploadDataAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(2)).setDataAdapter(downloadDataAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(3)).setDataAdapter(uploadDataAdapter);
        // Positions 0 and 2 get the download adapter and positions 1 and 3 get the upload adapter,
        // matching the add order in renderizeChart. The redraw then shows the new points.
        shinobiChart.getShinobiChart().redrawChart();

    }

}
