/*
 * Draws a horizontal stacked bar chart of average package loss per range, using data read from the
 * hosting QualityMapChartActivity, with one category per range. When the view is created, the
 * fragment either reuses a ChartView that the activity handed back as its last non-configuration
 * instance, or builds the axes and series itself through renderizeChart. renderizeChart first
 * finds the largest loss value. It then asks distributePackageLossValues twice for the same
 * points, once as measured and once as the remainder up to that maximum, so that every stacked bar
 * reaches the same length. The chart's pause and resume calls follow the fragment's own.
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

/**
 * The host activity must be a QualityMapChartActivity, because rendering casts getActivity() to
 * that type.
 */
public class PackageLossPerRegionChartFragment extends Fragment {
    /**
     * Chart view shown by this fragment. It is null until the first onCreateView, and afterwards
     * holds either the view from the layout or the reused instance.
     */
    private ChartView shinobiChart;
    
    /**
     * The chart is built only while the field is still null, so a later call on the same instance
     * returns a freshly inflated layout without changing the field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ViewGroup packageLossPerRegionChart = (ViewGroup) inflater.inflate(R.layout.frag_packagelossperregionchart, container, false);
        
        if(shinobiChart == null) {
            shinobiChart = (ChartView) packageLossPerRegionChart.findViewById(R.id.frag_packagelossperregionchart_chart);
            
            ChartView lastInstance = null;
            
            // A ChartView kept by the activity across a configuration change is reused to avoid
            // redrawing; any other object is ignored and the chart is rendered from data.
            Object lastNonConfigurationInstance = getActivity().getLastNonConfigurationInstance();
            if(lastNonConfigurationInstance != null && lastNonConfigurationInstance instanceof ChartView) {
                lastInstance = (ChartView) lastNonConfigurationInstance;
            }
            
            if(lastInstance == null) {
                this.renderizeChart(packageLossPerRegionChart);
            } else {
                // The reused chart takes the inflated chart's place in the same parent, so its
                // position stays as the layout defines it.
                ViewGroup parent = (ViewGroup) this.shinobiChart.getParent();
                parent.removeView(this.shinobiChart);
                parent.addView(lastInstance);
                this.shinobiChart = lastInstance;
            }
        }
        
        return packageLossPerRegionChart;
    }
    
    /**
     * Detaching the chart from its parent lets the same ChartView be attached to a new parent
     * later, which onCreateView does when it reuses it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if((ViewGroup)this.shinobiChart.getParent() != null) {
            ((ViewGroup)this.shinobiChart.getParent()).removeView(this.shinobiChart);
        }
    }
    
    /**
     * Call ChartView object onPause method to save the current chart state.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        if(shinobiChart != null) {            
            shinobiChart.onPause();
        }
    }
    
    /**
     * Call ChartView object onResume method to restore chart state.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if(shinobiChart != null) {            
            shinobiChart.onResume();
        }
    }
    
    private void renderizeChart(ViewGroup packageLossPerRegionChart) { 
        // Largest loss value across all ranges. Because it starts at zero, an empty list leaves it
        // at zero and no points are drawn. Example: values 3.0, 7.5 and 5.0 give 7.5.
        double maxRange = 0;
        for(int cont = 0; cont < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().size(); cont++) {
            if(maxRange < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().get(cont).getValue()) {
                maxRange = ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().get(cont).getValue();
            }
        }
            
            /**
             * #### X Axis ##########################################
             * configuration
             */
            for(Axis axis : this.shinobiChart.getShinobiChart().getAllXAxes()) {
                // Existing X axes are removed before a new one is added, so repeated rendering
                // does not pile up axes.
                this.shinobiChart.getShinobiChart().removeXAxis(axis);
            }
            
            // The X axis carries the numeric loss values, with a major tick every 10 units.
            NumberAxis xAxis = new NumberAxis();
            xAxis.setTitle(this.getResources().getString(R.string.label_lostpackagesbylayer));
            xAxis.setMajorTickFrequency(10.0);
            
            AxisStyle xAxisStyle = xAxis.getStyle();
            xAxisStyle.setLineColor(this.getResources().getColor(R.color.gray));
            
            AxisTitleStyle xAxisTitleStyle = xAxisStyle.getTitleStyle();
            xAxisTitleStyle.setMargin(0);
            xAxisTitleStyle.setPadding(0);
            xAxisTitleStyle.setPosition(Title.Position.BOTTOM_OR_LEFT);
            xAxisTitleStyle.setTextColor(this.getResources().getColor(R.color.gray));
            xAxisTitleStyle.setTextSize(12f);
            xAxisStyle.setTitleStyle(xAxisTitleStyle);
            
            TickStyle xTickStyle = xAxisStyle.getTickStyle();
            xTickStyle.setLabelColor(this.getResources().getColor(R.color.gray));
            xTickStyle.setLabelTextSize(11f);
            xAxisStyle.setTickStyle(xTickStyle);
            
            xAxis.setStyle(xAxisStyle);
            
            this.shinobiChart.getShinobiChart().addXAxis(xAxis);
            
                
            /**
             * #### Y Axis ##########################################
             * configuration
             */
            for(Axis axis : this.shinobiChart.getShinobiChart().getAllYAxes()) {
                this.shinobiChart.getShinobiChart().removeYAxis(axis);
            }
                
