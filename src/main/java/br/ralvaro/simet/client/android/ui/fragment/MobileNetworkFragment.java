/*
 * Shows live readings for the mobile network the device is on. It shows the carrier, the traffic
 * counters, a colour-graded signal bar for the serving cell, a grid of neighbour cells, a map with
 * tower markers, and a chart of the last 50 pilot-strength samples for each family. A
 * MobileSignalQuality object gets this fragment as its listener, so it drives the
 * getTechnologyInfo, getTrafficInfo and onReceiving* callbacks. Each onReceiving* call refreshes
 * the views and starts a LocationLoader for each cell key not yet requested. It then appends one
 * sample to all three histories and calls updateChart. updateChart relies on renderizeChart having
 * already built the axes and added the six series in a fixed order. The map comes from a child
 * SupportMapFragment and exists only between onMapReady and the next onPause.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.telephony.NeighboringCellInfo;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.geo.MccMncUtil;
import br.ralvaro.simet.client.android.telecom.IMobileSignalQuality;
import br.ralvaro.simet.client.android.telecom.MobileNetworkUtils;
import br.ralvaro.simet.client.android.telecom.MobileSignalQuality;
import br.ralvaro.simet.client.android.util.ColorUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.AxisTitleStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.PointStyle;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;
import com.rentavan.charts.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for signal callbacks and for map readiness. The three onReceiving* handlers,
 * getTechnologyInfo and getTrafficInfo all lock on this fragment, so one reading is applied to the
 * views and histories before the next one starts.
 */
public class MobileNetworkFragment extends Fragment implements OnMapReadyCallback, IMobileSignalQuality {

    /**
     * Root of the inflated frag_mobilenetwork layout. It is returned to the system, and every view
     * lookup in onCreateView is made under it.
     */
    private ViewGroup rootView;

    private TextView networkinfotitle,
            networkinfodata,
            rxtxtitle,
            rxtxdata,
            rssitxt,
            pilotcelldata,
            neighbortitle;


    /**
     * Serving-cell strength bar. Each reading sets its maximum again (31 for GSM, 96 for UMTS, 97
     * for LTE) before setting progress, because the same bar shows all three scales.
     */
    private ProgressBar strengthBar;

    /**
     * The paint colour of the shape is replaced on each reading. The clip drawable wraps that
     * shape and becomes the bar's progress drawable, so the bar's level controls how much of the
     * coloured shape shows, from the start edge.
     */
    private ShapeDrawable shapeDrawable;
    private ClipDrawable clipDrawable;

    /**
     * Used as sets of cell keys whose location lookup has already started; the values are always
     * null. A key is the family name joined to two ids, for example "GSM" + 1234 + "" + 56 gives
     * "GSM123456". pilots holds serving cells and cells holds neighbours. onMapReady clears both,
     * so lookups run again for a new map.
     */
    private HashMap<String, Object> cells, pilots;

    private GridView neighboringCellsView;

    /**
     * Holds the chart. It may be swapped in onCreateView for a ChartView returned by the
     * activity's getLastNonConfigurationInstance.
     */
    private ChartView shinobiChart;
    private ChartStyle chartStyle;
    /**
     * Each family has two series on the same adapter: one with points and a gradient-filled area,
     * and one plain line with no fill.
     */
    private LineSeries gsmSeries, gsmSeriesLine, umtsSeries, umtsSeriesLine, lteSeries, lteSeriesLine;
    private LineSeriesStyle lineSeriesStyle;
    private PointStyle pointStyle;
    /**
     * Temporary lists of the chart's current axes. renderizeChart uses them to remove the old axes
     * before adding new ones.
     */
    private List<Axis<?, ?>> xaxis, yaxis;
    private NumberAxis xAxis, yAxis;
    private AxisTitleStyle titleStyle;
    private AxisStyle xStyle, yStyle;
    private TickStyle tickStyle;
    /**
     * Rebuilt from the histories by renderizeChart and by updateChart, with the sample index as x
     * and the value as y.
     */
    private SimpleDataAdapter<Double, Double> gsmAdapter, umtsAdapter, lteAdapter;
    /**
     * Rolling sample histories, capped at 50 entries by dropping index 0 after each append. Every
     * reading appends to all three lists, so they stay the same length and a given index refers to
     * the same reading in each.
     */
    private ArrayList<Long> pilotStrengthHistoryGsm, pilotStrengthHistoryUmts, pilotStrengthHistoryLte;

    /**
     * Null until onMapReady delivers a map, and set back to null in onPause and onDestroy. Camera
     * moves test it for null first. LocationLoader uses it inside a try block, so a null map only
     * skips drawing.
     */
    private GoogleMap googleMap;
    /**
     * Assigned in onActivityCreated, which runs before onResume calls getMapAsync on it.
     */
    private SupportMapFragment supportMapFragment;


