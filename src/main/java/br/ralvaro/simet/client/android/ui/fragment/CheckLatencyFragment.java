/*
 * Shows a latency measurement as three text views (average, median and packet loss) and a line
 * chart of the samples from the hosting activity's latency data set. onCreateView looks up the
 * views and reuses a chart the activity kept across a configuration change, if it offers one. It
 * then builds the axes and series through renderizeChart. updateChart later refreshes the texts
 * and swaps in new points, relying on the y axis field and the single series that renderizeChart
 * leaves on the chart. onPause, onResume and onDestroy pass the lifecycle on to the chart.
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
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.util.ChartAdapter;
import br.ralvaro.simet.client.android.util.SimetCalculator;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;

import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.AxisTitleStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;
import com.rentavan.charts.Title;

import java.util.List;

public class CheckLatencyFragment extends Fragment {

    /**
     * Hosting activity, cast once in onCreateView; every later read of the latency data set, the
     * source of all texts and chart points, goes through it.
     */
    private SimetActionBarActivity context;
    /**
     * Finished result taken from the activity when the view is created; it may be null, and then
     * renderizeChart computes the loss rate from the raw samples instead.
     */
    private PersistentResultModel result;
    private TextView frag_checklatency_avg;
    private TextView frag_checklatency_median;
    private TextView frag_checklatency_dataloss;

    private ViewGroup rootView;
    private ChartStyle chartStyle;

    /**
     * Starts as the chart from the layout but is replaced by a retained chart when one is
     * restored, so every later call must use this field and not look the view up again.
     */
    private ChartView shinobiChart = null;
    private NumberAxis xAxis;
    private TickStyle tickStyle;
    private AxisStyle xStyle;
    /**
     * Kept as a field because updateChart changes its tick frequency without rebuilding the axes.
     */
    private NumberAxis yAxis;
    private AxisStyle yStyle;
    private AxisTitleStyle titleStyle;

    private SimpleDataAdapter<Double, Double> downloadDataAdapter;
    private LineSeries latencySeries;
    private LineSeriesStyle lineSeriesStyle;

    /**
     * Snapshots of the chart's current axes, read only so they can be removed before new ones are
     * added.
     */
    private List<Axis<?,?>> xaxis;
    private List<Axis<?,?>> yaxis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_checklatency, container, false);

        context = (SimetActionBarActivity) getActivity();

        rootView = root;
        
        // Read once here; a result finished later is not picked up until the view is created
        // again.
        result = ((SimetActionBarActivity)getActivity()).getFinishedResult();

        frag_checklatency_median = (TextView) root.findViewById(R.id.frag_checklatency_median);
        frag_checklatency_avg = (TextView) root.findViewById(R.id.frag_checklatency_avg);
        frag_checklatency_dataloss = (TextView) root.findViewById(R.id.frag_checklatency_dataloss);

        shinobiChart = (ChartView) root.findViewById(R.id.frag_checklatency_chart);

        Object restore = getActivity().getLastNonConfigurationInstance();
        ChartView con = null;

        // The instanceof test alone already rejects null, and any retained object that is not a
        // chart is ignored.
        if (restore != null && restore instanceof ChartView){
            con = (ChartView) restore;
        }
        if(con != null){
            // The retained chart takes the place of the freshly inflated one in the same parent,
            // keeping its layout position.
            ViewGroup parent = (ViewGroup) shinobiChart.getParent();
            parent.removeView(shinobiChart);
            parent.addView(con);
            shinobiChart = con;
        } else {
            renderizeChart();
        }
        // This runs on both branches, so a fresh chart is built twice. renderizeChart first
        // removes every existing x and y axis and series, so neither piles up.
        renderizeChart();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching here means a chart kept across a configuration change has no parent when it is
        // added to the next view tree; Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) shinobiChart.getParent();
        if(parent != null)
            parent.removeView(shinobiChart);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The null check covers lifecycle calls that arrive before onCreateView has assigned the
        // chart.
        if(shinobiChart != null)
            shinobiChart.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(shinobiChart != null)
            shinobiChart.onResume();
    }

    public void reloadDataLoss(Float rate){
        // Expects a fraction, not a percentage: 0.0123 is shown as "1.23%".
        frag_checklatency_dataloss.setText(String.format("%.2f%%", (rate * 100.0)));
    }

    /**
     * Returns lost packages divided by all packages sent, where each result's total is its
     * received plus its lost count. One result with 98 received and 2 lost gives 2 / 100 = 0.02. A
     * null list or a zero total gives 0.
     */
    private static float definePackageLossRate(List<ResultRtt> resultList){

        double pacotesSucesso = 0;
        double pacotesLixo = 0;

        if(resultList != null) {
            for (ResultRtt result : resultList) {
                pacotesSucesso += result.getNumberOfPackages() + result.getLostPackages();
                pacotesLixo += result.getLostPackages();
            }

            return (pacotesSucesso != 0) ? (float) (pacotesLixo / pacotesSucesso) : 0;
        }else {
            return 0.0f;
        }
    }

    private void renderizeChart() {
        // The calculator's value is divided by 1000 and printed with no decimals, so 45600 becomes
        // "46 ms"; the median line works the same way.
        frag_checklatency_avg.setText(String.format("%.0f ms", (SimetCalculator.getAvgResultTime2(context.getLatencyDataSet()) / 1000.0)));
        frag_checklatency_median.setText(String.format("%.0f ms", ((SimetCalculator.getMedianResultTime2(context.getLatencyDataSet()) / 1000.0))));
        // A finished result already carries its loss as a fraction, so it is preferred over
        // recomputing from the samples.
        if(result != null) {
            frag_checklatency_dataloss.setText(String.format("%.2f%%", result.getPerdaDePacotesEmPct() * 100.0));
        } else {
            frag_checklatency_dataloss.setText(String.format("%.2f%%", definePackageLossRate(context.getLatencyDataSet()) * 100.0));
        }

        // The same converted samples feed both the min/max scan and the data points, so the tick
        // spacing matches what is drawn.
        float[] timeSamples = ChartAdapter.formatTime2(context.getLatencyDataSet());

        double minTime = Double.MAX_VALUE;
        double maxTime = Double.MIN_VALUE;

        for(int i = 0; i < timeSamples.length; i++){
            if(maxTime < timeSamples[i]) maxTime = timeSamples[i];
            if(minTime > timeSamples[i]) minTime = timeSamples[i];
        }

        // Range over 10, rounded to thousandths, then doubled, gives about five major ticks across
        // the range. For min 20 and max 70: 50 / 10 = 5, times 1000 is 5000, doubled is 10000,
        // divided by 1000 is 10.
        final double tickFrequency = (double) (Math.round(((maxTime - minTime) / 10.0f) * 1000.0f) * 2)/1000.0f;

        //Grafico - Eixo x
        xaxis = shinobiChart.getShinobiChart().getAllXAxes();
        // Old axes are removed first, so repeated renders, including the second call in
        // onCreateView, never leave extra axes on the chart.
        for(Axis axis : xaxis){
            shinobiChart.getShinobiChart().removeXAxis(axis);
        }
        xAxis = new NumberAxis();
        xAxis.setTitle(getResources().getString(R.string.label_timeaxis));
        // X values are sample indices, so a step of 1.0 puts one tick under each sample.
        xAxis.setMajorTickFrequency(1.0);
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

        //Grafico - Eixo y
        yaxis = shinobiChart.getShinobiChart().getAllYAxes();
        for(Axis axis : yaxis){
            shinobiChart.getShinobiChart().removeYAxis(axis);
        }
        yAxis = new NumberAxis();
        yAxis.setTitle(getResources().getString(R.string.label_latencyaxis));
        yAxis.setMajorTickFrequency(tickFrequency);
        yStyle = yAxis.getStyle();

        // A transparent axis line leaves only the gridlines enabled below to mark the y values.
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

        // Constroi a serie mostrada no grafico
        downloadDataAdapter = new SimpleDataAdapter<>();

        // Each point pairs the sample's position in the array with its value, so the x axis counts
        // samples rather than time.
        for(int i=0; i < timeSamples.length; i++)
            downloadDataAdapter.add(new DataPoint<>((double) i, (double) timeSamples[i]));

        latencySeries = new LineSeries();
        latencySeries.setDataAdapter(downloadDataAdapter);
        lineSeriesStyle = (LineSeriesStyle) latencySeries.getStyle();
        lineSeriesStyle.setLineShown(true);
        lineSeriesStyle.setLineWidth(3);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.lightred));
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        latencySeries.setStyle(lineSeriesStyle);

        // set custom chart styles
        chartStyle = shinobiChart.getShinobiChart().getStyle();
        chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
        shinobiChart.getShinobiChart().setStyle(chartStyle);
        // Runs after the new y axis is added, so the gridline setting applies to the current axis
        // and not to one that was just removed.
        shinobiChart.getShinobiChart().getYAxis().getStyle().getGridlineStyle().setGridlinesShown(true);

        // add the series to the chart, in place of one left from an earlier render
        while (!shinobiChart.getShinobiChart().getSeries().isEmpty())
            shinobiChart.getShinobiChart().removeSeries(shinobiChart.getShinobiChart().getSeries().get(0));
        shinobiChart.getShinobiChart().addSeries(latencySeries);
    }

    /**
     * Must only run after renderizeChart, because it changes yAxis and the chart's first series,
     * both of which only that method creates.
     */
    public void updateChart(){

        frag_checklatency_avg.setText(String.format("%.0f ms", ((SimetCalculator.getAvgResultTime2(context.getLatencyDataSet()) / 1000.0))));
        frag_checklatency_median.setText(String.format("%.0f ms", (SimetCalculator.getMedianResultTime2(context.getLatencyDataSet()) / 1000.0)));
        // Unlike renderizeChart, this always computes loss from the current samples and ignores
        // any finished result.
        frag_checklatency_dataloss.setText(String.format("%.2f%%", definePackageLossRate(context.getLatencyDataSet()) * 100.0));

        float[] timeSamples = ChartAdapter.formatTime2(context.getLatencyDataSet());

        double minTime = Double.MAX_VALUE;
        double maxTime = Double.MIN_VALUE;

        for(int i = 0; i < timeSamples.length; i++){
            if(maxTime < timeSamples[i]) maxTime = timeSamples[i];
            if(minTime > timeSamples[i]) minTime = timeSamples[i];
        }

        final double tickFrequency = (double) (Math.round(((maxTime - minTime) / 10.0f) * 1000.0f) * 2)/1000.0f;

        downloadDataAdapter = new SimpleDataAdapter<>();
        for(int i=0; i < timeSamples.length; i++)
            downloadDataAdapter.add(new DataPoint<>((double) i, (double) timeSamples[i]));

        yAxis.setMajorTickFrequency(tickFrequency);
        // Swapping the adapter on the existing series keeps its style; redrawChart then applies
        // the new points and tick spacing.
        shinobiChart.getShinobiChart().getSeries().get(0).setDataAdapter(downloadDataAdapter);
        shinobiChart.getShinobiChart().redrawChart();
    }
}
