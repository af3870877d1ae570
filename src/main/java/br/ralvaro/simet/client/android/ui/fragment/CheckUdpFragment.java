/*
 * Shows UDP throughput results for upload and download as four labels (median and average of each
 * data set) and a line chart that plots both sets against their sample index. onCreateView binds
 * the views and either keeps the layout's ChartView or swaps in one the activity retained across a
 * configuration change. It then calls renderizeChart, which rebuilds the axes and the four series
 * from the host activity's current data sets. updateChart later refreshes the labels and data in
 * place, reusing the yAxis field and the series positions that renderizeChart set up, so
 * renderizeChart must have run first. The lifecycle overrides pass pause and resume on to the
 * chart and detach it from its parent on destroy.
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
import com.rentavan.charts.GridlineStyle;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;
import com.rentavan.charts.Title;

import java.util.Iterator;
import java.util.List;

/**
 * Must be hosted by a SimetActionBarActivity: onCreateView casts getActivity() to it, and every
 * refresh reads the UDP data sets from that activity.
 */
public class CheckUdpFragment extends Fragment {
  private SimetActionBarActivity context;
  private ViewGroup rootView;
  /**
   * Starts null, so onPause and onResume skip the chart until onCreateView has found or restored
   * one.
   */
  private ChartView shinobiChart = null;
  // Vars labels dos throughputs UDP;
  private TextView frag_checkudp_avgupload, frag_checkudp_medianupload;
  private TextView frag_checkudp_avgdownload, frag_checkudp_mediandownload;

  // Vars para configuracao shinobi
  private SimpleDataAdapter<Double, Double> downloadDataAdapter;
  /**
   * downloadSeries draws the gradient-filled area and downloadSeriesLine draws the plain line over
   * the same points; the upload pair below follows the same split.
   */
  private LineSeries downloadSeries, downloadSeriesLine;
  private ChartStyle chartStyle;
  private AxisStyle xStyle, yStyle;
  private TickStyle tickStyle;
  private AxisTitleStyle titleStyle;
  private LineSeriesStyle lineSeriesStyle;
  private SimpleDataAdapter<Double, Double> uploadDataAdapter;
  private LineSeries uploadSeries, uploadSeriesLine;
  private List<Axis<?, ?>> xaxis, yaxis;
  /**
   * yAxis holds the NumberAxis created by the latest renderizeChart call; updateChart changes its
   * tick spacing directly through this field.
   */
  private NumberAxis xAxis, yAxis;



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    rootView = (ViewGroup) inflater.inflate(R.layout.frag_checkudp, container, false);

    context = (SimetActionBarActivity) getActivity();
    frag_checkudp_avgupload = (TextView) rootView.findViewById(R.id.frag_checkudp_avgupload);
    frag_checkudp_avgdownload = (TextView) rootView.findViewById(R.id.frag_checkudp_avgdownload);
    frag_checkudp_medianupload = (TextView) rootView.findViewById(R.id.frag_checkudp_medianupload);
    frag_checkudp_mediandownload = (TextView) rootView.findViewById(R.id.frag_checkudp_mediandownload);

    shinobiChart = (ChartView) rootView.findViewById(R.id.frag_checkudp_chart);

    // Whatever the activity retained before its last configuration change; only a ChartView is
    // reused, and any other object is ignored.
    Object data = getActivity().getLastNonConfigurationInstance();
    ChartView oldChart = null;
    if (data != null && data instanceof ChartView) {
      oldChart = (ChartView) data;
    }

    if (oldChart == null) {
      renderizeChart();
    } else {
      // Puts the retained chart into the same parent in place of the freshly inflated one, so the
      // old chart instance lives on in the new layout and shinobiChart points at it from here on.
      ViewGroup vg = (ViewGroup) shinobiChart.getParent();
      vg.removeView(shinobiChart);
      vg.addView(oldChart);
      shinobiChart = oldChart;
    }

