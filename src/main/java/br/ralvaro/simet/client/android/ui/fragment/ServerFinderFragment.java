/*
 * Lets the user pick a measurement server from a spinner and draws a horizontal bar chart of each
 * server's test result in milliseconds, taking both the server list and the selection state from
 * the hosting TestRunnerActivity. onCreateView wires up the spinner, its arrow icon and the chart.
 * It then either renders the chart or swaps in a ChartView retained across a configuration change;
 * updatedServersData later refills the spinner entries. renderizeChart reads context, which
 * onCreateView sets, so it must run after the view exists. The chosen server is written back to
 * the activity through setSeverChoiceUser, with null standing for the automatic entry.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.ui.testRunner.TestRunnerActivity;
import br.ralvaro.simet.client.android.ui.view.CustomSpinner;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;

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

public class ServerFinderFragment extends Fragment {

    private ViewGroup rootView;
    private ImageView frag_starttest_spinnericon;
    private CustomSpinner frag_starttest_serverbtn;
    private ProgressBar frag_serverfinder_loading;
    private ArrayAdapter<String> serversSpinnerArrayAdapter;

    //Chart
	private TestRunnerActivity context;
	private ChartView shinobiChart;
	private NumberAxis xAxis;
	private CategoryAxis yAxis;
	private BarSeries series;
	private DataAdapter<Double, String> adapter;
	private BarSeriesStyle barSeriesStyle;
	private ChartStyle chartStyle;
	
	
	/**
	 * Second bar series stacked on the main one; it holds each server's remaining distance to the
	 * longest result, so every bar reaches the same length.
	 */
	private BarSeries shadows;
	private DataAdapter<Double, String> shadowAdapter;
	private BarSeriesStyle shadowSeriesStyle;
	
	private AxisTitleStyle titleStyle;
	private TickStyle tickStyle;
	private AxisStyle xStyle;
	private AxisStyle yStyle;
	/**
	 * Axes found on the chart before renderizeChart replaces them, kept so that each one can be
	 * removed.
	 */
	private List<Axis<?, ?>> xaxis;
	private List<Axis<?, ?>> yaxis;
    /**
     * Position of the last spinner selection, written by the item-selected listener.
     */
    private int providerIndex;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.frag_serverfinder, container, false);

        //Carregando o layout
    	context = (TestRunnerActivity) getActivity();
        rootView = view;

        frag_serverfinder_loading	= (ProgressBar) view.findViewById(R.id.frag_serverfinder_loading);
        frag_starttest_spinnericon = (ImageView) view.findViewById(R.id.frag_starttest_spinnericon);
	
	 	//Carregando o spinner dos servidores
        serversSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.helper_spinneritem, ((TestRunnerActivity) getActivity()).getServerListNames());
        serversSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frag_starttest_serverbtn = (CustomSpinner) view.findViewById(R.id.frag_starttest_serverbtn);
        frag_starttest_serverbtn.setAdapter(serversSpinnerArrayAdapter);

        frag_starttest_serverbtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,View selectedView,int pos, long id) {
                frag_starttest_spinnericon.setImageResource(R.drawable.ic_expand_w);

                providerIndex = pos;
                // Seção - SERVIDOR
                if (frag_starttest_serverbtn.getSelectedItem().toString().equals(getResources().getString(R.string.label_automatic))){
                    Log.i("SimetMobile", "Escolheu o automatico");
                    ((TestRunnerActivity) getActivity()).setSeverChoiceUser(null);
                }else{
                    Log.i("SimetMobile", "Nome do servidor escolhido -> " + ((TestRunnerActivity) getActivity()).getServerList().get(pos).getDescription());
                    ((TestRunnerActivity) getActivity()).setSeverChoiceUser(((TestRunnerActivity) getActivity()).getServerList().get(pos));
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        frag_starttest_serverbtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only down and up change the arrow icon; returning false leaves the event
                // unconsumed, so the spinner still handles the touch and opens.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    frag_starttest_spinnericon.setImageResource(R.drawable.ic_colapse_w);
                }else if (event.getAction()==MotionEvent.ACTION_DOWN){
                    frag_starttest_spinnericon.setImageResource(R.drawable.ic_expand_w);
                }
                return false;
            }
        });
        // The CustomSpinner open and close callbacks also set the icon: collapse while the
        // dropdown is open, expand once it closes.
        frag_starttest_serverbtn.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                frag_starttest_spinnericon.setImageResource(R.drawable.ic_colapse_w);
            }

            @Override
            public void onSpinnerClosed() {
                frag_starttest_spinnericon.setImageResource(R.drawable.ic_expand_w);
            }
        });

        //Inicializando o grafico
        shinobiChart = (ChartView)view.findViewById(R.id.frag_serverfinder_chart);

        ChartView retainedChart = null;
		// A ChartView handed back from before a configuration change is reused; any other retained
		// object, or none, means the chart is drawn from scratch.
		final Object retained = getActivity().getLastNonConfigurationInstance();
		if (retained != null && retained instanceof ChartView) {
			retainedChart = (ChartView) retained;
		}

		//Se for alguma instância retida, removemos o que foi carregado e colocamos de novo
		if (retainedChart == null) {
			renderizeChart();
		} else {
			// The retained chart takes the place of the freshly inflated one in the same parent,
			// so the layout still holds a single chart.
			ViewGroup parent = ((ViewGroup) shinobiChart.getParent());
			parent.removeView(shinobiChart);
			parent.addView(retainedChart);
			shinobiChart = retainedChart;
		}
        return view;
    }

    /**
     * Replaces the spinner entries with serverListNames, appended in order, then selects the entry
     * whose text equals serverId. Example: names Automatic, A, B with serverId B give index 2 and
     * select the third entry. A serverId not among the names leaves the selection untouched. A
     * null list also leaves it untouched and leaves the spinner empty.
     */
    public void updatedServersData(List<String> serverListNames, String serverId) {
        serversSpinnerArrayAdapter.clear();

        if (serverListNames != null) {
            for (String itemList : serverListNames) {
                serversSpinnerArrayAdapter.insert(itemList, serversSpinnerArrayAdapter.getCount());
            }
        }
        serversSpinnerArrayAdapter.notifyDataSetChanged();

        int index = serverListNames != null ? serverListNames.indexOf(serverId) : -1;
        if (index > -1) {
            frag_starttest_serverbtn.setSelection(index);
        }
    }

    public CustomSpinner getFrag_starttest_serverbtn() {
        return frag_starttest_serverbtn;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the chart from its parent lets the same ChartView be added to a new parent
		// later, as onCreateView does with a retained chart; addView refuses a child that still
		// has a parent.
		ViewGroup parent = (ViewGroup)shinobiChart.getParent();
		if(parent != null){
			parent.removeView(shinobiChart);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Chart pause and resume follow the fragment's own lifecycle.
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
	
	/**
	 * Rebuilds both axes and adds two stacked bar series from the activity's server list. With a
	 * null list it returns at once, and the loading bar stays visible.
	 */
	public void renderizeChart() {
		
		if(context.getServerList() == null){
			return;
		}
		
		//Removendo o progress
		frag_serverfinder_loading.setVisibility(View.GONE);
		
		frag_starttest_serverbtn.setPrompt(context.getServerInfo().getDescription());
		
		// Largest result in milliseconds. Because it starts at 0, an empty list leaves it at 0 and
		// negative results never raise it.
		double maxProfile = 0;
		
		//Buscando o maximo
		for (int i = 0; i < context.getServerList().size(); i++) {
			if(maxProfile < (context.getServerList().get(i).getTestResultInMicroseconds() / 1000)){
				maxProfile = context.getServerList().get(i).getTestResultInMicroseconds() / 1000;
			}
		}
		
		//Pegando todos os eixo X existente
		xaxis = this.shinobiChart.getShinobiChart().getAllXAxes();
		// Removendo todos os eixo X
		for (Axis<?, ?> axis : xaxis) {
			this.shinobiChart.getShinobiChart().removeXAxis(axis);
		}

		//Recriar o seu eixo X
		this.xAxis = new NumberAxis();
		xAxis.setTitle(getResources().getString(R.string.label_milliseconds));
		xAxis.setMajorTickFrequency(10);
		
		// Defina o estilo do eixo X
		xStyle = xAxis.getStyle();
		xStyle.setLineColor(getResources().getColor(R.color.gray));
		
		titleStyle = xStyle.getTitleStyle();
		titleStyle.setMargin(0);
		titleStyle.setPadding(0);
		titleStyle.setPosition(Title.Position.BOTTOM_OR_LEFT);
		titleStyle.setTextColor(getResources().getColor(R.color.gray));
		titleStyle.setTextSize(12);
		xStyle.setTitleStyle(titleStyle);

		tickStyle = xStyle.getTickStyle();
		tickStyle.setLabelColor(getResources().getColor(R.color.gray));
		tickStyle.setLabelTextSize(11);
		xStyle.setTickStyle(tickStyle);

		xAxis.setStyle(xStyle);
		this.shinobiChart.getShinobiChart().addXAxis(xAxis);

		//Pegando todos os eixo Y existente
		yaxis = this.shinobiChart.getShinobiChart().getAllYAxes();
		
		// Removendo todos os eixo Y
		for (Axis<?, ?> axis : yaxis) {
			this.shinobiChart.getShinobiChart().removeYAxis(axis);
		}
		
		//Recriar o seu eixo Y
		this.yAxis = new CategoryAxis();
		
		// Defina o estilo do eixo Y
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
		this.shinobiChart.getShinobiChart().addYAxis(yAxis);
		
		//Serie 1
		this.series = new BarSeries();
		// Both series share stack id 0, so each shadow bar is stacked onto the matching main bar.
		// Example: results of 20 ms and 50 ms give a maximum of 50, main bars of 20 and 50 and
		// shadow bars of 30 and 0, so every stacked bar totals 50.
		series.setStackId(0);
		adapter = new SimpleDataAdapter<Double, String>();
		
		//Distribuindo Jitter
		adapter.addAll(distributeJitterValues(false, maxProfile));
		this.series.setDataAdapter(adapter);

		barSeriesStyle = (BarSeriesStyle) this.series.getStyle();
		barSeriesStyle.setAreaColor(getResources().getColor(R.color.grayDark));
		barSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.grayDark));
		barSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.grayDark));
		barSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayDark));
		barSeriesStyle.setLineShown(false);
		
		this.series.setStyle(barSeriesStyle);
		
		//Sombra
		this.shadows = new BarSeries();
		shadows.setStackId(0);
		shadowAdapter = new SimpleDataAdapter<Double, String>();
		
		//Distribuindo Jitter
		shadowAdapter.addAll(distributeJitterValues(true, maxProfile));
		this.shadows.setDataAdapter(shadowAdapter);

		shadowSeriesStyle = (BarSeriesStyle) this.shadows.getStyle();
		shadowSeriesStyle.setAreaColor(getResources().getColor(R.color.grayLight));
		shadowSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.grayLight));
		shadowSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.grayLight));
		shadowSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.grayLight));
		shadowSeriesStyle.setLineShown(false);
		
		this.shadows.setStyle(shadowSeriesStyle);
		
		//Defina o estilo padrão do gráfico
		chartStyle = this.shinobiChart.getShinobiChart().getStyle();
		chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));
		this.shinobiChart.getShinobiChart().setStyle(chartStyle);
		
		//Adicionando a série no gráfico
		this.shinobiChart.getShinobiChart().addSeries(this.series);
		this.shinobiChart.getShinobiChart().addSeries(this.shadows);
	}

	/**
	 * Builds one data point per server, with the value on X and the description on Y. With shadow
	 * set, the value is maxProfile minus the server's millisecond result; otherwise it is the
	 * result itself.
	 */
	private List<Data<Double, String>> distributeJitterValues(boolean shadow, double maxProfile) {
		
		List<Data<Double, String>> dataPoints = new ArrayList<Data<Double, String>>();
		double jitter;
		for (int i = 0; i < context.getServerList().size(); i++){
			if(shadow){
				jitter = maxProfile - (context.getServerList().get(i).getTestResultInMicroseconds() / 1000);
			}else{
				jitter = (context.getServerList().get(i).getTestResultInMicroseconds() / 1000);
			}
			String nameServer = context.getServerList().get(i).getDescription();
			dataPoints.add(new DataPoint<Double, String>(jitter, nameServer));
		}
		
		return dataPoints;
	}
}
