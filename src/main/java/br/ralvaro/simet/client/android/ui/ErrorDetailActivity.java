/*
 * Shows the details of one failed test. onCreate loads the stored result whose id arrives in the
 * "ResultId" intent extra, fills the text views from it and requests the map asynchronously;
 * onMapReady later centres the map on the test's coordinates and places a marker there. Both paths
 * read the loaded result, so it is loaded first and the activity finishes early if it cannot be
 * read. The failure text comes from translateErrorMessage, which maps the stored error code to a
 * localized string.
 */
package br.ralvaro.simet.client.android.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ErrorDetailActivity extends SimetActionBarActivity
        implements OnMapReadyCallback {
    private TextView activity_errordetail_carriertxt;
    private TextView activity_errordetail_servertxt;
    private TextView activity_errordetail_connectiontxt;
    private TextView activity_errordetail_iptxt;
    private TextView activity_errordetail_datetxt;
    private TextView activity_errordetail_faildetailtxt;
    private Toolbar toolbar;
    private GoogleMap activity_errordetail_mapview;
    /**
     * Result row read once in onCreate and used by both the text fields and the map callback.
     */
    private PersistentResultModel result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errordetail);

        try {
            // A missing extra gives id 0; any exception while loading, such as get(0) on an empty
            // result list, shows a message and finishes the activity before any view or the map is
            // set up.
            long id = getIntent().getLongExtra("ResultId", 0);
            result = new DBAdapter(this).selectTodosResultados("_id=" + id).get(0);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.label_notpossibletoload), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        activity_errordetail_carriertxt = (TextView) findViewById(R.id.activity_errordetail_carriertxt);
        activity_errordetail_servertxt = (TextView) findViewById(R.id.activity_errordetail_servertxt);
        activity_errordetail_connectiontxt = (TextView) findViewById(R.id.activity_errordetail_connectiontxt);
        activity_errordetail_iptxt = (TextView) findViewById(R.id.activity_errordetail_iptxt);
        activity_errordetail_datetxt = (TextView) findViewById(R.id.activity_errordetail_datetxt);
        activity_errordetail_faildetailtxt = (TextView) findViewById(R.id.activity_errordetail_faildetailtxt);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_errordetail_mapview);
        // Requested only after result is loaded, so onMapReady can read its coordinates.
        mapFragment.getMapAsync(this);

        toolbar = (Toolbar) findViewById(R.id.activity_errordetail_toolbar);
        setSupportActionBar(toolbar);

        fillTextViewFields();
        localizeTestOnMapView();
        getSupportActionBar().setTitle(getResources().getString(R.string.title_error));
        // Shows a custom back icon in the toolbar; tapping it arrives in onOptionsItemSelected as
        // android.R.id.home and closes this screen.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev_w);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap mapView) {
        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        activity_errordetail_mapview = mapView;
        LatLng position = new LatLng(result.getLatitude(), result.getLongitude());

        // Move a câmera para a nova Localização
        activity_errordetail_mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(result.getLatitude(), result.getLongitude()), 13));
        // Removes any existing markers so the map shows only the marker for this result.
        activity_errordetail_mapview.clear();
        activity_errordetail_mapview.addMarker(new MarkerOptions().position(position));
    }

    private void localizeTestOnMapView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Returns true for every item, so the superclass handler is never consulted.
        return true;
    }


    private void fillTextViewFields() {
        activity_errordetail_carriertxt.setText(result.getNomeOperadora());
        activity_errordetail_servertxt.setText(result.getNomeServidor());
        // Only the exact values "mobile" and "MOVEL" show the mobile label; any other value,
        // including null, shows the Wi-Fi label.
        if (result.getTipoConexao() != null && (
                result.getTipoConexao().equals("mobile") || result.getTipoConexao().equals("MOVEL")))
            activity_errordetail_connectiontxt.setText(getResources().getString(R.string.label_mobile));
        else
            activity_errordetail_connectiontxt.setText(getResources().getString(R.string.label_wifi));
        activity_errordetail_iptxt.setText(result.getIpExterno());
        SimpleDateFormat dateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        // Formats the test time as "dd/MM/yyyy HH:mm" in the device locale, then replaces each
        // space with " | ", giving "dd/MM/yyyy | HH:mm".
        activity_errordetail_datetxt.setText(dateFormater.format(result.getHoraTeste()).replace(" ", " | "));
        activity_errordetail_faildetailtxt.setText(translateErrorMessage());
    }

    /**
     * Checks the stored error message against known codes in this fixed order and returns the
     * localized text of the first match, or the generic error text when none matches. The first
     * code must equal the message exactly, while every later one only needs to appear somewhere
     * inside it, so a message holding several codes gets the text of whichever is checked
     * earliest.
     */
    private String translateErrorMessage() {
        if (result.getMenssagemErro().equals("RTT_InterruptedException")) {
            return getResources().getString(R.string.RTT_InterruptedException);
        } else if (result.getMenssagemErro().contains("RTT_SocketException")) {
            return getResources().getString(R.string.RTT_SocketException);
        } else if (result.getMenssagemErro().contains("RTT_UnknownHostException")) {
            return getResources().getString(R.string.RTT_UnknownHostException);
        } else if (result.getMenssagemErro().contains("RTT_UnableToSendMessageException")) {
            return getResources().getString(R.string.RTT_UnableToSendMessageException);
        } else if (result.getMenssagemErro().contains("RTT_TestTimeoutException")) {
            return getResources().getString(R.string.RTT_TestTimeoutException);
        } else if (result.getMenssagemErro().contains("TCP_UnableToSendMessageException")) {
            return getResources().getString(R.string.TCP_UnableToSendMessageException);
        } else if (result.getMenssagemErro().contains("TCP_InterruptedException")) {
            return getResources().getString(R.string.TCP_InterruptedException);
        } else if (result.getMenssagemErro().contains("TCP_IOException")) {
            return getResources().getString(R.string.TCP_IOException);
        } else if (result.getMenssagemErro().contains("TCP_TestTimeoutException")) {
            return getResources().getString(R.string.TCP_TestTimeoutException);
        } else if (result.getMenssagemErro().contains("TCP_UnableToReceiveMessageException")) {
            return getResources().getString(R.string.TCP_UnableToReceiveMessageException);
        } else if (result.getMenssagemErro().contains("TCP_AuthorizationException")) {
            return getResources().getString(R.string.TCP_AuthorizationException);
        } else if (result.getMenssagemErro().contains("UDP_UnableToSendMessageException")) {
            return getResources().getString(R.string.UDP_UnableToSendMessageException);
        } else if (result.getMenssagemErro().contains("UDP_InterruptedException")) {
            return getResources().getString(R.string.UDP_InterruptedException);
        } else if (result.getMenssagemErro().contains("UDP_UnknownHostException")) {
            return getResources().getString(R.string.UDP_UnknownHostException);
        } else if (result.getMenssagemErro().contains("UDP_IOException")) {
            return getResources().getString(R.string.UDP_IOException);
        } else if (result.getMenssagemErro().contains("UDP_TestTimeoutException")) {
            return getResources().getString(R.string.UDP_TestTimeoutException);
        } else if (result.getMenssagemErro().contains("UDP_UnableToReceiveMessageException")) {
            return getResources().getString(R.string.UDP_UnableToReceiveMessageException);
        } else if (result.getMenssagemErro().contains("UDP_TimeoutException")) {
            return getResources().getString(R.string.UDP_TimeoutException);
        } else if (result.getMenssagemErro().contains("UDP_AuthorizationException")) {
            return getResources().getString(R.string.UDP_AuthorizationException);
        } else if (result.getMenssagemErro().contains("JITTER_UnableToSendMessageException")) {
            return getResources().getString(R.string.JITTER_UnableToSendMessageException);
        } else if (result.getMenssagemErro().contains("JITTER_InterruptedException")) {
            return getResources().getString(R.string.JITTER_InterruptedException);
        } else if (result.getMenssagemErro().contains("JITTER_UnknownHostException")) {
            return getResources().getString(R.string.JITTER_UnknownHostException);
        } else if (result.getMenssagemErro().contains("JITTER_IOException")) {
            return getResources().getString(R.string.JITTER_IOException);
        } else if (result.getMenssagemErro().contains("JITTER_TestTimeoutException")) {
            return getResources().getString(R.string.JITTER_TestTimeoutException);
        } else if (result.getMenssagemErro().contains("JITTER_UnableToReceiveMessageException")) {
            return getResources().getString(R.string.JITTER_UnableToReceiveMessageException);
        } else if (result.getMenssagemErro().contains("JITTER_AuthorizationException")) {
            return getResources().getString(R.string.JITTER_AuthorizationException);
        } else if (result.getMenssagemErro().contains("PARAM_MessageFormatException")) {
            return getResources().getString(R.string.PARAM_MessageFormatException);
        } else if (result.getMenssagemErro().contains("PARAM_UnableToSendMessageException")) {
            return getResources().getString(R.string.PARAM_UnableToSendMessageException);
        } else {
            return getResources().getString(R.string.errmessage_generic);
        }
    }
}
