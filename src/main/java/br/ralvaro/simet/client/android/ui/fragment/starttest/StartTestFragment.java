/*
 * Shows a dashboard screen that summarises past error-free measurement results and lets the user
 * start a new test. onCreateView loads the results and fills a spinner with the distinct provider
 * names plus an "all" entry. It then calls recalculateNumberOfQualityOccurrency, which grades each
 * result with getEvaluation into the shared evaluations counts and the statisticalData list. Those
 * two fields feed the pie chart (renderizeChart when the chart is first built, updateChart after a
 * spinner change), the legend labels and the result list. Picking a provider rebuilds the SQL
 * condition suffix in conditionProviderName and reruns that same sequence of counting, list
 * refresh and chart update.
 */
package br.ralvaro.simet.client.android.ui.fragment.starttest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.ResultDetailActivity;
import br.ralvaro.simet.client.android.ui.fragment.testResults.CompleteTestAdapter;
import br.ralvaro.simet.client.android.ui.testRunner.TestRunnerActivity;
import br.ralvaro.simet.client.android.ui.view.CustomSpinner;
import br.ralvaro.simet.client.android.util.SimetCalculator;

import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.PieDonutSeries;
import com.rentavan.charts.PieSeries;
import com.rentavan.charts.PieSeriesStyle;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by a DashboardActivity, because onCreateView casts getActivity() to that type.
 */
public class StartTestFragment extends Fragment {

    private DashboardActivity activity;
    private DBAdapter db;

    //SEÇÃO HELPERS (APOIO)
    private CompleteTestAdapter listAdapter = new CompleteTestAdapter();
    /**
     * Maps each provider name to itself. Only the keys are read, as spinner entries, so the map
     * serves to drop duplicate names.
     */
    private HashMap<String, String> providerNames;

    //SEÇÃO DA VISÃO
    private ViewGroup rootView;

    private CustomSpinner frag_starttest_serverbtn;
    private TextView frag_starttest_legendgood;
    private TextView frag_starttest_legendregular;
    private TextView frag_starttest_legendbad;
    private TextView frag_starttest_howmanytxt;
    private ImageView frag_starttest_spinnericon;

    private ListView frag_starttest_testlist;
    private TextView frag_starttest_notests;

    private Button frag_starttest_starttestbtn;

    private ChartView frag_starttest_chart;

    /**
     * The list currently shown. It is handed to listAdapter and indexed by the list's click
     * handler, so both rely on it being the same list. recalculateNumberOfQualityOccurrency
     * replaces it and never leaves it null.
     */
    private List<PersistentResultModel> statisticalData;
    private PieSeries series;

    private int providerIndex;
    /**
     * Either empty or " AND nomeOperadora='...'". It is appended to "ocorreuErro=0", so it must
     * keep its leading space and AND.
     */
    private String conditionProviderName;


    /**
     * Per-grade counts indexed by the value getEvaluation returns: 0 for bad, 1 for regular and 2
     * for good. For example, grades 2, 2, 0 give {1, 0, 2}.
     */
    private int[] evaluations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView    =   (ViewGroup) inflater.inflate(R.layout.frag_starttest, container, false);
        activity    =   (DashboardActivity) getActivity();
        db          =   new DBAdapter(activity);
        evaluations =   new int[3];
        conditionProviderName   =   "";

        frag_starttest_legendgood   =   (TextView) rootView.findViewById(R.id.frag_starttest_legendgood);
        frag_starttest_legendregular=   (TextView) rootView.findViewById(R.id.frag_starttest_legendregular);
        frag_starttest_legendbad    =   (TextView) rootView.findViewById(R.id.frag_starttest_legendbad);
        frag_starttest_howmanytxt   =   (TextView) rootView.findViewById(R.id.frag_starttest_howmanytxt);
        frag_starttest_spinnericon  =   (ImageView) rootView.findViewById(R.id.frag_starttest_spinnericon);

        providerNames=   new HashMap<>();
        // Only results stored with ocorreuErro=0 contribute provider names, the same condition
        // used for the counts.
        List<PersistentResultModel> tempList = db.selectTodosResultados("ocorreuErro=0");

        for(PersistentResultModel item:tempList) {
            if(!providerNames.containsKey(item.getNomeOperadora())) {
                providerNames.put(item.getNomeOperadora(),item.getNomeOperadora());
            }
        }
        // The "all" label is a key like the provider names, so a provider with exactly that name
        // would merge into it.
        providerNames.put(getResources().getString(R.string.label_all),getResources().getString(R.string.label_all));
        // The spinner starts on "all", wherever the key order puts it. The selection listener below
        // reads the chosen text rather than the index to decide on the filter.
        providerIndex = new ArrayList<>(providerNames.keySet()).indexOf(getResources().getString(R.string.label_all));