    // This runs on both branches, so on a fresh view renderizeChart executes twice; each pass
    // removes all existing axes and series first.
    renderizeChart();

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches the chart from its layout, because an Android view that still has a parent cannot
    // be added to another ViewGroup, which the restore path in onCreateView does with a retained
    // chart.
    ViewGroup vg = (ViewGroup) (shinobiChart.getParent());
    if (vg != null) {
      vg.removeView(shinobiChart);
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    if (shinobiChart != null) {
      // Passes the fragment's pause on to the chart view; the null check covers the field still
      // being unset.
      shinobiChart.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (shinobiChart != null) {
      shinobiChart.onResume();
    }
  }

  /**
   * Metodo para aplicar as configuracoes iniciais ao shinobi
   */
  private void renderizeChart() {

    // Inicializan labels UDP
    frag_checkudp_medianupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultUdp(context.getUpUdpDataSet())));
    // Median and average are computed by SimetCalculator over the whole data set and formatted by
    // SimetUnitConverter; updateChart repeats these same four lines.
    frag_checkudp_avgupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp(context.getUpUdpDataSet())));

    frag_checkudp_mediandownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultUdp(context.getDownUdpDataSet())));
    frag_checkudp_avgdownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp(context.getDownUdpDataSet())));

    ////////////////////// Inicializar chart /////////////////

    // Obter os valores a ser mostrados no chart
    float[] downladUdpDataArray = ChartAdapter.formatUdp(context.getDownUdpDataSet());
    // formatUdp yields one float per sample, and below each array index becomes the X value of its
    // point, so X counts sample positions starting at 0.
    float[] uploadUdpDataArray = ChartAdapter.formatUdp(context.getUpUdpDataSet());

    // obter maior valor para ajustar eixo Y
    double maxYvalue = Double.MIN_VALUE;
    // Takes the largest value across both arrays, so a single Y scale fits download and upload
    // together.
    for (int i = 0; i < downladUdpDataArray.length; i++) {
      if (maxYvalue < downladUdpDataArray[i])
        maxYvalue = downladUdpDataArray[i];
    }
    for (int i = 0; i < uploadUdpDataArray.length; i++) {
      if (maxYvalue < uploadUdpDataArray[i])
        maxYvalue = uploadUdpDataArray[i];
    }
    // Maximo sera o maior valor / 10
    long maxVisibleValueAxisY = Math.round(((maxYvalue / 10) * 1000));
    // Aumenta o valor em dobro
    maxVisibleValueAxisY = (maxVisibleValueAxisY * 2) / 1000;

    // Inicializar eixo X
    xaxis = (List<Axis<?, ?>>) shinobiChart.getShinobiChart().getAllXAxes();
    // Removes every existing X axis before adding the new one, so repeated calls (the double call
    // in onCreateView, or a retained chart) do not stack axes.
    Iterator<Axis<?, ?>> iterator = xaxis.iterator();
    while (iterator.hasNext()) {
      Axis<?, ?> axis = iterator.next();
      shinobiChart.getShinobiChart().removeXAxis(axis);
    }
    xAxis = new NumberAxis();
    xAxis.setTitle(getResources().getString(R.string.label_timeaxis));
    // Places one major tick per sample index.
    xAxis.setMajorTickFrequency(1.0d);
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

    // Inicializar eixo Y
    yaxis = (List<Axis<?, ?>>) shinobiChart.getShinobiChart().getAllYAxes();
    // Clears the Y axes in the same way before the new one is added.
    iterator = yaxis.iterator();
    while (iterator.hasNext()) {
      Axis<?, ?> axis = iterator.next();
      shinobiChart.getShinobiChart().removeYAxis(axis);
    }
    yAxis = new NumberAxis();
    yAxis.setTitle(getResources().getString(R.string.label_throughputaxis));
    // Uses the tick spacing derived from the data maximum above.
    yAxis.setMajorTickFrequency((double) maxVisibleValueAxisY);
    yStyle = yAxis.getStyle();
    // Makes the axis line transparent, so only its title, tick labels and gridlines show.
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

    // adaptador para os dados do download direto da medicao
    downloadDataAdapter = new SimpleDataAdapter<Double, Double>();
    for (int i = 0; i < downladUdpDataArray.length; i++) {
      downloadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(downladUdpDataArray[i])));
    }
    downloadSeries = new LineSeries();
    downloadSeriesLine = new LineSeries();

    // Both series share one adapter, so they plot identical points, once as a filled area and once
    // as a line.
    downloadSeries.setDataAdapter(downloadDataAdapter);
    downloadSeriesLine.setDataAdapter(downloadDataAdapter);

    // Configurar osstyle da serie no degrade da linha
    lineSeriesStyle = (LineSeriesStyle) downloadSeries.getStyle();
    lineSeriesStyle.setLineShown(true);
    lineSeriesStyle.setLineWidth(3f);
    lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
    lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
    lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineBlue));
    lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineBlue));
    lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
    lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
    downloadSeries.setStyle(lineSeriesStyle);
    // Configurar o style da serie na linha
    lineSeriesStyle = (LineSeriesStyle) downloadSeriesLine.getStyle();
    lineSeriesStyle.setLineShown(true);
    lineSeriesStyle.setLineWidth(3f);
    lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineBlue));
    lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
    downloadSeriesLine.setStyle(lineSeriesStyle);

    // adaptador para os dados do upload
    uploadDataAdapter = new SimpleDataAdapter<Double, Double>();
    // Builds the upload data with the same index-to-X mapping as download, styled in green instead
    // of blue.
    for (int i = 0; i < uploadUdpDataArray.length; i++) {
      uploadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(uploadUdpDataArray[i])));
    }
    uploadSeries = new LineSeries();
    uploadSeriesLine = new LineSeries();

    uploadSeries.setDataAdapter(uploadDataAdapter);
    uploadSeriesLine.setDataAdapter(uploadDataAdapter);

    // Configurar o style da serie no degrade da linha
    lineSeriesStyle = (LineSeriesStyle) uploadSeries.getStyle();
    lineSeriesStyle.setLineShown(true);
    lineSeriesStyle.setLineWidth(3f);
    lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
    lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
    lineSeriesStyle.setAreaColor(getResources().getColor(R.color.transparentchartLineGreen));
    lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.transparentchartLineGreen));
    lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
    lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));
    uploadSeries.setStyle(lineSeriesStyle);
    // Configurar o style da serie na linha
    lineSeriesStyle = (LineSeriesStyle) uploadSeriesLine.getStyle();
    lineSeriesStyle.setLineShown(true);
    lineSeriesStyle.setLineWidth(3f);
    lineSeriesStyle.setLineColor(getResources().getColor(R.color.chartLineGreen));
    lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);

    uploadSeriesLine.setStyle(lineSeriesStyle);

    // Configruar background do chart
    chartStyle = shinobiChart.getShinobiChart().getStyle();
    // The transparent background lets the layout behind the chart show through.
    chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
    shinobiChart.getShinobiChart().setStyle(chartStyle);

    // Configurar as linhas da guia do chart
    Axis<?, ?> yAxis = shinobiChart.getShinobiChart().getYAxis();
    // Turns gridlines on through the style of the axis that getYAxis returns; this local yAxis
    // shadows the field of the same name.
    GridlineStyle yAxisGridlineStyle = yAxis.getStyle().getGridlineStyle();
    yAxisGridlineStyle.setGridlinesShown(true);

    // ajustar as series
    while (!shinobiChart.getShinobiChart().getSeries().isEmpty()) {
      shinobiChart.getShinobiChart().removeSeries(shinobiChart.getShinobiChart().getSeries().get(0));
    }
    // Order matters: updateChart addresses the series by index, 0 download area, 1 upload area, 2
    // download line, 3 upload line.
    shinobiChart.getShinobiChart().addSeries(downloadSeries);
    shinobiChart.getShinobiChart().addSeries(uploadSeries);
    shinobiChart.getShinobiChart().addSeries(downloadSeriesLine);
    shinobiChart.getShinobiChart().addSeries(uploadSeriesLine);
  }

  /**
   * Metodo para atualizar dados do grafico quando são recebidos valores atualizados dos valores dos throughputs.
   */
  public void updateChart() {
    // atualizando dados dos textviews
    frag_checkudp_medianupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultUdp(context.getUpUdpDataSet())));
    frag_checkudp_avgupload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp(context.getUpUdpDataSet())));

    frag_checkudp_mediandownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultUdp(context.getDownUdpDataSet())));
    frag_checkudp_avgdownload.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp(context.getDownUdpDataSet())));

    // obter os valores a serem mostrados no chart
    float[] downladUdpDataArray = ChartAdapter.formatUdp(context.getDownUdpDataSet());
    // Recomputes the arrays, the Y maximum and the tick spacing exactly as renderizeChart does;
    // keep both calculations in step when changing either.
    float[] uploadUdpDataArray = ChartAdapter.formatUdp(context.getUpUdpDataSet());

    // obter maior valor para ajustar no eixo Y
    double maxYvalue = Double.MIN_VALUE;
    for (int i = 0; i < downladUdpDataArray.length; i++) {
      if (maxYvalue < downladUdpDataArray[i])
        maxYvalue = downladUdpDataArray[i];
    }
    for (int i = 0; i < uploadUdpDataArray.length; i++) {
      if (maxYvalue < uploadUdpDataArray[i])
        maxYvalue = uploadUdpDataArray[i];
    }
    long maxVisibleValueAxisY = Math.round(((maxYvalue / 10) * 1000));
    maxVisibleValueAxisY = (maxVisibleValueAxisY * 2) / 1000;

    // Inicializar conjuntos de dados do download
    downloadDataAdapter = new SimpleDataAdapter<Double, Double>();
    for (int i = 0; i < downladUdpDataArray.length; i++) {
      downloadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(downladUdpDataArray[i])));
    }
    // Inicializar conjuntos de dados de upload
    uploadDataAdapter = new SimpleDataAdapter<Double, Double>();
    for (int i = 0; i < uploadUdpDataArray.length; i++) {
      uploadDataAdapter.add(new DataPoint<Double, Double>(Double.valueOf(i), Double.valueOf(uploadUdpDataArray[i])));
    }
    // Sets the spacing on the field yAxis, the NumberAxis from renderizeChart; that field stays
    // null until renderizeChart has run.
    yAxis.setMajorTickFrequency((double) maxVisibleValueAxisY);

    ((Series<?>) shinobiChart.getShinobiChart().getSeries().get(0)).setDataAdapter(downloadDataAdapter);
    ((Series<?>) shinobiChart.getShinobiChart().getSeries().get(1)).setDataAdapter(uploadDataAdapter);
    ((Series<?>) shinobiChart.getShinobiChart().getSeries().get(2)).setDataAdapter(downloadDataAdapter);
    ((Series<?>) shinobiChart.getShinobiChart().getSeries().get(3)).setDataAdapter(uploadDataAdapter);
    // Redraws once, after all four series got their new adapters, so the new points and tick
    // spacing appear together.
    shinobiChart.getShinobiChart().redrawChart();
  }
}