    /**
     * Builds the view and its state in this order: bind the widgets, create empty maps and
     * histories, pick a retained chart if there is one, style the chart, and finally start the
     * signal listener. The listener comes last so that no callback reaches views or histories that
     * don't exist yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // layout principal
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_mobilenetwork, container, false);

        // findViewById returns null for an id missing from the layout. The failure would then show
        // only when a callback first writes to that view.
        networkinfotitle    = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_networkinfotitle);
        networkinfodata     = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_networkinfodata);
        rxtxtitle           = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_rxtxtitle);
        rxtxdata            = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_rxtxdata);

        rssitxt             = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_rssititle);

        strengthBar         = (ProgressBar) rootView.findViewById(R.id.frag_mobilenetwork_rssibar);

        pilotcelldata       = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_pilotcelldata);

        // Eight zero radii give square corners. The null inset and inner radii give a solid shape
        // with no hole.
        shapeDrawable = new ShapeDrawable(new RoundRectShape( new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
        // A horizontal ClipDrawable anchored at START draws only the fraction of the shape that
        // matches its level. The ProgressBar sets that level from its progress.
        clipDrawable = new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        neighbortitle       = (TextView) rootView.findViewById(R.id.frag_mobilenetwork_neighbortitle);

        neighboringCellsView = (GridView) rootView.findViewById(R.id.view_measure_neighborslist);

        // New, empty sets each time the view is created, so every tower is looked up again for
        // this view.
        cells = new HashMap<>();
        pilots = new HashMap<>();

        // The histories also start empty each time, so a recreated view begins with an empty
        // chart. Only a retained ChartView keeps its drawn content.
        pilotStrengthHistoryGsm = new ArrayList<>();
        pilotStrengthHistoryUmts = new ArrayList<>();
        pilotStrengthHistoryLte = new ArrayList<>();

        // Gerenciamento de view de screenrotating
        shinobiChart = (ChartView) rootView.findViewById(R.id.frag_mobilenetwork_chart);

        Object retainedChart;
        // Se não existir historico em Retained, se cria a ele agora. Se não, atualiza indices.
        if(getActivity().getLastNonConfigurationInstance() != null){

            // Only a ChartView is accepted. Any other retained object, or none at all, leaves
            // retainedChart null and the chart from the layout is used.
            if(getActivity().getLastNonConfigurationInstance() instanceof ChartView){
                retainedChart = getActivity().getLastNonConfigurationInstance();
            }else{
                retainedChart = null;
            }
        }else{
            retainedChart = null;
        }

        if (retainedChart == null) {
            renderizeChart();
        }else{
            // removendo shinobi antigo, e readicionando do retained...
            ViewGroup parent;
            // The chart from the layout is removed, and the retained one is appended at the end of
            // the same parent, because addView without an index adds the child last. shinobiChart
            // then points to the retained chart, so later styling and updates act on it.
            parent = (ViewGroup) shinobiChart.getParent();
            parent.removeView(shinobiChart);

            parent.addView((View) retainedChart);

            shinobiChart = (ChartView)retainedChart;

        }


        // Habilitando o grafico
        renderizeChart();

        // Habilitando o snifer de sinal
        new MobileSignalQuality(getActivity(), this, null);

        // renderizeChart has run by this point on both paths. This ensures that yAxis and the six
        // series exist before the first updateChart call.
        return rootView;

    }


    /**
     * Releases the map reference and detaches the chart from its parent.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        googleMap = null;

        // Android refuses to add a view that still has a parent. Detaching here lets a retained
        // chart be given a new parent when onCreateView runs again.
        if(((ViewGroup)shinobiChart.getParent()) != null){
            ((ViewGroup)shinobiChart.getParent()).removeView(shinobiChart);
        }

    }

    /**
     * Clearing googleMap makes onResume request the map again. Until onMapReady runs, the camera
     * moves are skipped and the tower lookups draw nothing.
     */
    @Override
    public void onPause() {

        super.onPause();

        googleMap = null;
        // liberando o chart anterior

        if (shinobiChart != null){
            shinobiChart.onPause();
        }


    }


