/*
 * Displays a finished network measurement taken from the host activity. onCreateView binds every
 * view and then reads the result; with no result it sends the user to the dashboard. Otherwise it
 * requests the embedded map, fills the text fields (fillContents) and rates four usage rows plus
 * an overall face icon (calculateAvailableFeatures). onMapReady runs later and centers the map on
 * the test position. The shared `result` field is dereferenced without checks by these methods, so
 * they depend on onCreateView reaching them only when it is non-null.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.model.NetworkTypeTracerModel;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.util.SimetCalculator;
import br.ralvaro.simet.client.android.util.SimetUnitConverter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TestResultFragment extends Fragment implements OnMapReadyCallback{
    /**
     * Assigned only in onMapReady, so it stays null until the asynchronous map callback has run.
     */
    private GoogleMap frag_testresult_map;

    private TextView frag_testresult_uploadtxt;
    private TextView frag_testresult_uploadlabel;
    private TextView frag_testresult_downloadtxt;
    private TextView frag_testresult_downloadlabel;
    private TextView frag_testresult_datetxt;
    private TextView frag_testresult_providertxt;
    private TextView frag_testresult_iptxt;
    private TextView frag_testresult_servertxt;
    private TextView frag_testresult_latencytxt;
    private TextView frag_testresult_packagelosstxt;
    private TextView frag_testresult_jitterup;
    private TextView frag_testresult_jitterdown;
    private TextView frag_testresult_tcpup;
    private TextView frag_testresult_tcpdown;
    private TextView frag_testresult_udpup;
    private TextView frag_testresult_udpdown;
    private TextView frag_testresult_accesssite;
    private TextView frag_testresult_voip;
    private TextView frag_testresult_videocall;

    private TextView frag_testresult_videoload;
    /**
     * Face icon whose drawable is picked by the combined verdict at the end of
     * calculateAvailableFeatures.
     */
    private ImageView frag_testresult_dool;

    private ImageView frag_testresult_networkimg;

    /**
     * Read once in onCreateView from the host activity; every later method assumes it is non-null.
     */
    private PersistentResultModel result;

    /**
     * The host activity must be a SimetActionBarActivity, otherwise the cast below throws
     * ClassCastException; all view lookups are done before the null check so the fields are
     * assigned on both paths.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = (ViewGroup) inflater.inflate(R.layout.frag_testresult, container,false);

        SimetActionBarActivity myActivity = (SimetActionBarActivity) getActivity();
        result = myActivity.getFinishedResult();

        frag_testresult_uploadtxt = (TextView) view.findViewById(R.id.frag_testresult_uploadtxt);
        frag_testresult_uploadlabel = (TextView) view.findViewById(R.id.frag_testresult_uploadlabel);
        frag_testresult_downloadtxt = (TextView) view.findViewById(R.id.frag_testresult_downloadtxt);
        frag_testresult_downloadlabel = (TextView) view.findViewById(R.id.frag_testresult_downloadlabel);
        frag_testresult_dool = (ImageView) view.findViewById(R.id.frag_testresult_dool);
        frag_testresult_datetxt = (TextView) view.findViewById(R.id.frag_testresult_datetxt);
        frag_testresult_providertxt = (TextView) view.findViewById(R.id.frag_testresult_providertxt);
        frag_testresult_iptxt = (TextView) view.findViewById(R.id.frag_testresult_iptxt);
        frag_testresult_servertxt = (TextView) view.findViewById(R.id.frag_testresult_servertxt);
        frag_testresult_networkimg = (ImageView) view.findViewById(R.id.frag_testresult_networkimg);
        frag_testresult_accesssite = (TextView) view.findViewById(R.id.frag_testresult_accesssite);
        frag_testresult_voip = (TextView) view.findViewById(R.id.frag_testresult_voip);
        frag_testresult_videocall = (TextView) view.findViewById(R.id.frag_testresult_videocall);
        frag_testresult_videoload = (TextView) view.findViewById(R.id.frag_testresult_videoload);

        frag_testresult_latencytxt = (TextView) view.findViewById(R.id.frag_testresult_latencytxt);
        frag_testresult_packagelosstxt = (TextView) view.findViewById(R.id.frag_testresult_packagelosstxt);
        frag_testresult_jitterup = (TextView) view.findViewById(R.id.frag_testresult_jitterup);
        frag_testresult_jitterdown = (TextView) view.findViewById(R.id.frag_testresult_jitterdown);
        frag_testresult_tcpup = (TextView) view.findViewById(R.id.frag_testresult_tcpup);
        frag_testresult_tcpdown = (TextView) view.findViewById(R.id.frag_testresult_tcpdown);
        frag_testresult_udpup = (TextView) view.findViewById(R.id.frag_testresult_udpup);
        frag_testresult_udpdown = (TextView) view.findViewById(R.id.frag_testresult_udpdown);

        // With no finished result, the view is still returned, but the host activity is finished
        // by navigateToDashboard.
        if(result == null){
            navigateToDashboard();
        } else {
            // The map is a child fragment declared in the inflated layout; getMapAsync returns
            // immediately and onMapReady, which reads `result`, is called later.
            SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_testresult_map);
            mapFrag.getMapAsync(this);

            fillContents();
            calculateAvailableFeatures();
        }

        return view;
    }

    /**
     * Centers the camera on the test coordinates at zoom 13. clear() runs before addMarker, so a
     * repeated callback still leaves exactly one marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        frag_testresult_map = googleMap;

        LatLng sydney = new LatLng(result.getLatitude(), result.getLongitude());
        frag_testresult_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.getLatitude(), result.getLongitude()), 13));
        frag_testresult_map.clear();
        frag_testresult_map.addMarker(new MarkerOptions().position(sydney));
    }

    private void navigateToDashboard() {
        Intent dashboardIntent = new Intent(this.getActivity(), DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //apaga a pilha de atividades. Navegação Back não funciona.
        startActivity(dashboardIntent);
        // Finishing the host keeps an activity with no result from remaining behind the dashboard.
        this.getActivity().finish();
    }

    /**
     * Each usage row follows one rule. It is red if any hard limit is broken, otherwise yellow if
     * a throughput is inside a middle band, otherwise green. Example for site access: tcpDownload
     * 200, roundTripTime 40, jitterDownload 10, dataLoss 1 gives no red trigger, and 200 < 256
     * makes it yellow.
     */
    private void calculateAvailableFeatures(){

        // Averages are divided by 1000 so the thresholds below compare on that scaled value;
        // latency and jitter use the same division that fillContents shows with an "ms" suffix.
        double tcpDownload = SimetCalculator.getAvgResultTcp2(result.getResultadoTcpDownload()) / 1000;
        double tcpUpload = SimetCalculator.getAvgResultTcp2(result.getResultadoTcpUpload());
        double udpDownload = SimetCalculator.getAvgResultUdp2(result.getResultadoUdpDownload()) / 1000;
        double udpUpload = SimetCalculator.getAvgResultUdp2(result.getResultadoUdpUpload()) / 1000;
        final double roundTripTime = SimetCalculator.getAvgResultTime2(result.getResultadoLatencia()) / 1000;
        final double jitterDownload = SimetCalculator.getJitter2(result.getResultadoJitterDownload()) / 1000;
        final double jitterUpload = SimetCalculator.getJitter2(result.getResultadoJitterUpload()) / 1000;

        // The stored value is a fraction; multiplied by 100 it is compared against 2, matching the
        // percentage that fillContents displays from the same product.
        double r = result.getPerdaDePacotesEmPct();
        final double dataLoss = 100*r;


        // Each rating is posted to its own view's message queue, so it runs on the UI thread after
        // the current work. It captures the final or effectively final locals computed above.
        frag_testresult_accesssite.post(new Runnable() {
            @Override
            public void run() {
                if(tcpDownload <= 128 || roundTripTime > 80 || jitterDownload > 50 || dataLoss > 2) {
                    frag_testresult_accesssite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_redcircle, 0, 0, 0);
                } else {
                    if(tcpDownload < 256)
                        frag_testresult_accesssite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellowcircle, 0, 0, 0);
                    else
                        frag_testresult_accesssite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_greencircle, 0, 0, 0);
                }
            }
        });
        frag_testresult_voip.post(new Runnable() {
            @Override
            public void run() {
                // VoIP needs both UDP directions: red at or below 48 in either direction, yellow
                // below 64 in either. Example: download 70, upload 60, with no other trigger,
                // gives yellow.
                if(udpDownload <= 48 || udpUpload <= 48 || roundTripTime > 80 || jitterDownload > 50 || jitterUpload > 50 || dataLoss > 2) {
                    frag_testresult_voip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_redcircle, 0, 0, 0);
                } else {
                    if(udpDownload < 64 || udpUpload < 64)
                        frag_testresult_voip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellowcircle, 0, 0, 0);
                    else
                        frag_testresult_voip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_greencircle, 0, 0, 0);
                }
            }
        });

        frag_testresult_videocall.post(new Runnable() {
            @Override
            public void run() {
                // Video call uses the same structure as VoIP with bands of 512 and 640. Both
                // directions must clear 640 for green.
                if(udpDownload <= 512 || udpUpload <= 512 || roundTripTime > 80 || jitterDownload > 50 || jitterUpload > 50 || dataLoss > 2) {
                    frag_testresult_videocall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_redcircle, 0, 0, 0);
                } else {
                    if(udpDownload < 640 || udpUpload < 640)
                        frag_testresult_videocall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellowcircle, 0, 0, 0);
                    else
                        frag_testresult_videocall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_greencircle, 0, 0, 0);
                }
            }
        });

        frag_testresult_videoload.post(new Runnable() {
            @Override
            public void run() {
                // Video loading rates TCP download only (512 red, 1024 yellow band), yet it also
                // turns red on upload jitter above 50.
                if(tcpDownload <= 512 || roundTripTime > 80 || jitterDownload > 50 || jitterUpload > 50 || dataLoss > 2) {
                    frag_testresult_videoload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_redcircle, 0, 0, 0);
                } else {
                    if(tcpDownload < 1024)
                        frag_testresult_videoload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellowcircle, 0, 0, 0);
                    else
                        frag_testresult_videoload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_greencircle, 0, 0, 0);
                }
            }
        });

        //Calculando Carinha

        if(tcpDownload <= 512 || udpDownload <= 512 || udpUpload <= 512 || roundTripTime > 80 || jitterDownload > 50 || jitterUpload > 50 || dataLoss > 2) {
            // Angry when any of the strictest red limits from the rows is hit, that is TCP
            // download and both UDP directions at or below 512, or the shared latency, jitter and
            // loss limits.
            frag_testresult_dool.setImageResource(R.drawable.ic_angry);
        } else {
            // Sad uses the upper yellow bands; example: tcpDownload 800, udp 700/700 and no red
            // trigger give sad, because 800 < 1024.
            if(tcpDownload < 1024 || udpDownload < 640 || udpUpload < 640)
                frag_testresult_dool.setImageResource(R.drawable.ic_sad);
            else
                frag_testresult_dool.setImageResource(R.drawable.ic_happy);
        }

    }

    /**
     * Headline speeds use the average for connection type "mobile" or "MOVEL" and the median
     * otherwise, including a null type. bit2GreaterValueStr yields a "number unit" string split on
     * the space. Index [1] therefore requires a space in that string, or the split throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fillContents() {

        String downloadmedida;
        String downloadunidade;
        String uploadmedida;
        String uploadunidade;
        if (result.getTipoConexao() != null
                && (result.getTipoConexao().equals("mobile") || result.getTipoConexao().equals("MOVEL"))) {
            downloadmedida = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpDownload())).split(" ")[0];
            downloadunidade = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpDownload())).split(" ")[1];
            uploadmedida  = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpUpload())).split(" ")[0];
            uploadunidade  = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpUpload())).split(" ")[1];
        } else {
            downloadmedida = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(result.getResultadoTcpDownload())).split(" ")[0];
            downloadunidade = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(result.getResultadoTcpDownload())).split(" ")[1];
            uploadmedida  = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(result.getResultadoTcpUpload())).split(" ")[0];
            uploadunidade  = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(result.getResultadoTcpUpload())).split(" ")[1];
        }

        // Builds the network-type icon choice from the Wi-Fi/2G/3G/4G usage figures and the
        // connection type.
        NetworkTypeTracerModel tracerNetworkModel = new NetworkTypeTracerModel(
                result.getUsoWifi(),
                result.getUso2G(),
                result.getUso3G(),
                result.getUso4G(),
                result.getTipoConexao());

        frag_testresult_networkimg.setImageResource(tracerNetworkModel.getPerdominantTypeImgId());
        frag_testresult_downloadtxt.setText(downloadmedida);
        frag_testresult_uploadtxt.setText(uploadmedida);
        frag_testresult_downloadlabel.setText(downloadunidade);
        frag_testresult_uploadlabel.setText(uploadunidade);

        // Uses day/month/year with 24-hour time in the default locale; the single space between
        // date and time is replaced by " | " for display.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        frag_testresult_datetxt.setText(format.format(result.getHoraTeste()).replace(" "," | "));

        frag_testresult_providertxt.setText(result.getNomeOperadora());
        frag_testresult_iptxt.setText(result.getIpExterno());
        frag_testresult_servertxt.setText(result.getNomeServidor());

        // "%.0f" rounds latency to a whole number; String.format without a locale uses the default
        // one, which also decides the decimal separator in the lines below.
        frag_testresult_latencytxt.setText(String.format("%.0f ms", SimetCalculator.getAvgResultTime2(result.getResultadoLatencia()) / 1000));
        // Example: a stored fraction of 0.0125 becomes "1.25%" where the locale uses a period.
        frag_testresult_packagelosstxt.setText(String.format("%.2f%%", 100 * (double) result.getPerdaDePacotesEmPct()));
        frag_testresult_jitterup.setText(String.format("%.2f ms", SimetCalculator.getJitter2(result.getResultadoJitterUpload()) / 1000));
        frag_testresult_jitterdown.setText(String.format("%.2f ms", SimetCalculator.getJitter2(result.getResultadoJitterDownload()) / 1000));
        // The detailed TCP rows always show the average, so for non-mobile connections they can
        // differ from the median-based headline values.
        frag_testresult_tcpup.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpUpload())));
        frag_testresult_tcpdown.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(result.getResultadoTcpDownload())));
        frag_testresult_udpup.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp2(result.getResultadoUdpUpload())));
        frag_testresult_udpdown.setText(SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultUdp2(result.getResultadoUdpDownload())));
    }

    /**
     * Loss ratio is total lost packets divided by the sum of getNumberOfPackages and
     * getLostPackages over every entry. Example: entries (10, 2 lost) and (8, 0 lost) give 2 / 20
     * = 0.1. A null list or a zero denominator returns 0, which also covers an empty list.
     */
    private static float definePackageLossRate(List<ResultRtt> resultadoLatencia){
        if(resultadoLatencia != null){

            double totalPacoteAtraso = 0;
            double tempPerdaPacotes = 0;

            for (ResultRtt res : resultadoLatencia){
                totalPacoteAtraso += res.getNumberOfPackages()+ res.getLostPackages();
                tempPerdaPacotes += res.getLostPackages();
            }

            if(totalPacoteAtraso != 0)
                return (float) (tempPerdaPacotes/totalPacoteAtraso);
            else {
                return 0;
            }
        } else
            return 0;
    }
}