        // The entries come from keySet() in HashMap iteration order, which is neither insertion
        // nor alphabetical order. That is why providerIndex is looked up rather than assumed to be
        // 0.
        ArrayAdapter<CharSequence> spinnerAdapter =   new ArrayAdapter<>(activity,R.layout.helper_spinneritem,
                providerNames.keySet().toArray(new CharSequence[providerNames.size()]));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        frag_starttest_serverbtn    =   (CustomSpinner) rootView.findViewById(R.id.frag_starttest_serverbtn);
        frag_starttest_serverbtn.setAdapter(spinnerAdapter);
        frag_starttest_serverbtn.setSelection(providerIndex);
        frag_starttest_serverbtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection means the dropdown has closed, so the arrow goes back to its expand
                // icon.
                frag_starttest_spinnericon.setImageResource(R.drawable.ic_expand_w);

                providerIndex = position;

                if(frag_starttest_serverbtn.getSelectedItem().toString().equals(getResources().getString(R.string.label_all))) {
                    conditionProviderName   =   "";
                }
                else {
                    // Quotes in the provider name are doubled so they stay inside the SQL literal
                    conditionProviderName = " AND nomeOperadora='"+frag_starttest_serverbtn.getSelectedItem().toString().replace("'", "''")+"'";
                }
                // The recount must run first, since setData and updateChart both read the
                // statisticalData and evaluations it refreshes.
                recalculateNumberOfQualityOccurrency();
                listAdapter.setData(statisticalData);
                updateChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        frag_starttest_serverbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swaps the arrow icon as the finger lifts or presses. onSpinnerOpened and
                // onSpinnerClosed below also set it.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    frag_starttest_spinnericon.setImageResource(R.drawable.ic_colapse_w);
                }
                else
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    frag_starttest_spinnericon.setImageResource(R.drawable.ic_expand_w);
                }
                // Returning false leaves the event unconsumed, so the spinner still handles the
                // touch and opens its dropdown.
                return false;
            }
        });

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

        // Fills evaluations and statisticalData before the chart and the list read them below.
        recalculateNumberOfQualityOccurrency();

        if(frag_starttest_chart==null) {
            frag_starttest_chart    =   (ChartView) rootView.findViewById(R.id.frag_starttest_chart) ;

            ChartView existingChart = null;

            // The activity may hand back a chart kept across a configuration change. Only a
            // ChartView instance is used.
            Object retained = getActivity().getLastNonConfigurationInstance();

            if (retained != null && retained instanceof ChartView) {
                existingChart = (ChartView) retained;
            }

            if (existingChart == null) {
                renderizeChart();
            } else {
                // The retained chart is added to the same parent (appended after its other
                // children) and replaces the inflated one. renderizeChart is skipped because the
                // retained chart already carries its series.
                ViewGroup parent = (ViewGroup) frag_starttest_chart.getParent();
                parent.removeView(frag_starttest_chart);
                parent.addView(existingChart);
                frag_starttest_chart = existingChart;
            }
        }


        frag_starttest_notests  =   (TextView) rootView.findViewById(R.id.frag_starttest_notests);
        frag_starttest_testlist =   (ListView) rootView.findViewById(R.id.frag_starttest_testlist);
        frag_starttest_testlist.setAdapter(listAdapter);
        listAdapter.setData(statisticalData);

        frag_starttest_testlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index,
                                    long id) {

                Intent i    =   new Intent(getActivity(),ResultDetailActivity.class);
                // The click index lines up with statisticalData because the adapter was given that
                // same list.
                i.putExtra("ResultId",statisticalData.get(index).getId());
                startActivity(i);
            }
        });

        // The empty-list message is decided once, here. Later spinner changes update the list data
        // but do not toggle these two views.
        if(statisticalData.size()==0){
            frag_starttest_testlist.setVisibility(View.GONE);
            frag_starttest_notests.setVisibility(View.VISIBLE);
        }else{
            frag_starttest_testlist.setVisibility(View.VISIBLE);
            frag_starttest_notests.setVisibility(View.GONE);
        }

        frag_starttest_starttestbtn =   (Button) rootView.findViewById(R.id.frag_starttest_starttestbtn);
        frag_starttest_starttestbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i    =   new Intent(activity,TestRunnerActivity.class);
                // CLEAR_TOP plus finishing the dashboard leaves the test runner on top without
                // this screen behind it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                activity.finish();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the chart from its parent. A View can have only one parent, and addView on a
        // view that still has one throws, which matters if this chart instance is reused.
        if (frag_starttest_chart != null && frag_starttest_chart.getParent() != null) {
            ((ViewGroup)frag_starttest_chart.getParent()).removeView(frag_starttest_chart);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frag_starttest_chart != null) {
            // The chart view has its own pause and resume hooks, so the fragment's lifecycle is
            // forwarded to it.
            frag_starttest_chart.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frag_starttest_chart != null) {
            frag_starttest_chart.onResume();
        }
    }

    /**
     * Resets the counts and the count label, then queries and grades again with the current
     * provider filter. Each result increments exactly one evaluations slot, so the three counts
     * sum to statisticalData.size().
     */
    private void recalculateNumberOfQualityOccurrency() {
        evaluations[0] = 0;
        evaluations[1] = 0;
        evaluations[2] = 0;
        frag_starttest_howmanytxt.setText("0 "+activity.getResources().getString(R.string.label_howmanytest));

        // The placeholder depends on the unfiltered table. A provider filter with no matches still
        // hides it and just yields an empty list and zero counts.
        if(db.selectTodosResultados("ocorreuErro=0").size()==0) {
            ((RelativeLayout) rootView.findViewById(R.id.frag_starttest_placeholderimg)).setVisibility(View.VISIBLE);
            statisticalData =   new ArrayList<>();
        }
        else {
            ((RelativeLayout) rootView.findViewById(R.id.frag_starttest_placeholderimg)).setVisibility(View.GONE);

            // For example, picking provider O'Net runs "ocorreuErro=0 AND nomeOperadora='O''Net'".
            statisticalData =   db.selectTodosResultados("ocorreuErro=0"+conditionProviderName);

//          Quantidade de valores de teste recebidos
            for (PersistentResultModel x : statisticalData) {
                // getEvaluation returns 0, 1 or 2, so the index stays inside the three-element
                // array.
                evaluations[getEvaluation(x)]++;
            }

            frag_starttest_howmanytxt.setText(statisticalData.size()+" "+activity.getResources().getString(R.string.label_howmanytest));
        }
    }

    /**
     * Builds the single pie series, adds it to the chart and sets its style. updateChart later
     * relies on that series being at position 0.
     */
    private void renderizeChart() {

        series = new PieSeries();

        int[] flavorColors = classColors();

        PieSeriesStyle bubbleStyle = (PieSeriesStyle) series.getStyle();
        bubbleStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        bubbleStyle.setFlavorColors(flavorColors);
        bubbleStyle.setCrustShown(false);

        series.setStyle(bubbleStyle);

        // Points are added in the order good, regular, bad, skipping empty classes. classColors
        // uses the same order, so slice i gets colour i. Each label is the percentage string and
        // each value is the count.
        DataAdapter<String, Integer> dataAdapter = new SimpleDataAdapter<>();
        if(evaluations[2]>0) {
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[2]), evaluations[2]));
            // Showing the legend is posted to the view's queue, while hiding it happens at once.
            frag_starttest_legendgood.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendgood.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_greencircle,0);
                    frag_starttest_legendgood.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendgood.setVisibility(View.GONE);
        }

        if(evaluations[1]>0) {
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[1]), evaluations[1]));
            frag_starttest_legendregular.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendregular.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_yellowcircle,0);
                    frag_starttest_legendregular.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendregular.setVisibility(View.GONE);
        }

        if(evaluations[0]>0){
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[0]), evaluations[0]));
            frag_starttest_legendbad.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendbad.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_redcircle,0);
                    frag_starttest_legendbad.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendbad.setVisibility(View.GONE);
        }
        series.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        // Marks the first slice, which is the first non-empty class in good, regular, bad order,
        // as selected.
        series.setSelectedPosition(0f);

        // The selected style gets the same flat look and colours, so selecting a slice does not
        // change its colour.
        PieSeriesStyle selectedBarStyle = (PieSeriesStyle) series.getSelectedStyle();
        selectedBarStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        selectedBarStyle.setFlavorColors(flavorColors);
        selectedBarStyle.setCrustShown(false);

        series.setSelectedStyle(selectedBarStyle);
        series.setDataAdapter(dataAdapter);

        ChartStyle chartStyle = frag_starttest_chart.getShinobiChart().getStyle();
        chartStyle.setPlotAreaBackgroundColor(getResources().getColor(R.color.white));

        frag_starttest_chart.getShinobiChart().setStyle(chartStyle);
        frag_starttest_chart.getShinobiChart().addSeries(series);
    }

    /**
     * Same points and legend logic as renderizeChart, but it swaps the data and colours of the
     * existing series instead of creating a new one.
     */
    private void updateChart() {
        DataAdapter<String, Integer> dataAdapter = new SimpleDataAdapter<>();

        if(evaluations[2]>0) {
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[2]), evaluations[2]));
            frag_starttest_legendgood.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendgood.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_greencircle,0);
                    frag_starttest_legendgood.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendgood.setVisibility(View.GONE);
        }

        if(evaluations[1]>0) {
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[1]), evaluations[1]));
            frag_starttest_legendregular.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendregular.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_yellowcircle,0);
                    frag_starttest_legendregular.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendregular.setVisibility(View.GONE);
        }

        if(evaluations[0]>0){
            dataAdapter.add(new DataPoint<>(getPercent(statisticalData.size(), evaluations[0]), evaluations[0]));
            frag_starttest_legendbad.post(new Runnable() {
                @Override
                public void run() {
                    frag_starttest_legendbad.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shape_redcircle,0);
                    frag_starttest_legendbad.setVisibility(View.VISIBLE);
                }
            });
        }else {
            frag_starttest_legendbad.setVisibility(View.GONE);
        }

        // Assumes renderizeChart or a retained chart already put a series at position 0.
        Series x = frag_starttest_chart.getShinobiChart().getSeries().get(0);

        // The classes present may have changed with the filter, so the colours follow them.
        int[] flavorColors = classColors();
        ((PieSeriesStyle) x.getStyle()).setFlavorColors(flavorColors);
        ((PieSeriesStyle) x.getSelectedStyle()).setFlavorColors(flavorColors);
        x.setDataAdapter(dataAdapter);
        frag_starttest_chart.getShinobiChart().redrawChart();
    }

