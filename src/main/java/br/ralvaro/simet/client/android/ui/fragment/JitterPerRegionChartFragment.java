/*
 * Shows a region's download jitter averages as stacked bars, one stack per range label, reading
 * the data from the hosting QualityMapChartActivity. onCreateView inflates the layout and does one
 * of two things: it reuses a ChartView that the activity kept across a configuration change, or it
 * calls renderizeChart to build the axes and series from scratch. renderizeChart first finds the
 * largest jitter value. It then calls distributeJitterValues twice, once for the values themselves
 * and once for each value's remainder up to that maximum, and gives each list its own bar series.
 * onPause and onResume pass the lifecycle on to the chart view, and onDestroy detaches it from its
 * parent.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.ui.QualityMapChartActivity;

import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.AxisTitleStyle;
import com.rentavan.charts.BarSeries;
import com.rentavan.charts.BarSeriesStyle;
import com.rentavan.charts.CategoryAxis;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.Data;
import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;
import com.rentavan.charts.Title;

import java.util.ArrayList;
import java.util.List;

public class JitterPerRegionChartFragment extends Fragment {

    /**
     * Chart view shown by this fragment. It is taken from the inflated layout on the first view
     * creation, may then be swapped for a retained chart, and receives the pause and resume calls.
     */
    private ChartView shinobiChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_jitterperregionchart, container, false);

        // Setup runs only while no chart is held, so one fragment instance configures its chart
        // once.
        if (shinobiChart == null) {
            shinobiChart = (ChartView) rootView.findViewById(R.id.frag_jitterperregionchart_chart);

            ChartView chart = null;
            // A ChartView kept by the activity across a configuration change is reused, so the
            // chart is not rebuilt. A null or any other kind of object means a new chart is built.
            Object data = getActivity().getLastNonConfigurationInstance();
            if (data != null && data instanceof ChartView) {
                chart = (ChartView) data;
            }

            if (chart == null) {
                renderizeChart(rootView);
            } else {
                // The retained chart takes the place of the freshly inflated one inside the same
                // parent, so it keeps that layout position. The container parameter is reused to
                // hold this parent.
                container = (ViewGroup) shinobiChart.getParent();
                container.removeView(shinobiChart);
                container.addView(chart);
                shinobiChart = chart;
            }

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the chart lets a retained ChartView be added to a new parent later, because
        // Android refuses to add a view that still has a parent.
        if (((ViewGroup) shinobiChart.getParent()) != null)
            ((ViewGroup) shinobiChart.getParent()).removeView(shinobiChart);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is still null if onCreateView never ran. The chart view needs pause and resume
        // passed on to it.
        if (shinobiChart != null)
            shinobiChart.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shinobiChart != null)
            shinobiChart.onResume();
    }

    private void renderizeChart(ViewGroup container) {

        // Largest jitter value. It starts at 0, so it stays 0 for an empty list or for only
        // negative values. For values 3, 7 and 5 it ends as 7. The host activity must be a
        // QualityMapChartActivity, or this cast fails.
        double valueMax = 0;
        for (int i = 0; i < ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().size(); i++)
            if (valueMax < ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().get(i).getValue())
                valueMax = ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().get(i).getValue();

        // Drops whatever X axes the chart already carries, so the number axis added below is the
        // only one. Values run along it, with a major tick every 10 units.
        for (Axis axis : shinobiChart.getShinobiChart().getAllXAxes()) {
            shinobiChart.getShinobiChart().removeXAxis(axis);
        }

        NumberAxis numberAxis = new NumberAxis();
        numberAxis.setTitle(getResources().getString(R.string.label_latencybylayer));
        numberAxis.setMajorTickFrequency(10.0);

        AxisStyle style = numberAxis.getStyle();
        style.setLineColor(getResources().getColor(R.color.gray));

        AxisTitleStyle titleStyle = style.getTitleStyle();
        titleStyle.setMargin(0f);
        titleStyle.setPadding(0f);
        titleStyle.setPosition(Title.Position.BOTTOM_OR_LEFT);
        titleStyle.setTextColor(getResources().getColor(R.color.gray));
        titleStyle.setTextSize(12f);
        style.setTitleStyle(titleStyle);

        TickStyle tickStyle = style.getTickStyle();
        tickStyle.setLabelColor(getResources().getColor(R.color.gray));
        tickStyle.setLabelTextSize(11f);
        style.setTickStyle(tickStyle);
        numberAxis.setStyle(style);

        shinobiChart.getShinobiChart().addXAxis(numberAxis);

        // The same is done for the Y axis, which holds one category per range label.
        for (Axis axis : shinobiChart.getShinobiChart().getAllYAxes()) {
            shinobiChart.getShinobiChart().removeYAxis(axis);
        }

        CategoryAxis yAxis = new CategoryAxis();
        yAxis.setTitle(getResources().getString(R.string.label_milliseconds));

        style = yAxis.getStyle();
        style.setLineColor(getResources().getColor(R.color.transparent));

        titleStyle = style.getTitleStyle();
        titleStyle.setMargin(4f);
        titleStyle.setPadding(0f);
        titleStyle.setPosition(Title.Position.CENTER);
        titleStyle.setTextColor(getResources().getColor(R.color.gray));
        titleStyle.setTextSize(12f);
        style.setTitleStyle(titleStyle);

        tickStyle = style.getTickStyle();
        tickStyle.setLabelColor(getResources().getColor(R.color.gray));
        tickStyle.setLabelTextSize(11f);
        style.setTickStyle(tickStyle);
        yAxis.setStyle(style);

        shinobiChart.getShinobiChart().addYAxis(yAxis);


        // Both series share stack id 0, so each category shows the value bar and the remainder bar
        // end to end. With values 3, 7 and 5 and a maximum of 7, the dark bars are 3, 7 and 5 and
        // the light ones are 4, 0 and 2, so every stack reaches 7.
        BarSeries barseries = new BarSeries();
        barseries.setStackId(0);
        DataAdapter pieDataAdapter = new SimpleDataAdapter<Double, String>();
        pieDataAdapter.addAll(distributeJitterValues(false, valueMax));
        barseries.setDataAdapter(pieDataAdapter);
        BarSeriesStyle barStyle = (BarSeriesStyle) barseries.getStyle();
        barStyle.setAreaColor(getResources().getColor(R.color.grayDark));
        barStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.grayDark));
        barStyle.setAreaColorGradient(getResources().getColor(R.color.grayDark));
        barStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayDark));
        barStyle.setLineShown(false);
        barseries.setStyle(barStyle);

        BarSeries barseries1 = new BarSeries();
        barseries1.setStackId(0);
        DataAdapter pieDataAdapter2 = new SimpleDataAdapter<Double, String>();
        pieDataAdapter2.addAll(distributeJitterValues(true, valueMax));
        barseries1.setDataAdapter(pieDataAdapter2);
        BarSeriesStyle barStyle1 = (BarSeriesStyle) barseries1.getStyle();
        barStyle1.setAreaColor(getResources().getColor(R.color.grayLight));
        barStyle1.setAreaColorBelowBaseline(getResources().getColor(R.color.grayLight));
        barStyle1.setAreaColorGradient(getResources().getColor(R.color.grayLight));
        barStyle1.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayLight));
        barStyle1.setLineShown(false);
        barseries1.setStyle(barStyle1);

        ChartStyle chartStyle = shinobiChart.getShinobiChart().getStyle();
        chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));

        shinobiChart.getShinobiChart().setStyle(chartStyle);

        shinobiChart.getShinobiChart().addSeries(barseries);
        shinobiChart.getShinobiChart().addSeries(barseries1);


    }

    // With "of" set, returns the remainder up to valueMax so the stacked bars all reach the same length.
    private List<Data<Double, String>> distributeJitterValues(boolean of, double valueMax) {
        List<Data<Double, String>> valuesTmp = new ArrayList<Data<Double, String>>();
        for (int i = 0; i < ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().size(); i++) {
            // Adds one point per entry, in list order. Its value is either the jitter value or the
            // remainder to valueMax. Its label is the entry's range with spaces put around each
            // hyphen, so "10-20" becomes "10 - 20".
            valuesTmp.add(new DataPoint(
                    (of ? valueMax - ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().get(i).getValue() :
                            ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().get(i).getValue()),
                    ((QualityMapChartActivity) getActivity()).getRegionAvgPerAsnAndLocation().getJitterDownload().get(i).getRange().replace("-", " - ")
            ));
        }
        return valuesTmp;
    }
}
