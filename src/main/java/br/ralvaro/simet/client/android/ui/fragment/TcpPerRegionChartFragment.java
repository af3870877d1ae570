/*
 * Draws a horizontal bar chart of the average TCP download rate for each range, read from the
 * hosting QualityMapChartActivity's getRegionAvgPerAsnAndLocation(). onCreateView either renders
 * the chart or swaps in a ChartView retained across a configuration change. The lifecycle methods
 * forward pause and resume to the chart and detach it on destroy. Each range is drawn as a dark
 * value bar with a light shadow bar stacked on it, so all bars reach the largest rate.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.model.RangeByValueModel;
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

public class TcpPerRegionChartFragment extends Fragment{

    /**
     * Stays set once assigned, so onCreateView does the chart setup only the first time this
     * fragment instance creates its view.
     */
    private ChartView shinobiChart;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.frag_tcpperregionchart, container, false);
        // Later onCreateView calls on the same instance skip this block and return the inflated
        // layout without setting up its chart.
        if(shinobiChart == null){
            shinobiChart = (ChartView) view.findViewById(R.id.frag_tcpperregionchart_chart);

            ChartView retainedChart = null;
            // A retained ChartView is moved into the new layout in place of the inflated one;
            // without one, the chart is drawn from the activity's data.
            final Object retained = getActivity().getLastNonConfigurationInstance();
            if (retained != null && retained instanceof ChartView) {
                retainedChart = (ChartView) retained;
            }

            //Se for alguma instância retida, removemos o que foi carregado e colocamos de novo
            if (retainedChart == null) {
                renderizeChart(view);
            } else {
                ViewGroup parent = ((ViewGroup) shinobiChart.getParent());
                parent.removeView(shinobiChart);
                parent.addView(retainedChart);
                shinobiChart = retainedChart;
            }
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the chart from its parent lets a retained chart be added elsewhere later, since
        // addView refuses a child that already has a parent.
        ViewGroup parent = (ViewGroup)shinobiChart.getParent();
        if(parent != null){
            parent.removeView(shinobiChart);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the chart follows the fragment lifecycle; the null
        // checks cover calls made before onCreateView has assigned the chart.
        if(shinobiChart != null){
            shinobiChart.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(shinobiChart != null){
            shinobiChart.onResume();
        }
    }

    private void renderizeChart(ViewGroup view) {
        // Largest TCP download value. Because it starts at 0, an empty list leaves it at 0 and
        // negative values never raise it.
        double maxRates = 0;

        //Buscando o maximo de todos
        for (int i = 0; i < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getTcpDownload().size(); i++) {
            if(maxRates < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getTcpDownload().get(i).getValue()){
                maxRates = ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getTcpDownload().get(i).getValue();
            }
        }

        //Pegando todos os eixo X existente
        List<Axis<?, ?>> xaxis = shinobiChart.getShinobiChart().getAllXAxes();

        // Removendo todos os eixo X
        for (Axis<?, ?> axis : xaxis) {
            shinobiChart.getShinobiChart().removeXAxis(axis);
        }

        //Recriar o seu eixo X
        NumberAxis xAxis = new NumberAxis();
        xAxis.setTitle(getResources().getString(R.string.label_avaragespeedbylayer));
        xAxis.setMajorTickFrequency(10);

        // Defina o estilo do eixo X
        AxisStyle xStyle = xAxis.getStyle();
        xStyle.setLineColor(getResources().getColor(R.color.gray));

        AxisTitleStyle titleStyle = xStyle.getTitleStyle();
        titleStyle.setMargin(0);
        titleStyle.setPadding(0);
        titleStyle.setPosition(Title.Position.BOTTOM_OR_LEFT);
        titleStyle.setTextColor(getResources().getColor(R.color.gray));
        titleStyle.setTextSize(12);
        xStyle.setTitleStyle(titleStyle);

        TickStyle tickStyle = xStyle.getTickStyle();
        tickStyle.setLabelColor(getResources().getColor(R.color.gray));
        tickStyle.setLabelTextSize(11);
        xStyle.setTickStyle(tickStyle);

        xAxis.setStyle(xStyle);

        shinobiChart.getShinobiChart().addXAxis(xAxis);

        //Pegando todos os eixo Y existente
        List<Axis<?, ?>> yaxis = shinobiChart.getShinobiChart().getAllYAxes();

        // Removendo todos os eixo Y
        for (Axis<?, ?> axis : yaxis) {
            shinobiChart.getShinobiChart().removeYAxis(axis);
        }

        //Recriar o seu eixo Y
        CategoryAxis yAxis = new CategoryAxis();
        // The Y axis is titled with the rate unit label, while its tick labels are the range
        // names.
        yAxis.setTitle(getResources().getString(R.string.label_mbits));

        // Defina o estilo do eixo Y
        AxisStyle yStyle = yAxis.getStyle();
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

        //Serie 1
        BarSeries series = new BarSeries();
        // Stack id 0 on both series stacks each shadow bar onto its value bar. Example: rates of 4
        // and 10 give maxRates 10, value bars of 4 and 10 and shadow bars of 6 and 0, so each
        // stack totals 10.
        series.setStackId(0);
        DataAdapter<Double, String> adapter = new SimpleDataAdapter<Double, String>();

        //Distribuindo valores TCP
        adapter.addAll(distributeTcpValues(false, maxRates));
        series.setDataAdapter(adapter);

        BarSeriesStyle barSeriesStyle = (BarSeriesStyle) series.getStyle();
        barSeriesStyle.setAreaColor(getResources().getColor(R.color.grayDark));
        barSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.grayDark));
        barSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.grayDark));
        barSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayDark));
        barSeriesStyle.setLineShown(false);

        series.setStyle(barSeriesStyle);

        //Sombra
        BarSeries shadows = new BarSeries();
        shadows.setStackId(0);
        DataAdapter<Double, String> shadowAdapter = new SimpleDataAdapter<Double, String>();

        //Distribuindo valores TCP
        shadowAdapter.addAll(distributeTcpValues(true, maxRates));
        shadows.setDataAdapter(shadowAdapter);

        BarSeriesStyle shadowSeriesStyle = (BarSeriesStyle) shadows.getStyle();
        shadowSeriesStyle.setAreaColor(getResources().getColor(R.color.grayLight));
        shadowSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.grayLight));
        shadowSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.grayLight));
        shadowSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayLight));
        shadowSeriesStyle.setLineShown(false);

        shadows.setStyle(shadowSeriesStyle);

        //Defina o estilo padrão do gráfico
        ChartStyle chartStyle = shinobiChart.getShinobiChart().getStyle();
        // The transparent background lets the layout behind show through the chart.
        chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
        shinobiChart.getShinobiChart().setStyle(chartStyle);

        //Adicionando a série no gráfico
        shinobiChart.getShinobiChart().addSeries(series);
        shinobiChart.getShinobiChart().addSeries(shadows);
    }

    /**
     * Builds one point per TCP download entry, with the rate on X (or maxRates minus the rate when
     * shadow is set) and the range label on Y. The label gets spaces around each hyphen, so 10-20
     * becomes 10 - 20.
     */
    private List<Data<Double, String>> distributeTcpValues(boolean shadow, double maxRates) {

        List<Data<Double, String>> dataPoints = new ArrayList<Data<Double, String>>();

        for (int i = 0; i < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getTcpDownload().size(); i++){
            // The list is fetched from the activity again on every pass, as is the loop bound.
            List<RangeByValueModel> serversProfile = ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getTcpDownload();
            Double value;
            if(shadow){
                value = maxRates - ((RangeByValueModel)serversProfile.get(i)).getValue();

            }else{
                value = ((RangeByValueModel)serversProfile.get(i)).getValue();

            }
            String nameRange = ((RangeByValueModel)serversProfile.get(i)).getRange().replace("-", " - ");
            dataPoints.add(new DataPoint(value, nameRange));
        }

        return dataPoints;

    }
}