//  MÉTODOS AUXILIARES PARA A AVALIAÇÃO DA QUALIDADE DE CONEXÃO

    /**
     * Colours in the same good, regular, bad order as the chart's data points, and only for
     * non-empty classes, so each slice gets the colour of its class.
     */
    private int[] classColors() {
        List<Integer> flavorColors =   new ArrayList<>();
        if(evaluations[2]>0) flavorColors.add(getResources().getColor(R.color.lightgreen));
        if(evaluations[1]>0) flavorColors.add(getResources().getColor(R.color.lightyellow));
        if(evaluations[0]>0) flavorColors.add(getResources().getColor(R.color.lightred));
        return toIntArray(flavorColors);
    }

    /**
     * Unboxes each Integer into a new array of the same length and order.
     */
    int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        int i=0;
        for(Integer e:list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Divides in float and scales to a percentage with one decimal, using the default locale. For
     * example, total 8 and qty 3 give 37.5 and "37.5%". Callers only pass a qty above zero, which
     * implies total is above zero.
     */
    private String getPercent(float total, float qty) {
        Double x = ((qty/total))*100.0;
        return String.format("%.1f%%",x);
    }

    /**
     * Grades one result as 0 (bad), 1 (regular) or 2 (good). Each average from SimetCalculator is
     * divided by 1000.0 before being compared with the fixed thresholds below.
     */
    private int getEvaluation(PersistentResultModel x){
        double tcpdown  =   0;
        double udpdown  =   0;
        double udpup    =   0;
        double pingmed  =   0;
        double jtdown   =   0;
        double jtup     =   0;
        double plrate   =   x.getPerdaDePacotesEmPct();

        tcpdown         =   SimetCalculator.getAvgResultTcp2(x.getResultadoTcpDownload())/1000.0;
        udpdown         =   SimetCalculator.getAvgResultUdp2(x.getResultadoUdpDownload())/1000.0;
        udpup           =   SimetCalculator.getAvgResultUdp2(x.getResultadoUdpUpload())/1000.0;
        pingmed         =   SimetCalculator.getAvgResultTime2(x.getResultadoLatencia())/1000.0;
        jtdown          =   SimetCalculator.getJitter2(x.getResultadoJitterDownload())/1000.0;
        jtup            =   SimetCalculator.getJitter2(x.getResultadoJitterUpload())/1000.0;

        // Any single condition is enough to grade the result as bad. The loss rate is multiplied
        // by 100 before the comparison, so 0.03 becomes 3, which exceeds 2.
        if( tcpdown <= 512.0
                || udpdown <=  512.0
                || udpup   <=  512.0
                || pingmed > 80
                || jtdown > 50.0
                || jtup > 50.0
                || plrate*100.0 > 2){
            return 0;
        }
        // Reached only when no bad condition held. For example, tcpdown 800, udpdown 700, udpup
        // 700, ping 30, jitter 10 and loss 0.01 (which becomes 1) is not bad, but 800 is below
        // 1024, so the result is 1.
        if( tcpdown < 1024.0
                || udpdown <  640.0
                || udpup   <  640.0)
        {
            return 1;
        }
        return 2;
    }
}
