/*
 * Shows the upload and download jitter of the host activity's current test, as two text labels and
 * a chart with four line series. onCreateView inflates the layout and either reuses a ChartView
 * that the activity retained across a configuration change or keeps the inflated one, then calls
 * renderizeChart. renderizeChart rebuilds the axes, adapters and series from the activity's data
 * sets. updateChart later swaps only the data adapters and the y tick on the existing series, so
 * it depends on renderizeChart having run first. onPause and onResume forward to the chart view,
 * and onDestroy detaches it from its parent.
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

public class CheckJitterFragment extends Fragment{
	/**
	 * Host activity that supplies both jitter data sets. onCreateView casts getActivity() to this
	 * type, so the fragment can only be attached to such an activity.
	 */
	private SimetActionBarActivity context;
	private ViewGroup rootView;
	private TextView frag_checkjitter_avgupload;
	private TextView frag_checkjitter_avgdownload;
	/**
	 * The chart view from the layout, or the retained one swapped in by onCreateView.
	 */
	private ChartView shinobiChart = null;
    
	// The chart uses a SimpleDataAdapter as the data source
	private SimpleDataAdapter<Double, Double> downloadDataAdapter;
	/**
	 * Each adapter is shared by a filled series and a line series, so both draw the same points.
	 * updateChart replaces both adapters with fresh ones.
	 */
	private SimpleDataAdapter<Double, Double> uploadDataAdapter;

	// The LineSeries in the chart
	private LineSeries downloadSeries;
	private LineSeries uploadSeries;
	
	/**
	 * Outline-only series with no fill, added after the gradient-filled series.
	 */
	private LineSeries downloadSeriesLine;
	private LineSeries uploadSeriesLine;
	
	// The XAxis for the chart
	private NumberAxis xAxis;
	private AxisStyle xStyle;
	private AxisTitleStyle titleStyle;
	private TickStyle tickStyle;
	
	// The YAxis for the chart
	private NumberAxis yAxis;
	private AxisStyle yStyle;
	
	private LineSeriesStyle lineSeriesStyle;
	
	private ChartStyle chartStyle;
	
	/**
	 * Axes found on the chart before renderizeChart removes them.
	 */
	private List<Axis<?, ?>> xaxis;
	private List<Axis<?, ?>> yaxis;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_checkjitter, container, false);
		
		context = (SimetActionBarActivity) getActivity();
		
		frag_checkjitter_avgupload = (TextView) rootView.findViewById(R.id.frag_checkjitter_avgupload);
		frag_checkjitter_avgdownload = (TextView) rootView.findViewById(R.id.frag_checkjitter_avgdownload);
		shinobiChart = (ChartView) rootView.findViewById(R.id.frag_checkjitter_chart);
		
		// The activity may have retained a ChartView from before a configuration change. Any other
		// retained object, or none, leads to the inflated chart being configured.
		Object temp = getActivity().getLastNonConfigurationInstance();
		ChartView reused = null;
		if(temp != null && temp instanceof ChartView){
			reused = (ChartView) temp;
		}
		if(reused == null){
			renderizeChart();
		}else{
			// The retained chart takes the inflated chart's place in the same parent view.
			ViewGroup parent = (ViewGroup) shinobiChart.getParent();
			parent.removeView(shinobiChart);
			parent.addView(reused);
			shinobiChart = reused;
		}
		
		// This runs even when renderizeChart already ran above, so the chart gets configured
		// twice. Series and axes are replaced each time.
		renderizeChart();
		
		return rootView;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Detaching the chart from its parent lets a retained instance be added to a new layout
		// later.
		if(((ViewGroup) shinobiChart.getParent()) != null)
			((ViewGroup) shinobiChart.getParent()).removeView(shinobiChart);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(shinobiChart != null){
			// Pause and resume are forwarded to the chart view; the null check covers a fragment
			// whose view was never created.
			shinobiChart.onPause();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(shinobiChart != null){
			shinobiChart.onResume();
		}
	}
	
	
	/**
	 * Clears the existing axes and series, then builds new ones and adds four series. Index order 0 download
	 * fill, 1 upload fill, 2 download line, 3 upload line is what updateChart relies on.
	 */
	private void renderizeChart(){
		// Each label shows the jitter from SimetCalculator divided by 1000 with two decimals.
		// String.format uses the default locale, so the decimal separator can be a comma.
		frag_checkjitter_avgupload.setText(String.format("%.2f ms", SimetCalculator.getJitter2(context.getUpJitterDataSet())/1000.0));		
		frag_checkjitter_avgdownload.setText(String.format("%.2f ms", SimetCalculator.getJitter2(context.getDownJitterDataSet())/1000.0));
		
		float[] downMillis = ChartAdapter.formatTime3(context.getDownJitterDataSet());
		float[] upMillis = ChartAdapter.formatTime3(context.getUpJitterDataSet());
		
		// The maximum is taken over both arrays so that one y scale fits both series. With both
		// arrays empty it stays at Double.MIN_VALUE.
		double maximo = Double.MIN_VALUE;
		
		for(int i = 0; i < downMillis.length; i++){
			if(maximo < downMillis[i]){
				maximo = downMillis[i];
			}
		}
		
		for(int i = 0; i < upMillis.length; i++){
			if(maximo < upMillis[i]){
				maximo = upMillis[i];
			}
		}
		
		// The y tick is about a fifth of the maximum, in steps of 0.002. For example, a maximum of
		// 37.5 gives round(3750) * 2 / 1000 = 7.5, which yields five ticks. A maximum of
		// Double.MIN_VALUE rounds to a tick of 0.0.
		double default_tick = ((long)Math.round(maximo/10 *1000)*2)/1000.0;
		
		xaxis = shinobiChart.getShinobiChart().getAllXAxes();
		 
		for (Axis<?, ?> axis : xaxis) {
			shinobiChart.getShinobiChart().removeXAxis(axis);
		}
		
		// X values are sample indices, so a tick every 1.0 marks each sample.
		xAxis = new NumberAxis();
		xAxis.setTitle(getResources().getString(R.string.label_timeaxis));
		xAxis.setMajorTickFrequency(1.0);
		
		xStyle = xAxis.getStyle();
		xStyle.setLineColor(getResources().getColor(R.color.gray));
		
		titleStyle = xStyle.getTitleStyle();
		titleStyle.setMargin(0f);
		titleStyle.setPadding(0f);
		titleStyle.setPosition(Title.Position.CENTER);
		titleStyle.setTextColor(getResources().getColor(R.color.gray));
		titleStyle.setTextSize(12f);
		xStyle.setTitleStyle(titleStyle);
		
		tickStyle = xStyle.getTickStyle();
		tickStyle.setLabelColor(getResources().getColor(R.color.gray));
		tickStyle.setLabelTextSize(11f);
		xStyle.setTickStyle(tickStyle);
		
		xAxis.setStyle(xStyle);
		shinobiChart.getShinobiChart().addXAxis(xAxis);
		 
		// The y axes are replaced in the same way as the x axes above.
		yaxis = shinobiChart.getShinobiChart().getAllYAxes();
		 
		for (Axis<?, ?> axis : yaxis) {
			shinobiChart.getShinobiChart().removeYAxis(axis);
		}
		 
		yAxis = new NumberAxis();
		yAxis.setTitle(getResources().getString(R.string.label_jitteraxis));
		// Tick spacing derived from the largest sample of both series.
		yAxis.setMajorTickFrequency(default_tick);
		
		yStyle = yAxis.getStyle();
		// The y axis line is hidden by the transparent color, while gridlines are turned on
		// further below.
		yStyle.setLineColor(getResources().getColor(R.color.transparent));
		
		titleStyle = yStyle.getTitleStyle();
		titleStyle.setMargin(4f);
		titleStyle.setPadding(0f);
		titleStyle.setPosition(Title.Position.CENTER);
		titleStyle.setTextColor(getResources().getColor(R.color.gray));
		titleStyle.setTextSize(12f);
		yStyle.setTitleStyle(titleStyle);
		
		tickStyle = yStyle.getTickStyle();
		tickStyle.setLabelColor(getResources().getColor(R.color.gray));
		tickStyle.setLabelTextSize(11f);
		yStyle.setTickStyle(tickStyle);

		yAxis.setStyle(yStyle);
		shinobiChart.getShinobiChart().addYAxis(yAxis);

		// Instanciate a new SimpleDataAdapter
		downloadDataAdapter = new SimpleDataAdapter<Double, Double>();

		// Add a few data points to the data adapter
		for (int i = 0; i < downMillis.length; i++) {
			// Point i has x = i and y = downMillis[i], so sample order is plotted left to right.
			downloadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(downMillis[i])));
		}
		
		downloadSeries = new LineSeries();
		downloadSeriesLine = new LineSeries();
		
		downloadSeries.setDataAdapter(downloadDataAdapter);
		downloadSeriesLine.setDataAdapter(downloadDataAdapter);
		
		// The filled series draws a gradient from the translucent blue to transparent, both above
		// and below the baseline.
		lineSeriesStyle = (LineSeriesStyle) downloadSeries.getStyle();
		lineSeriesStyle.setLineShown(true);
		lineSeriesStyle.setLineWidth(3.f);
		lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
		lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
		lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineBlue));
		lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineBlue));
		lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
		lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
		downloadSeries.setStyle(lineSeriesStyle);
		
		lineSeriesStyle = (LineSeriesStyle) downloadSeriesLine.getStyle();
		lineSeriesStyle.setLineShown(true);
		lineSeriesStyle.setLineWidth(3.f);
		lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
		lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
		downloadSeriesLine.setStyle(lineSeriesStyle);
		
		// uploadDataAdapter
		// Instanciate a new SimpleDataAdapter
		uploadDataAdapter = new SimpleDataAdapter<Double, Double>();

		// Add a few data points to the data adapter
		for (int i = 0; i < upMillis.length; i++) {
			uploadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(upMillis[i])));
		}
		
		uploadSeries = new LineSeries();
		uploadSeriesLine = new LineSeries();
		
		uploadSeries.setDataAdapter(uploadDataAdapter);
		uploadSeriesLine.setDataAdapter(uploadDataAdapter);
		
		
		// Upload series are styled like the download ones but in green.
		lineSeriesStyle = (LineSeriesStyle) uploadSeries.getStyle();
		lineSeriesStyle.setLineShown(true);
		lineSeriesStyle.setLineWidth(3.f);
		lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
		lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
		lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineGreen));
		lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineGreen));
		lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
		lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
		uploadSeries.setStyle(lineSeriesStyle);
		
		lineSeriesStyle = (LineSeriesStyle) uploadSeriesLine.getStyle();
		lineSeriesStyle.setLineShown(true);
		lineSeriesStyle.setLineWidth(3.f);
		lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
		lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
		uploadSeriesLine.setStyle(lineSeriesStyle);
		
		chartStyle = shinobiChart.getShinobiChart().getStyle();
		chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
		shinobiChart.getShinobiChart().setStyle(chartStyle);
		// getYAxis refers to the axis added just above.
		shinobiChart.getShinobiChart().getYAxis().getStyle().getGridlineStyle().setGridlinesShown(true);
	
		// Series are removed from the head one at a time until none remain. The chart then holds
		// exactly the four series added below, in the order that updateChart indexes.
		while(!shinobiChart.getShinobiChart().getSeries().isEmpty()){
			shinobiChart.getShinobiChart().removeSeries(shinobiChart.getShinobiChart().getSeries().get(0));
		}
		
		shinobiChart.getShinobiChart().addSeries(downloadSeries);
		shinobiChart.getShinobiChart().addSeries(uploadSeries);
		
		shinobiChart.getShinobiChart().addSeries(downloadSeriesLine);
		shinobiChart.getShinobiChart().addSeries(uploadSeriesLine);
	}
	
	/**
	 * Requires renderizeChart to have run, because it uses yAxis and casts the series at indices 0
	 * to 3. It rebuilds both adapters from the current data sets and gives each adapter to its
	 * filled and line series, without touching styles or axes.
	 */
	public void updateChart(){
		frag_checkjitter_avgupload.setText(String.format("%.2f ms", SimetCalculator.getJitter2(context.getUpJitterDataSet())/1000.0));		
		frag_checkjitter_avgdownload.setText(String.format("%.2f ms", SimetCalculator.getJitter2(context.getDownJitterDataSet())/1000.0));
		
		float[] downMillis = ChartAdapter.formatTime3(context.getDownJitterDataSet());
		float[] upMillis = ChartAdapter.formatTime3(context.getUpJitterDataSet());
		
		// Same maximum search as in renderizeChart, with the same result of Double.MIN_VALUE when
		// no samples exist.
		double maximo = Double.MIN_VALUE;
		
		for(int i = 0; i < downMillis.length; i++){
			if(maximo < downMillis[i]){
				maximo = downMillis[i];
			}
		}
		
		for(int i = 0; i < upMillis.length; i++){
			if(maximo < upMillis[i]){
				maximo = upMillis[i];
			}
		}
		
		// Same tick formula as renderizeChart: a maximum of 12.0 gives round(1200) * 2 / 1000 =
		// 2.4.
		double default_tick = ((long)Math.round(maximo/10 *1000)*2)/1000.0;
		
		downloadDataAdapter = new SimpleDataAdapter<Double, Double>();
		// Add a few data points to the data adapter
		for (int i = 0; i < downMillis.length; i++) {
			downloadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(downMillis[i])));
		}
		
		uploadDataAdapter = new SimpleDataAdapter<Double, Double>();
		// Add a few data points to the data adapter
		for (int i = 0; i < upMillis.length; i++) {
			uploadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(upMillis[i])));
		}
		
		// Only the tick frequency of the existing y axis changes; its title and style are kept.
		yAxis.setMajorTickFrequency(default_tick);
		
		((Series<DataPoint<Double, Double>>)shinobiChart.getShinobiChart().getSeries().get(0)).setDataAdapter(downloadDataAdapter);
		((Series<DataPoint<Double, Double>>)shinobiChart.getShinobiChart().getSeries().get(1)).setDataAdapter(uploadDataAdapter);
		((Series<DataPoint<Double, Double>>)shinobiChart.getShinobiChart().getSeries().get(2)).setDataAdapter(downloadDataAdapter);
		((Series<DataPoint<Double, Double>>)shinobiChart.getShinobiChart().getSeries().get(3)).setDataAdapter(uploadDataAdapter);
		
		// A redraw is requested after both the adapters and the tick have been replaced, so one
		// redraw shows both changes.
		shinobiChart.getShinobiChart().redrawChart();
	}
}