            // The Y axis holds one category per range label, so the bars run horizontally. Its
            // line is transparent, so only its labels and title show.
            CategoryAxis yAxis = new CategoryAxis();
            yAxis.setTitle(this.getResources().getString(R.string.label_percent));
                
            AxisStyle yAxisStyle = yAxis.getStyle();
            yAxisStyle.setLineColor(this.getResources().getColor(R.color.transparent));
                
            AxisTitleStyle yAxisTitleStyle = yAxisStyle.getTitleStyle();
            yAxisTitleStyle.setMargin(4);
            yAxisTitleStyle.setPadding(0);
            yAxisTitleStyle.setPosition(Title.Position.CENTER);
            yAxisTitleStyle.setTextColor(this.getResources().getColor(R.color.gray));
            yAxisTitleStyle.setTextSize(12f);
            yAxisStyle.setTitleStyle(yAxisTitleStyle);
                
            TickStyle yTickStyle = yAxisStyle.getTickStyle();
            yTickStyle.setLabelColor(this.getResources().getColor(R.color.gray));
            yTickStyle.setLabelTextSize(11f);
            yAxisStyle.setTickStyle(yTickStyle);
            
            yAxis.setStyle(yAxisStyle);
                
            this.shinobiChart.getShinobiChart().addYAxis(yAxis);
                
            /**
             * left separator
             */
            BarSeries serieSeparator = new BarSeries();
            // Both series share stack id 0, so each range's two bars are drawn end to end instead
            // of side by side. This first series holds the measured values in dark gray.
            serieSeparator.setStackId(0);
                
            DataAdapter<Double, String> separatorDataAdapter = new SimpleDataAdapter<Double, String>();
            // X value (Percent value)
            separatorDataAdapter.addAll(this.distributePackageLossValues(false, maxRange));
            serieSeparator.setDataAdapter(separatorDataAdapter);
                
            BarSeriesStyle lineSeparatorStyle = (BarSeriesStyle) serieSeparator.getStyle();
            lineSeparatorStyle.setAreaColor(this.getResources().getColor(R.color.grayDark));
            lineSeparatorStyle.setAreaColorBelowBaseline(this.getResources().getColor(R.color.grayDark));
            lineSeparatorStyle.setAreaColorGradient(this.getResources().getColor(R.color.grayDark));
            lineSeparatorStyle.setAreaColorGradientBelowBaseline(this.getResources().getColor(R.color.grayDark));
            lineSeparatorStyle.setLineShown(false);
            serieSeparator.setStyle(lineSeparatorStyle);
                
            /**
             * right separator
             */
            BarSeries serieSeparator2 = new BarSeries();
            // This second series holds, for each range, the distance from the measured value up to
            // maxRange, drawn in light gray. Example: with maxRange 7.5, a range valued 3.0 gets
            // 4.5 here, so the row totals 7.5 like every other row.
            serieSeparator2.setStackId(0);
                
            DataAdapter<Double, String> separator2DataAdapter = new SimpleDataAdapter<Double, String>();
            // X value (Percent value)
            separator2DataAdapter.addAll(this.distributePackageLossValues(true, maxRange));
            serieSeparator2.setDataAdapter(separator2DataAdapter);
                
            BarSeriesStyle lineSeparator2Style = (BarSeriesStyle) serieSeparator2.getStyle();
            lineSeparator2Style.setAreaColor(this.getResources().getColor(R.color.grayLight));
            lineSeparator2Style.setAreaColorBelowBaseline(this.getResources().getColor(R.color.grayLight));
            lineSeparator2Style.setAreaColorGradient(this.getResources().getColor(R.color.grayLight));
            lineSeparator2Style.setAreaColorGradientBelowBaseline(this.getResources().getColor(R.color.grayLight));
            lineSeparator2Style.setLineShown(false);
            serieSeparator2.setStyle(lineSeparator2Style);
                
            // The chart background is made transparent so the fragment's layout shows through
            // behind the bars.
            ChartStyle graphicStyle = this.shinobiChart.getShinobiChart().getStyle();
            graphicStyle.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            
            this.shinobiChart.getShinobiChart().setStyle(graphicStyle);
            this.shinobiChart.getShinobiChart().addSeries(serieSeparator);
            this.shinobiChart.getShinobiChart().addSeries(serieSeparator2);
    }
    
    /**
     * Builds one data point per range, in the list's order. The x value is the measured loss, or
     * maxBarValue minus it when createInverseLine is true; the y value is the range label with
     * each hyphen widened to " - ". Example: with maxBarValue 7.5, a range "10-20" valued 3.0
     * yields (3.0, "10 - 20") normally and (4.5, "10 - 20") inverted.
     */
    @SuppressWarnings("rawtypes")
    private List<Data<Double, String>> distributePackageLossValues(boolean createInverseLine, double maxBarValue) {
        List<Data<Double, String>> listOfReturn = new ArrayList<Data<Double,String>>();
        for(int cont = 0; cont < ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().size(); cont++) {
            // The inverse values are nonnegative only when maxBarValue is at least every value.
            // renderizeChart ensures this by passing the maximum it computed over the same list.
            listOfReturn.add(new DataPoint(createInverseLine ? maxBarValue - ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().get(cont).getValue() 
                    : ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().get(cont).getValue(), 
                    ((QualityMapChartActivity)getActivity()).getRegionAvgPerAsnAndLocation().getPackageLoss().get(cont).getRange().replace("-", " - ")));
        }
        
        return listOfReturn;
    }
}