    /**
     * Asks for the map again whenever the reference was cleared, and resumes the chart view.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Recarregando mapa
        if(googleMap == null){
            supportMapFragment.getMapAsync(this);
        }

        if (shinobiChart != null){
            shinobiChart.onResume();
        }

    }


    /**
     * Called with the ready map. Setting googleMap here turns on the camera moves and marker
     * drawing that the readings trigger.
     */
    @Override
    public void onMapReady(GoogleMap map) {


        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap = map;


        // The my-location layer needs a location permission to be enabled. It is turned on only
        // when both fine and coarse location are granted; otherwise the map works without it.
        if ( googleMap != null && ContextCompat.checkSelfPermission( this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission( this.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            googleMap.setMyLocationEnabled(true);
        }

        // Emptying both key sets makes the next reading start lookups for every cell it sees, so
        // towers get drawn on this map instance.
        if (cells != null){
            cells.clear();
        }

        if (pilots != null){
            pilots.clear();
        }

    }

    /**
     * Reuses the map fragment that the child FragmentManager still holds, for example after the
     * fragment is recreated. Otherwise it creates one and commits it into the map container.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.frag_mobilenetwork_map);
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.frag_mobilenetwork_map, supportMapFragment).commit();
        }

    }

    /**
     * %03d pads both codes to three digits, so mcc 724 shows as "724" and mnc 5 as "005". The
     * handover counts are printed as they are received.
     */
    @Override
    public synchronized void getTechnologyInfo(String operatorName, int mcc, int mnc, int softHandovers, int hardHandovers) {

        networkinfotitle.setText(getResources().getString(R.string.title_carrier) + " " + operatorName);
        networkinfodata.setText( getResources().getString(R.string.label_mcc) + " " + String.format("%03d", mcc) + " / " + getResources().getString(R.string.label_mnc) + " " + String.format("%03d", mnc) + "\n" +
                getResources().getString(R.string.label_softhandovers) + " " + softHandovers + "\n" +
                getResources().getString(R.string.label_hardhandovers) + " " + hardHandovers);

    }

    /**
     * Shows raw counters exactly as received. The labels are fixed English text, and only the
     * title comes from resources.
     */
    @Override
    public synchronized void getTrafficInfo(long rxPackets, long rxBytes, long txPackets, long txBytes) {

        rxtxtitle.setText(getResources().getString(R.string.label_rxtx));
        rxtxdata.setText( "Rx Bytes: " + rxBytes + "\n" +
                "Rx Packets: " + rxPackets + "\n" +
                "Tx Bytes: " + txBytes + "\n" +
                "Tx Packets: " + txPackets );

    }

    /**
     * Applies one GSM reading: text, a bar coloured from red to green, cell ids, the neighbour
     * grid, tower lookups, a camera move, and one sample for each history.
     */
    @Override
    public void onReceivingGSM(String operatorName, int rxlev, int ber, GsmCellLocation cellLocation, List<NeighboringCellInfo> neighborCells) {


        synchronized (this) {

            // rxlev is taken as an ASU value and converted to dBm with the GSM rule of
            // MobileNetworkUtils. That dBm value is both displayed and plotted.
            int strength_dbm = MobileNetworkUtils.asu2dbm(rxlev, MobileNetworkUtils.NETWORK_FAMILY.GSM);

            // A BER of 99 prints as "n/d" instead of a number.
            rssitxt.setText( "ASU:" + rxlev + " / RSSI:" + strength_dbm + " dBm / BER:" + ((ber != 99) ? ber : "n/d") + "%" );

            // Ajustando o range maximo
            strengthBar.setMax(31);

            // Calcula os níveis de vermelho e verde da barra
            int redlevel = ((31 - rxlev) * 255) / 31;
            // Integer division blends red into green over the 0–31 range. For rxlev 20, red is
            // 11*255/31 = 90 and green is 20*255/31 = 164; for rxlev 31 the colour is pure green.
            int greenlevel = (rxlev * 255) / 31;

            // colorDecToHex builds a string from the three channels, and Color.parseColor turns it
            // into the paint colour. The string must be in a form parseColor accepts, or it
            // throws.
            shapeDrawable.getPaint().setColor(android.graphics.Color.parseColor(ColorUtils.colorDecToHex(redlevel, greenlevel, 0)));
            // Setting the progress drawable again after changing the paint makes the bar show the
            // new colour.
            strengthBar.setProgressDrawable(clipDrawable);
            strengthBar.setProgress(rxlev);

            // CID and LAC are printed in hex, so a CID of 4660 shows as "1234".
            pilotcelldata.setText(operatorName + "\nCID:" + Integer.toHexString(cellLocation.getCid()) + " / Lac:" + Integer.toHexString(cellLocation.getLac()));

            neighbortitle.setText(getResources().getString(R.string.label_neighboringcells) + " " + neighborCells.size());

            // A new adapter is built for every reading, so the grid always shows the latest
            // neighbour list.
            neighboringCellsView.setAdapter(new CellViewAdapter(MobileNetworkFragment.this, neighborCells));


            // The key is added right after the task starts, before its result arrives. Later
            // readings of the same cell therefore start no duplicate lookups.
            if(!pilots.containsKey("GSM" + cellLocation.getCid() + "" + cellLocation.getLac())){
                new LocationLoader(cellLocation.getCid(), cellLocation.getLac(), true, MobileNetworkUtils.NETWORK_FAMILY.GSM).execute();
                pilots.put("GSM" + cellLocation.getCid() + "" + cellLocation.getLac(), null);
            }


            // The whole loop does nothing when the serving cell's CID is -1. Within the loop, a
            // neighbour whose LAC is -1 is skipped.
            for (int i = 0; i < neighborCells.size(); i++) {

                if(cellLocation.getCid() != -1 && neighborCells.get(i).getLac() != -1){
                    if(!cells.containsKey("GSM" + neighborCells.get(i).getCid() + "" + neighborCells.get(i).getLac())){

                        // encontra as coordenadas destas celulas visinhas
                        new LocationLoader(neighborCells.get(i).getCid(), neighborCells.get(i).getLac(), false, MobileNetworkUtils.NETWORK_FAMILY.GSM).execute();

                        cells.put("GSM" + neighborCells.get(i).getCid() + "" + neighborCells.get(i).getLac(), null);

                    }

                }

            }


            // Centres on the device's own location at zoom 13 on every reading, but only when the
            // map exists and has a location fix.
            if (googleMap != null && googleMap.getMyLocation() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()), 13));
            }

            // Adding first and then trimming keeps at most 50 entries: the 51st sample pushes out
            // the one at index 0.
            pilotStrengthHistoryGsm.add(new Long(strength_dbm));
            if (pilotStrengthHistoryGsm.size() > 50){
                pilotStrengthHistoryGsm.remove(0);
            }

            // The families not in this reading get -141000. This keeps all three histories growing
            // together and aligned by index.
            pilotStrengthHistoryUmts.add(new Long(-141000));
            if (pilotStrengthHistoryUmts.size() > 50){
                pilotStrengthHistoryUmts.remove(0);
            }

            pilotStrengthHistoryLte.add(new Long(-141000));
            if (pilotStrengthHistoryLte.size() > 50){
                pilotStrengthHistoryLte.remove(0);
            }

            // Runs while the lock is still held, so the chart reads the histories only after all
            // three appends are done.
            updateChart();

        }

    }

    /**
     * Applies one UMTS reading, following the same steps as the GSM handler. The input here is
     * RSCP and EcNo in dBm rather than an ASU value.
     */
    @Override
    public void onReceivingUMTS(String operatorName, int rscp, int ecno, GsmCellLocation cellLocation, List<NeighboringCellInfo> neighborCells) {

        synchronized (this) {

            // When dbm2asu returns 255, the value 0 is shown and plotted instead.
            int asu = (MobileNetworkUtils.dbm2asu(rscp, MobileNetworkUtils.NETWORK_FAMILY.UMTS) == 255) ? 0 : MobileNetworkUtils.dbm2asu(rscp, MobileNetworkUtils.NETWORK_FAMILY.UMTS);

            rssitxt.setText("ASU:" + asu + " / RSCP:" + rscp + " dBm / EcNo:" + ecno + " dBm\n");

            // Ajustando o range maximo
            strengthBar.setMax(96);

            // Calcula os níveis de vermelho e verde da barra
            int redlevel = ((96 - asu) * 255) / 96;
            // Same colour blend as for GSM, over 0–96. An asu of 48 gives red 127 and green 127.
            int greenlevel = (asu * 255) / 96;

            shapeDrawable.getPaint().setColor(android.graphics.Color.parseColor(ColorUtils.colorDecToHex(redlevel, greenlevel, 0)));
            strengthBar.setProgressDrawable(clipDrawable);
            strengthBar.setProgress(asu);

            // CQI comes from SINR2CQI applied to -(rscp / ecno) and then rounded. For example,
            // rscp -90 and ecno -10 give -9.0 as the argument. An ecno of 0 prints "n/d" instead
            // of dividing by it.
            pilotcelldata.setText( operatorName + "\n" + "PSC:" + Integer.toHexString(cellLocation.getPsc()) + " / CQI:" + ((ecno == 0) ? "n/d" : Math.round(MobileNetworkUtils.SINR2CQI(-((double) rscp / ecno)))) + "\n" + "CID:" + Integer.toHexString(cellLocation.getCid()) + " / Lac:" + Integer.toHexString(cellLocation.getLac()));

            neighbortitle.setText(getResources().getString(R.string.label_neighboringcells) + " " + neighborCells.size());

            neighboringCellsView.setAdapter(new CellViewAdapter(MobileNetworkFragment.this, neighborCells));


            // The key here uses the "UMTS" prefix. A cell already requested as GSM therefore gets
            // a separate lookup when it is seen on UMTS.
            if(!pilots.containsKey("UMTS" + cellLocation.getCid() + "" + cellLocation.getLac())){
                new LocationLoader(cellLocation.getCid(), cellLocation.getLac(), true, MobileNetworkUtils.NETWORK_FAMILY.UMTS).execute();
                pilots.put("UMTS" + cellLocation.getCid() + "" + cellLocation.getLac(), null);
            }

            for (int i = 0; i < neighborCells.size(); i++) {

                // Same filter as in the GSM handler: nothing happens for a serving CID of -1, and
                // neighbours with a LAC of -1 are skipped.
                if(cellLocation.getCid() != -1 && neighborCells.get(i).getLac() != -1){

                    if(!cells.containsKey("UMTS" + neighborCells.get(i).getCid() + "" + neighborCells.get(i).getLac())){

                        // encontra as coordenadas destas celulas visinhas
                        new LocationLoader(neighborCells.get(i).getCid(), neighborCells.get(i).getLac(), false, MobileNetworkUtils.NETWORK_FAMILY.UMTS).execute();

                        cells.put("UMTS" + neighborCells.get(i).getCid() + "" + neighborCells.get(i).getLac(), null);

                    }
                }

            }

            if (googleMap != null && googleMap.getMyLocation() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()), 13));
            }

            // This reading's RSCP goes into the UMTS history. The other two get the -141000
            // filler, keeping all three the same length.
            pilotStrengthHistoryGsm.add(new Long(-141000));
            if (pilotStrengthHistoryGsm.size() > 50){
                pilotStrengthHistoryGsm.remove(0);
            }

            pilotStrengthHistoryUmts.add(new Long(rscp));
            if (pilotStrengthHistoryUmts.size() > 50){
                pilotStrengthHistoryUmts.remove(0);
            }

            pilotStrengthHistoryLte.add(new Long(-141000));
            if (pilotStrengthHistoryLte.size() > 50){
                pilotStrengthHistoryLte.remove(0);
            }

            updateChart();

        }

    }

    /**
     * Applies one LTE reading. It gets no operator name. The serving cell is described by CI, PCI
     * and TAC, and -1 in CI or TAC prints as "n/d".
     */
    @Override
    public void onReceivingLTE( int rsrp, int rsrq, int rssi, int eutraCid, int eutraPci, int eutraTac, List<NeighboringCellInfo> neighborCells) {

        synchronized (this) {

            // Same 255-to-0 rule as for UMTS, here applied to the LTE conversion of RSRP.
            int asu = (MobileNetworkUtils.dbm2asu(rsrp, MobileNetworkUtils.NETWORK_FAMILY.LTE) == 255) ? 0 : MobileNetworkUtils.dbm2asu(rsrp, MobileNetworkUtils.NETWORK_FAMILY.LTE);

            rssitxt.setText("ASU:" + asu + " / RSRP:" + rsrp + " dBm / RSRQ:" + rsrq + " dBm\n");
            // Ajustando o range maximo
            strengthBar.setMax(97);

            // Calcula os níveis de vermelho e verde da barra
            int redlevel = ((97 - asu) * 255) / 97;
            // Colour blend over 0–97. An asu of 97 gives pure green, and an asu of 0 gives pure
            // red.
            int greenlevel = (asu * 255) / 97;

            shapeDrawable.getPaint().setColor(android.graphics.Color.parseColor(ColorUtils.colorDecToHex(redlevel, greenlevel, 0)));
            strengthBar.setProgressDrawable(clipDrawable);
            strengthBar.setProgress(asu);

            pilotcelldata.setText("Phys. Cell. Iden.: " + eutraPci + "\nCI: " + ((eutraCid != -1) ? Integer.toHexString(eutraCid) : "n/d") + " / TAC: " + ((eutraTac != -1) ? Integer.toHexString(eutraTac) : "n/d") );

            neighbortitle.setText(getResources().getString(R.string.label_neighboringcells) + " " + neighborCells.size());

            neighboringCellsView.setAdapter(new CellViewAdapter(MobileNetworkFragment.this, neighborCells));

            // The key is built from CI and PCI, while the lookup itself receives CI and TAC.
            if(!pilots.containsKey("LTE" + eutraCid + "" + eutraPci)){
                new LocationLoader(eutraCid, eutraTac, true, MobileNetworkUtils.NETWORK_FAMILY.LTE).execute();
                pilots.put("LTE" + eutraCid + "" + eutraPci, null);
            }

            for (int i = 0; i < neighborCells.size(); i++) {

                // This filter treats Integer.MAX_VALUE as the "unavailable" value for the serving
                // CI and the neighbour LAC, unlike the -1 used by the GSM and UMTS handlers.
                if(eutraCid != Integer.MAX_VALUE && neighborCells.get(i).getLac() != Integer.MAX_VALUE){

                    // The key and the lookup use the serving cell's ids, not the
                    // neighbour's, so at most one lookup is started per serving cell no matter how
                    // many neighbours there are.
                    if(!cells.containsKey("LTE" + eutraCid + "" + eutraPci)){

                        // encontra as coordenadas destas celulas visinhas
                        new LocationLoader(eutraCid, eutraTac, false, MobileNetworkUtils.NETWORK_FAMILY.LTE).execute();

                        cells.put("LTE" + eutraCid + "" + eutraPci, null);

                    }

                    neighborCells.get(i).getRssi();

                }

            }

            if (googleMap != null && googleMap.getMyLocation() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()), 13));
            }

            pilotStrengthHistoryGsm.add(new Long(-141000));
            if (pilotStrengthHistoryGsm.size() > 50){
                pilotStrengthHistoryGsm.remove(0);
            }

            pilotStrengthHistoryUmts.add(new Long(-141000));
            if (pilotStrengthHistoryUmts.size() > 50){
                pilotStrengthHistoryUmts.remove(0);
            }

            // RSRP goes into the LTE history. The GSM and UMTS histories get the filler value.
            pilotStrengthHistoryLte.add(new Long(rsrp));
            if (pilotStrengthHistoryLte.size() > 50){
                pilotStrengthHistoryLte.remove(0);
            }

            updateChart();

        }

    }

    /**
     * Grid adapter for neighbour cells, built anew on every reading. Rows are inflated only when
     * no recycled convertView is given, and are filled on every call.
     */
    public class CellViewAdapter extends BaseAdapter {

        /**
         * The owning fragment, used only to reach its activity's layout inflater.
         */
        private MobileNetworkFragment context;
        /**
         * May be null, in which case getCount reports 0 and the grid stays empty.
         */
        private List<NeighboringCellInfo> cells;

        public CellViewAdapter(MobileNetworkFragment _fragment, List<NeighboringCellInfo> _cells) {
            this.context = _fragment;
            this.cells = _cells;
        }

        @Override
        public int getCount() {
            return (cells == null) ? 0 : cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the list is replaced on each reading
            // rather than edited.
            return position;
        }

        /**
         * Picks a display rule from the network family of the row's cell. A UMTS-type cell with a
         * PSC of -1 is shown with the GSM rules. Any exception while filling the row is logged
         * under "MEASURE", and the view is returned as it is at that point.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView rowTitle, rowInfo;
            ProgressBar rssiBar;

            // A new row is inflated only when there is no view to recycle. A recycled view still
            // holds the text from its last use until the code below overwrites it.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_neighboritem, parent, false);
            }

                rowTitle = (TextView) convertView.findViewById(R.id.row_neighbor_rowtitle);
                rowInfo = (TextView) convertView.findViewById(R.id.row_neighbor_rowinfo);
                rssiBar = (ProgressBar) convertView.findViewById(R.id.row_neighbor_rssibar);
                // The UNKNOWN branch hides the bar, so every row first makes it visible again.
                // Otherwise a recycled row would keep the bar hidden.
                rssiBar.setVisibility(View.VISIBLE);

                try{

                    if(MobileNetworkUtils.getNetworkFamily((cells.get(position).getNetworkType())) == MobileNetworkUtils.NETWORK_FAMILY.GSM){

                        // For GSM rows, getRssi is taken as an ASU value and converted to dBm for
                        // display.
                        final int asu = cells.get(position).getRssi();
                        final int rssi = MobileNetworkUtils.asu2dbm(asu, MobileNetworkUtils.NETWORK_FAMILY.GSM);

                        rowTitle.setText("2G\n");
                        rowInfo.setText(
                                "ASU: " + asu + "\n" +
                                        "dBm: " + rssi + "\n" +
                                        "CID: " + Integer.toHexString(cells.get(position).getCid()) + "\n" +
                                        "LAC: " + Integer.toHexString(cells.get(position).getLac())
                        );

                        // Caps the ASU to the bar's 0–31 range: 40 becomes 31 and -1 becomes 0.
                        int __asu = (asu <= 31) ? asu : 31;
                        __asu = (__asu < 0 || __asu == 99) ? 0 : __asu;

                        rssiBar.setMax(31);
                        rssiBar.setProgressDrawable(ColorUtils.createProgressbarBg(__asu, 31));
                        rssiBar.setProgress(__asu);

                    } else if(MobileNetworkUtils.getNetworkFamily((cells.get(position).getNetworkType())) == MobileNetworkUtils.NETWORK_FAMILY.UMTS){

                        if(cells.get(position).getPsc() != -1){ // rede UMTS é possivel se chegar nisso

                            // RSCP is forced to be negative, so 85 and -85 both become -85 before
                            // being converted to ASU.
                            int rscp = ((cells.get(position).getRssi() > 0) ? -cells.get(position).getRssi() : cells.get(position).getRssi()); // convertendo para negativo...
                            final int asu = MobileNetworkUtils.dbm2asu(rscp, MobileNetworkUtils.NETWORK_FAMILY.UMTS);

                            rowTitle.setText("3G\n");

                            rowInfo.setText(
                                    "ASU: " + asu + "\n" +
                                            "dBm: " + rscp + "\n" +
                                            "PSC: " + Integer.toHexString(cells.get(position).getPsc()) + "\n" +
                                            "Rede: " + MobileNetworkUtils.getNetworkFamily((cells.get(position).getNetworkType()))

                            );

                            // Caps the UMTS ASU to 0–96, and the bar's maximum matches that cap.
                            int __asu = (asu <= 96) ? asu : 96;
                            __asu = (__asu < 0 || __asu == 255) ? 0 : __asu;

                            rssiBar.setMax(96);
                            rssiBar.setProgressDrawable(ColorUtils.createProgressbarBg(__asu, 121));
                            rssiBar.setProgress(__asu);

                        } else{ // rede GSM neste caso...

                            // Falls back to the GSM layout and the 0–31 scale when no PSC is
                            // available.
                            final int asu = cells.get(position).getRssi();
                            final int rssi = MobileNetworkUtils.asu2dbm(asu, MobileNetworkUtils.NETWORK_FAMILY.GSM);

                            rowTitle.setText("2G\n");
                            rowInfo.setText(
                                    "ASU: " + asu + "\n" +
                                            "dBm: " + rssi + "\n" +
                                            "CID: " + Integer.toHexString(cells.get(position).getCid()) + "\n" +
                                            "LAC: " + Integer.toHexString(cells.get(position).getLac())
                            );

                            int __asu = (asu <= 31) ? asu : 31;
                            __asu = (__asu < 0 || __asu == 99) ? 0 : __asu;

                            rssiBar.setMax(31);
                            rssiBar.setProgressDrawable(ColorUtils.createProgressbarBg(__asu, 31));
                            rssiBar.setProgress(__asu);


                        }

                    } else if(MobileNetworkUtils.getNetworkFamily((cells.get(position).getNetworkType())) == MobileNetworkUtils.NETWORK_FAMILY.LTE){

                        // For LTE rows, getRssi is taken as an ASU value and converted with the
                        // LTE rule.
                        final int asu = cells.get(position).getRssi();
                        final int rssi = MobileNetworkUtils.asu2dbm(asu, MobileNetworkUtils.NETWORK_FAMILY.LTE);

                        rowTitle.setText("3G\n");
                        rowInfo.setText(
                                "ASU: " + asu + "\n" +
                                        "dBm: " + rssi
                        );

                        int __asu = (asu <= 97) ? asu : 97;
                        __asu = (__asu < 0 || __asu == 99) ? 0 : __asu;

                        rssiBar.setMax(96);
                        rssiBar.setProgressDrawable(ColorUtils.createProgressbarBg(__asu, 141));
                        // The progress is set from dbm2asu applied to the capped value plus 5, not
                        // from the capped ASU itself.
                        rssiBar.setProgress(MobileNetworkUtils.dbm2asu(__asu+5, MobileNetworkUtils.NETWORK_FAMILY.LTE));

                    } else if(MobileNetworkUtils.getNetworkFamily((cells.get(position).getNetworkType())) == MobileNetworkUtils.NETWORK_FAMILY.UNKNOWN){

                        // Positive values are read as ASU; any other value is read as dBm and
                        // converted with the GSM rule. So 20 prints ASU 20 plus its dBm, and -85
                        // prints dBm -85 plus its ASU. The bar is hidden for these rows.
                        rowTitle.setText("[?]\n");
                        rowInfo.setText(
                                "ASU: " + ((cells.get(position).getRssi() > 0) ? cells.get(position).getRssi() : MobileNetworkUtils.dbm2asu(cells.get(position).getRssi(), MobileNetworkUtils.NETWORK_FAMILY.GSM)) + "\n" +
                                        "dBm: " + ((cells.get(position).getRssi() < 0) ? cells.get(position).getRssi() : MobileNetworkUtils.asu2dbm(cells.get(position).getRssi(), MobileNetworkUtils.NETWORK_FAMILY.GSM))

                        );

                        rssiBar.setVisibility(View.GONE);

                    }

                } catch (Exception e){
                    Log.w("MEASURE", e.getLocalizedMessage());
                }

            return convertView;

        }

    }

    // Async task para pegar localização pelo webservice
    private class LocationLoader extends AsyncTask<String, Void, int[]> {

        /**
         * Ids of the cell to locate, whether it is the serving cell, and its family, which sets
         * the circle colour.
         */
        private int cid, lac;
        private boolean isPilot;
        private MobileNetworkUtils.NETWORK_FAMILY family;

        /**
         * Captures the values before execute, because doInBackground ignores its arguments.
         */
        public LocationLoader(int _cid, int _lac, boolean _isPilot, MobileNetworkUtils.NETWORK_FAMILY _family) {
            this.cid = _cid;
            this.lac = _lac;
            this.isPilot = _isPilot;
            this.family = _family;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. It returns {-1, -1} when either id is -1, and also when
         * RqsLocation throws.
         */
        @Override
        protected int[] doInBackground(String... urls) {

            int[] coordinates = {-1, -1};

            if(cid != -1 && lac != -1){

                try {
                    // The result is read as two integers: index 0 becomes latitude and index 1
                    // longitude, each divided by 1,000,000 in onPostExecute.
                    coordinates = MccMncUtil.RqsLocation(cid, lac);
                } catch (Exception e) {}

            }
            return coordinates;

        }

        /**
         * Runs on the UI thread. It draws only when the tower is less than 10 km from the device's
         * own fix. The empty catch also swallows a null map or a missing location fix, so in those
         * cases nothing is drawn.
         */
        @Override
        protected void onPostExecute(int[] coordinates) {

            try{

                // The division happens in float before widening to double, so only about seven
                // significant digits survive. {12345678, -9876543} becomes about 12.345678 and
                // -9.876543. The {-1, -1} fallback becomes -0.000001 on both axes, which passes
                // the distance check only within 10 km of that point.
                double latitude = ((float)coordinates[0])/1000000;
                double longitude = ((float)coordinates[1])/1000000;

                if(distFrom(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude(), latitude, longitude) < 10000){

                    // Only the serving cell gets a 200 m circle, filled with the semi-transparent
                    // colour of its family. Any family other than GSM or UMTS uses the LTE colour.
                    if(isPilot){
                        googleMap.addCircle(new CircleOptions()
                                .center(new LatLng(latitude, longitude))
                                .radius(200)
                                .strokeColor(0)
                                .fillColor((family == MobileNetworkUtils.NETWORK_FAMILY.GSM) ?
                                        getResources().getColor(R.color.gsmSemiTransparente) :
                                            (family == MobileNetworkUtils.NETWORK_FAMILY.UMTS) ?
                                                getResources().getColor(R.color.umtsSemiTransparente) :
                                                getResources().getColor(R.color.lteSemiTransparente)));
                    }

                    // The tower icon is decoded from resources and scaled to 32×32 px with
                    // filtering off, on every call.
                    BitmapDescriptor fakeIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), (R.drawable.ic_btower_w)), 32, 32, false));

                    // Serving and neighbour towers both get this marker. The isPilot flag only
                    // adds the circle.
                    googleMap.addMarker( new MarkerOptions()
                                    .position(new LatLng(latitude, longitude))
                                    .icon(fakeIcon)
                    );
                }


            }catch (Exception e){
            }

        }

    }

    /**
     * Haversine great-circle distance using a radius in miles, converted to metres at 1609 per
     * mile. Two points 0.01° apart in latitude give c ≈ 0.000174533, about 0.6909 miles, or about
     * 1112 m.
     */
    private double distFrom(double lat1, double lng1, double lat2, double lng2) {

        double earthRadius = 3958.75;

        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        double dist = earthRadius * c;

        int meterConversion = 1609;

        return dist * meterConversion;

    }

    /**
     * Rebuilds the chart from scratch: removes existing axes, adds a hidden X axis and a labelled
     * Y axis, and adds the six series in the order GSM, UMTS, LTE filled and then GSM, UMTS, LTE
     * lines. updateChart looks series up by those positions 0–5, so the order here must not
     * change.
     */
    private void renderizeChart(){

        // Removendo possiveis eixos X excedentes
        xaxis = shinobiChart.getShinobiChart().getAllXAxes();
        for (Axis<?, ?> chart : xaxis) {
            shinobiChart.getShinobiChart().removeXAxis(chart);
        }

        // Criando o eixo X
        xAxis = new NumberAxis();

        // One tick per sample index, though the X labels, ticks and title are all hidden or
        // transparent below.
        xAxis.setMajorTickFrequency(1);

        // Estilo do eixo X
        xStyle = xAxis.getStyle();
        xStyle.setLineColor(getResources().getColor(R.color.transparent));

        titleStyle = xStyle.getTitleStyle();
        titleStyle.setMargin(0.0f);
        titleStyle.setPadding(0.0f);
        titleStyle.setPosition(Title.Position.CENTER);
        titleStyle.setTextColor(getResources().getColor(R.color.transparent));
        titleStyle.setTextSize(12f);

        xStyle.setTitleStyle(titleStyle);

        tickStyle = xStyle.getTickStyle();

        tickStyle.setLabelsShown(false);
        tickStyle.setMajorTicksShown(false);
        tickStyle.setMinorTicksShown(false);

        xStyle.setTickStyle(tickStyle);

        xAxis.setStyle(xStyle);

        // Adicionando o eixo X
        shinobiChart.getShinobiChart().addXAxis(xAxis);



        // Removendo possiveis excedentes eixos Y
        yaxis = shinobiChart.getShinobiChart().getAllYAxes();
        for (Axis<?, ?> chart : yaxis) {
            shinobiChart.getShinobiChart().removeYAxis(chart);
        }

        // Criando o eixo Y
        yAxis = new NumberAxis();

        yAxis.setTitle(getResources().getString(R.string.label_pilotpower));
        yAxis.setMajorTickFrequency(20);

        // Sets the Y axis default range to -141 to -23.
        yAxis.setDefaultRange(new NumberRange(-141d, -23d));

        // Estilo do eixo y
        yStyle = yAxis.getStyle();
        yStyle.setLineColor(getResources().getColor(R.color.transparent));

        titleStyle = yStyle.getTitleStyle();
        titleStyle.setMargin(4.0f);
        titleStyle.setPadding(0.0f);
        titleStyle.setPosition(Title.Position.CENTER);
        titleStyle.setTextColor(getResources().getColor(R.color.black));
        titleStyle.setTextSize(12f);

        yStyle.setTitleStyle(titleStyle);

        tickStyle = yStyle.getTickStyle();

        tickStyle.setLabelColor(getResources().getColor(R.color.black));
        tickStyle.setLabelTextSize(11f);

        yStyle.setTickStyle(tickStyle);

        yAxis.setStyle(yStyle);

        // Adiciona o eixo Y...
        shinobiChart.getShinobiChart().addYAxis(yAxis);

        // Data Adapter, que dá quantidade, range, e formato visual as entradas de dados
        gsmAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryGsm.size(); i++){
            // Each sample becomes a point with its list index as x. A history of [-80, -82] gives
            // points (0, -80) and (1, -82).
            gsmAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryGsm.get(i))));
        }

        gsmSeries = new LineSeries();
        gsmSeries.setDataAdapter(gsmAdapter);

        gsmSeriesLine = new LineSeries();
        gsmSeriesLine.setDataAdapter(gsmAdapter);

        umtsAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryUmts.size(); i++){
            umtsAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryUmts.get(i))));
        }

        umtsSeries = new LineSeries();
        umtsSeries.setDataAdapter(umtsAdapter);

        umtsSeriesLine = new LineSeries();
        umtsSeriesLine.setDataAdapter(umtsAdapter);

        lteAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryLte.size(); i++){
            lteAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryLte.get(i))));
        }

        lteSeries = new LineSeries();
        lteSeries.setDataAdapter(lteAdapter);

        lteSeriesLine = new LineSeries();
        lteSeriesLine.setDataAdapter(lteAdapter);

        // Definindo o estilo das colunas
        lineSeriesStyle = (LineSeriesStyle) gsmSeries.getStyle();
        pointStyle = lineSeriesStyle.getPointStyle();

        // Estilo do ponto de dispersão
        pointStyle.setPointsShown(true);
        pointStyle.setRadius(1);
        pointStyle.setInnerColor(getResources().getColor(R.color.gsm));
        pointStyle.setColor(getResources().getColor(R.color.gsm));
        lineSeriesStyle.setPointStyle(pointStyle);

        lineSeriesStyle.setLineShown(true);

        // The area under the line fades from the family's semi-transparent colour to transparent,
        // both above and below the baseline.
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        lineSeriesStyle.setAreaColor(getResources().getColor(R.color.gsmSemiTransparente));
        lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.gsmSemiTransparente));
        lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.gsm));

        gsmSeries.setStyle(lineSeriesStyle);


        // Configurar a linha para o gsm...
        lineSeriesStyle = (LineSeriesStyle) gsmSeriesLine.getStyle();

        lineSeriesStyle.setLineShown(true);

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.gsm));

        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);

        gsmSeriesLine.setStyle(lineSeriesStyle);


        // Definindo o estilo das colunas
        lineSeriesStyle = (LineSeriesStyle) umtsSeries.getStyle();
        pointStyle = lineSeriesStyle.getPointStyle();

        // Estilo do ponto de dispersão
        pointStyle.setPointsShown(true);
        pointStyle.setRadius(1);
        pointStyle.setInnerColor(getResources().getColor(R.color.umts));
        pointStyle.setColor(getResources().getColor(R.color.umts));
        lineSeriesStyle.setPointStyle(pointStyle);

        lineSeriesStyle.setLineShown(true);

        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        lineSeriesStyle.setAreaColor(getResources().getColor(R.color.umtsSemiTransparente));
        lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.umtsSemiTransparente));
        lineSeriesStyle.setAreaColorGradient(getResources().getColor((R.color.transparent)));
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.umts));

        umtsSeries.setStyle(lineSeriesStyle);


        // Configurar a linha para o umts...
        lineSeriesStyle = (LineSeriesStyle) umtsSeriesLine.getStyle();

        lineSeriesStyle.setLineShown(true);

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.umts));

        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);

        umtsSeriesLine.setStyle(lineSeriesStyle);


        // Definindo o estilo das colunas
        lineSeriesStyle = (LineSeriesStyle) lteSeries.getStyle();
        pointStyle = lineSeriesStyle.getPointStyle();

        // Estilo do ponto de dispersão
        pointStyle.setPointsShown(true);
        pointStyle.setRadius(1);
        pointStyle.setInnerColor(getResources().getColor(R.color.lte));
        pointStyle.setColor(getResources().getColor(R.color.lte));
        lineSeriesStyle.setPointStyle(pointStyle);

        lineSeriesStyle.setLineShown(true);

        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        lineSeriesStyle.setAreaColor(getResources().getColor(R.color.lteSemiTransparente));
        lineSeriesStyle.setAreaColorBelowBaseline(getResources().getColor(R.color.lteSemiTransparente));
        lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.transparent));
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.transparent));

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.lte));

        lteSeries.setStyle(lineSeriesStyle);


        // Configurar a linha para o lte...
        lineSeriesStyle = (LineSeriesStyle) lteSeriesLine.getStyle();

        lineSeriesStyle.setLineShown(true);

        lineSeriesStyle.setLineWidth(2f);
        lineSeriesStyle.setLineColor(getResources().getColor(R.color.lte));

        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);

        lteSeriesLine.setStyle(lineSeriesStyle);


        // Estilo do gráfico
        chartStyle = shinobiChart.getShinobiChart().getStyle();

        // A transparent background lets the layout behind the chart show through.
        chartStyle.setBackgroundColor(getResources().getColor(R.color.transparent));

        shinobiChart.getShinobiChart().setStyle(chartStyle);

        // Ajustando as gridlines
        shinobiChart.getShinobiChart().getYAxis().getStyle().getGridlineStyle().setGridlinesShown(true);

        // Adiciona as series
        shinobiChart.getShinobiChart().addSeries(gsmSeries);
        shinobiChart.getShinobiChart().addSeries(umtsSeries);
        shinobiChart.getShinobiChart().addSeries(lteSeries);

        // Adiciona as series
        shinobiChart.getShinobiChart().addSeries(gsmSeriesLine);
        shinobiChart.getShinobiChart().addSeries(umtsSeriesLine);
        shinobiChart.getShinobiChart().addSeries(lteSeriesLine);

    }


    /**
     * Rebuilds the three adapters from the current histories and gives each one to both of its
     * family's series. It must run after renderizeChart, because it uses yAxis and assumes at
     * least six series in the order added there.
     */
    public void updateChart() {

        // Data Adapter, que dá quantidade, range, e formato visual as entradas de dados
        gsmAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryGsm.size(); i++) {
            gsmAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryGsm.get(i))));
        }

        // Data Adapter, que dá quantidade, range, e formato visual as entradas de dados
        umtsAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryUmts.size(); i++) {
            umtsAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryUmts.get(i))));
        }

        // Data Adapter, que dá quantidade, range, e formato visual as entradas de dados
        lteAdapter = new SimpleDataAdapter<>();
        for (int i = 0; i < pilotStrengthHistoryLte.size(); i++) {
            lteAdapter.add(new DataPoint<Double, Double>(new Double(i), new Double(pilotStrengthHistoryLte.get(i))));
        }

        yAxis.setMajorTickFrequency(20);

        //Adiciona os DataAdapters aos ranges de dados
        ((Series) shinobiChart.getShinobiChart().getSeries().get(0)).setDataAdapter(gsmAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(1)).setDataAdapter(umtsAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(2)).setDataAdapter(lteAdapter);

        ((Series) shinobiChart.getShinobiChart().getSeries().get(3)).setDataAdapter(gsmAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(4)).setDataAdapter(umtsAdapter);
        ((Series) shinobiChart.getShinobiChart().getSeries().get(5)).setDataAdapter(lteAdapter);

        // Atualizar o gráfico
        shinobiChart.getShinobiChart().redrawChart();

    }

}
