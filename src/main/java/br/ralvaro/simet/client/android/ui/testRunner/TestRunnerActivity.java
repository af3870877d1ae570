/*
 * Runs one network measurement session on screen through a static Handler that steps through
 * TEST_STEP_REQUEST values: prepare, carrier name, server choice, hash measure, connection, server
 * configuration, test run and finish. Each step does its blocking work on a new thread and posts
 * the next step back. While the test runs, MBLTestStatus fills static sample lists and widens a
 * six-page ViewPager as each test type starts. Reaching six pages marks the run as over and
 * unlocks sharing and back navigation. Failures store an error row and an offline record, then end
 * in a dialog back to the dashboard.
 */
package br.ralvaro.simet.client.android.ui.testRunner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.NeighboringCellInfo;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.ralvaro.simet.client.android.AppConstants;
import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.analytics.DefaultAnalytics;
import br.ralvaro.simet.client.android.data.ip.IpAddress;
import br.ralvaro.simet.client.android.data.ip.IpAddressDataSource;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.device.DeviceInfo;
import br.ralvaro.simet.client.android.geo.GPSHandler;
import br.ralvaro.simet.client.android.model.LocalDeviceProfile;
import br.ralvaro.simet.client.android.model.MeasureMobileParamsModel;
import br.ralvaro.simet.client.android.model.MobileNetwork;
import br.ralvaro.simet.client.android.model.NetworkTypeTracerModel;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.net.MobileNetworkTechnologyMonitor;
import br.ralvaro.simet.client.android.net.OfflineTestHandler;
import br.ralvaro.simet.client.android.net.WSClient;
import br.ralvaro.simet.client.android.share.AsyncTasksCreatePdf;
import br.ralvaro.simet.client.android.telecom.IMobileSignalQuality;
import br.ralvaro.simet.client.android.telecom.MobileSignalQuality;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.SocialSharerManagerActivity;
import br.ralvaro.simet.client.android.ui.fragment.CheckJitterFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckLatencyFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckTcpFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckUdpFragment;
import br.ralvaro.simet.client.android.ui.fragment.ServerFinderFragment;
import br.ralvaro.simet.client.android.ui.fragment.TestResultFragment;
import br.ralvaro.simet.client.android.util.HashMeasureValidator;
import br.ralvaro.simet.client.android.util.UnexpectedBehaviorHandler.UnexpectedBehavior;
import br.ralvaro.simet.measureauxlibhttp.communication.HttpServerCommunication;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.DataGeolocation;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.system.api.SimetTester;
import br.ralvaro.simet.system.api.configurator.SimetTestConfigurator;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;
import br.ralvaro.simet.system.api.util.SimetClosestServerAddressGetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the IMobileSignalQuality listener of MobileNetworkMonitor, but the interface
 * callbacks at the end have empty bodies, so the signal reports it delivers are dropped here.
 */
public class TestRunnerActivity extends SimetActionBarActivity implements IMobileSignalQuality {
    /**
     * Request code checked in onRequestPermissionsResult to pick out the location permission
     * reply.
     */
    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 0;

    private static WSClient ws_connection = null;
    private ServerFinderFragment serverFinderFragment;
    private CheckLatencyFragment checkLatencyFragment;
    private CheckJitterFragment checkJitterFragment;
    private CheckTcpFragment checkTcpFragment;
    private CheckUdpFragment checkUdpFragment;
    private TestResultFragment testResultFragment;
    private ImageView activity_testrunner_networktypeimg;
    private TextView activity_testrunner_serviceprovidertxt;

    private ImageView activity_testrunner_page1;
    private ImageView activity_testrunner_page2;
    private ImageView activity_testrunner_page3;
    private ImageView activity_testrunner_page4;
    private ImageView activity_testrunner_page5;
    private ImageView activity_testrunner_page6;
    private ViewPager activity_testrunner_viewpage;
    private PagerAdapter mPagerAdapter;

    /**
     * Number of pages the pager exposes. It goes from 1 to 5 as test types start and to 6 at
     * FINISH_TEST; the menu, the back key and onCreateOptionsMenu treat the value 6 as the sign
     * that the run is over.
     */
    private static int MAX_PAGES;

    private static GPSHandler gpsHandler;
    /**
     * Cleared by mobileNetworkHandler after every upload outcome, success or exception.
     */
    private static boolean is_loading = false;

    private static Location location;

    private static String carrierName;
    /**
     * Static handle to the current instance, set in each onCreate, through which the static
     * handler, the static helpers and the worker threads reach views and instance fields.
     */
    private static TestRunnerActivity activity;
    /**
     * Server picked by the user in the server finder; the next GET_SERVER uses it in place of the
     * closest server and then clears it.
     */
    private static SimetServerInfo serverChoiceUser;

    private static LocalDeviceProfile ldp;
    private static String hashMeasure;
    private static SimetServerInfo simetServerInfo;
    /**
     * listServer is the list in use, while the IPv6 and IPv4 lists are per-family caches that let
     * the radio buttons swap lists without a new lookup; resetTestValues clears only listServer,
     * so the caches survive a restart.
     */
    private static List<SimetServerInfo> listServer;
    private static List<SimetServerInfo> listServerIpv6;
    private static List<SimetServerInfo> listServerIpv4;

    private static IpAddressDataSource ipAddress = new IpAddress();
    private RadioButton radioIpv4, radioIpv6;
    private Button btnRestartIpv4, btnRestartIpv4Ipv6;
    private LinearLayout viewIPV4, viewIPV4Ipv6;

    private static MeasureMobileParamsModel measureMobileParameters;

    /**
     * An empty model created in onCreate and returned by getResult; it is separate from
     * persistentResult, which holds the stored outcome of the run.
     */
    private PersistentResultModel result;

    /**
     * resetTestValues does not touch this, so a family chosen with the radio buttons carries into
     * the relaunched run, though GET_SERVER still switches it when the device lacks an address of
     * that family.
     */
    private static boolean isIpv6Test = false;//define o padrão para IPV4.

    private static SimetTester simetTester;
    private static NetworkTypeTracerModel networkTypeTracer;
    private static long mobileNetworkTechnologyMonitorThreadId;
    private static MobileNetworkTechnologyMonitor mobileNetworkTechnologyMonitor;

    private static MobileNetwork mobileNetwork;
    /**
     * Set false only when fetchHashMeasureFromServer throws; later steps then skip hash validation
     * and server configuration, store a null hash, and clear the saved device hash.
     */
    private static boolean hashMeasureServiceIsUp = true;

    /**
     * Created and started in PREPARE_ENVIRONMENT and stopped in FINISH_TEST, whose stop result is
     * uploaded.
     */
    private MobileNetworkMonitor mobileNetworkMeasurer;

    /**
     * Written by MBLTestStatus.currentInProgressTest on the tester's thread and read later inside
     * UI-thread runnables to route each sample to the right list and chart.
     */
    private char testDirection;
    private String throughputType;

    /**
     * Menu para a barra superior
     **/
    private Menu menu;

    /**
     * Adaptadores para implementar as "páginas"
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Builds the adapter on the activity's support fragment manager; it hands out the
         * fragments that onCreate creates once.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps page positions 0 to 5 to the server finder, latency, jitter, TCP, UDP and result
         * fragments, returning the same instances every time; any other position gives null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return serverFinderFragment;
                case 1:
                    return checkLatencyFragment;
                case 2:
                    return checkJitterFragment;
                case 3:
                    return checkTcpFragment;
                case 4:
                    return checkUdpFragment;
                case 5:
                    return testResultFragment;
            }
            return null;
        }

        /**
         * Reports MAX_PAGES, so only pages already reached can be swiped to; callers must invoke
         * notifyDataSetChanged after changing MAX_PAGES for the pager to see the new count.
         */
        @Override
        public int getCount() {
            return MAX_PAGES;
        }
    }

    /**
     * Sets up views and the pager, resets shared state and, on a fresh launch, starts the step
     * machine with PREPARE_ENVIRONMENT.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testrunner);
        // Keeps the display on for as long as this window is shown, so the screen does not turn
        // off during a run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // MAX_PAGES is static and may still hold 6 from the previous run, so it is set back to one
        // page here.
        MAX_PAGES = 1;
        // Must come before GPSHandler creation and resetTestValues, which both go through
        // activity.
        activity = this;

        gpsHandler = new GPSHandler(activity);

        result = new PersistentResultModel();

        setSupportActionBar((Toolbar) findViewById(R.id.activity_testrunner_toolbar));
        //INSTANCIA OS FRAGMENTOS
        serverFinderFragment = new ServerFinderFragment();
        checkLatencyFragment = new CheckLatencyFragment();
        checkJitterFragment = new CheckJitterFragment();
        checkTcpFragment = new CheckTcpFragment();
        checkUdpFragment = new CheckUdpFragment();
        testResultFragment = new TestResultFragment();
        //botoes para trocas servidores.
        radioIpv4 = (RadioButton) findViewById(R.id.radio_ipv4);
        radioIpv6 = (RadioButton) findViewById(R.id.radio_ipv6);
        viewIPV4 = (LinearLayout) findViewById(R.id.viewBtnIpv4);
        viewIPV4Ipv6 = (LinearLayout) findViewById(R.id.viewBtnIpv4Ipv6);
        btnRestartIpv4 = (Button) findViewById(R.id.restartTestIpv4);
        // Both restart buttons relaunch this activity with CLEAR_TOP and finish the current one;
        // the static isIpv6Test and the per-family server caches carry the radio choice into the
        // new run.
        btnRestartIpv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TestRunnerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
            }
        });
        btnRestartIpv4Ipv6 = (Button) findViewById(R.id.restartTestIpv4Ipv6);
        btnRestartIpv4Ipv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TestRunnerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
            }
        });

        // Seta os valores para apresentar nos indicadores do servidor.
        activity_testrunner_networktypeimg = (ImageView) findViewById(R.id.activity_testrunner_networktypeimg);
        activity_testrunner_serviceprovidertxt = (TextView) findViewById(R.id.activity_testrunner_serviceprovidertxt);
        activity_testrunner_serviceprovidertxt = (TextView) findViewById(R.id.activity_testrunner_serviceprovidertxt);

        //Indicador para posicao
        activity_testrunner_page1 = (ImageView) findViewById(R.id.activity_testrunner_page1);
        activity_testrunner_page2 = (ImageView) findViewById(R.id.activity_testrunner_page2);
        activity_testrunner_page3 = (ImageView) findViewById(R.id.activity_testrunner_page3);
        activity_testrunner_page4 = (ImageView) findViewById(R.id.activity_testrunner_page4);
        activity_testrunner_page5 = (ImageView) findViewById(R.id.activity_testrunner_page5);
        activity_testrunner_page6 = (ImageView) findViewById(R.id.activity_testrunner_page6);

        //Indicador para posicao
        activity_testrunner_viewpage = (ViewPager) findViewById(R.id.activity_testrunner_viewpage);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        activity_testrunner_viewpage.setAdapter(mPagerAdapter);
        // Only page selection matters here; scroll events are ignored.
        activity_testrunner_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Colors the six position dots: the selected dot primary, the earlier ones gray,
                // and the next one gray if that page exists yet or white if not. Example: with
                // MAX_PAGES 2 and page 1 selected, dot 1 is gray, dot 2 primary and dot 3 white,
                // since getCount() > 2 fails.
                switch (position) {
                    case 0:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 1) activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page2.setImageResource(R.drawable.shape_whitecircle);
                        break;
                    case 1:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page2.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 2) activity_testrunner_page3.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page3.setImageResource(R.drawable.shape_whitecircle);
                        break;
                    case 2:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page3.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 3) activity_testrunner_page4.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page4.setImageResource(R.drawable.shape_whitecircle);
                        break;
                    case 3:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page4.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 4) activity_testrunner_page5.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page5.setImageResource(R.drawable.shape_whitecircle);
                        break;
                    case 4:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page4.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page5.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 5) activity_testrunner_page6.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page6.setImageResource(R.drawable.shape_whitecircle);
                        break;
                    case 5:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page4.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page5.setImageResource(R.drawable.shape_graycircle);
                        activity_testrunner_page6.setImageResource(R.drawable.shape_primarycircle);
                        break;
                    // Any other position is drawn the same way as position 0.
                    default:
                        activity_testrunner_page1.setImageResource(R.drawable.shape_primarycircle);
                        if (mPagerAdapter.getCount() > 1) activity_testrunner_page2.setImageResource(R.drawable.shape_graycircle);
                        else activity_testrunner_page2.setImageResource(R.drawable.shape_whitecircle);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.title_test));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev_w);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Relies on activity, gpsHandler and the network-type and provider views already being
        // assigned above.
        resetTestValues();

        // The saved profile supplies the device hash that GET_HASHMEASURE sends and that
        // START_TEST may store.
        ldp = LocalDeviceProfile.loadMe(this);
        if (ldp.getHashDevice() != null) {
            Log.i("SimetMobile", "Using hashdevice: " + ldp.getHashDevice());
        }

        // On recreation with saved state no new run is started; only a fresh launch enters the
        // step machine.
        if (savedInstanceState == null) {
            handler.sendEmptyMessage(TEST_STEP_REQUEST.PREPARE_ENVIRONMENT.ordinal());
        }
    }

    /**
     * A cancelled request gives empty arrays and a denial a non-granted first entry; in both cases
     * nothing happens, and only a grant makes gpsHandler load its last locations.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (gpsHandler != null){
                        gpsHandler.getLastLocations();
                    }
                }
                return;
            }
        }
    }

    /**
     * Switches the active server list to the cached list of the chosen family and marks that
     * family for the next run, then shows the names with the automatic entry selected; if that
     * family was never fetched the cached list is null and the fragment gets an empty name list.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_ipv4:
                if (checked) {
                    setServerList(listServerIpv4);
                    isIpv6Test = false;
                    serverFinderFragment.updatedServersData(getServerListNames(), getResources().getString(R.string.label_automatic));
                }
                break;
            case R.id.radio_ipv6:
                if (checked) {
                    setServerList(listServerIpv6);
                    isIpv6Test = true;
                    serverFinderFragment.updatedServersData(getServerListNames(), getResources().getString(R.string.label_automatic));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears per-run static state: page count, GPS tracking, carrier, sample lists, network
     * tracer, stored result, tester, location, hash, measure server and mobile parameters, and
     * blanks the network icon and provider label. It leaves isIpv6Test, serverChoiceUser and the
     * per-family caches alone, and needs activity and gpsHandler set.
     */
    private static void resetTestValues() {
        MAX_PAGES = 1;

        gpsHandler.init();
        carrierName = "";

        latencyDataSet = new ArrayList<ResultRtt>();
        jitterUpDataSet = new ArrayList<ResultJitter>();
        jitterDownDataSet = new ArrayList<ResultJitter>();
        tcpUpDataSet = new ArrayList<Long>();
        tcpDownDataSet = new ArrayList<Long>();
        udpUpDataSet = new ArrayList<Long>();
        udpDownDataSet = new ArrayList<Long>();
        networkTypeTracer = new NetworkTypeTracerModel();
        persistentResult = null;

        listServer = null;
        simetTester = null;
        location = null;
        hashMeasure = null;
        simetServerInfo = null;
        measureMobileParameters = null;
        hashMeasureServiceIsUp = true;

        activity.activity_testrunner_networktypeimg.setImageResource(R.drawable.ic_alphazero);
        activity.activity_testrunner_serviceprovidertxt.setText("");
    }

    /**
     * Creates the parameter model once per run, as resetTestValues nulls it, and refreshes carrier
     * name, device model, technology, MCC and MNC from DeviceInfo on every call; the caller sets
     * the hash measure separately.
     */
    private static void setMeasureMobileParameters() {

        if (measureMobileParameters == null) {
            measureMobileParameters = new MeasureMobileParamsModel();
        }
        measureMobileParameters.setCarrierName(DeviceInfo.getCarrierName(activity));
        measureMobileParameters.setDeviceModel(DeviceInfo.getDeviceModel());
        measureMobileParameters.setMobileTecnology(DeviceInfo.getMobileTecnology(activity));
        measureMobileParameters.setMcc(DeviceInfo.getCarrierMcc(activity));
        measureMobileParameters.setMnc(DeviceInfo.getCarrierMnc(activity));
    }

    /**
     * Each ResultRtt adds its package count plus its lost count to sent and its lost count to
     * lost, giving lost over sent as a fraction. Example: 9 packages with 1 lost and 10 with 0
     * lost give sent 20, lost 1 and a rate of 0.05. A null list or zero total gives 0.
     */
    private static float definePackageLossRate(List<ResultRtt> resultsRtt) {

        float packageLossRate = 0;
        if (resultsRtt != null) {

            double sent = 0.0;
            double losted = 0.0;

            for (ResultRtt resultRtt : resultsRtt) {

                sent += resultRtt.getNumberOfPackages() + resultRtt.getLostPackages();

                losted += resultRtt.getLostPackages();
            }

            if (sent != 0) {
                packageLossRate = (float) (losted / sent);
            }
        }

        return packageLossRate;
    }

    /**
     * Saves an offline record in one of two shapes: with tester and server both null it uses the
     * current time, the device network type, no hash measure and the flag false; with both present
     * it uses the tester's server time, result network type, hash measure and the flag true. If
     * only one is null nothing is saved.
     */
    private static void saveOfflineTest(SimetTester simetTester, SimetServerInfo simetServerInfo, String exceptionNome, String exceptionDescricao) {

        // Airplane mode is read only while an activity exists; without one the record says it was
        // off.
        boolean outModeAirplane = activity != null ? isAirplaneModeOn(activity) : false;

        if (simetTester == null && simetServerInfo == null) { // insere informacoes parciais/erro

            OfflineTestHandler.getInstance().saveOfflineMoment(
                    activity,
                    new Date().getTime(),
                    DeviceInfo.getNetworkType(activity),
                    location,
                    ldp.getHashDevice(),
                    null,
                    carrierName,
                    exceptionNome,
                    false,
                    exceptionDescricao,
                    outModeAirplane);

        } else if (simetTester != null && simetServerInfo != null) { // insere testes completos

            OfflineTestHandler.getInstance().saveOfflineMoment(
                    activity,
                    simetTester.getTestTimeServer(),
                    simetTester.getTestResult().getNetworkType(),
                    location,
                    ldp.getHashDevice(),
                    simetTester.getHashMeasure(),
                    carrierName,
                    exceptionNome,
                    true,
                    exceptionDescricao,
                    outModeAirplane);
        }
    }

    /**
     * Verifica se o "modo avião" esta active
     * Na valor 17(Jelly Bean) a forma de fazer isso mudou
     *
     * @param context
     * @return true se estiver active, false se contrario.
     */
    @SuppressLint("NewApi")
    private static boolean isAirplaneModeOn(Context context) {
        // Before API 17 the flag is read from Settings.System and from 17 on from Settings.Global;
        // a missing setting reads as the default 0 and so gives false.
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Builds an error row in three shapes: neither tester nor server gives no hash and no server
     * description; a server without a tester adds its description; both present take result, hash,
     * server time, client address and RTT loss from the tester. A tester without a server stores
     * nothing. Error rows pass 1 where the completed result passes 0.
     */
    private static void insertPersistentError(SimetTester simetTester, SimetServerInfo simetServerInfo, String exceptionNome, String exceptionDescricao) {

        // Without a location fix the error row gets 0.0 for both coordinates.
        double latitude = (location != null) ? location.getLatitude() : 0.0;
        double longitude = (location != null) ? location.getLongitude() : 0.0;

        if (simetTester == null && simetServerInfo == null) { // no connection with server list
            persistentResult =
                    new PersistentResultModel(
                            null,
                            null,
                            new Date(),
                            ipAddress.getIpV4Address(),
                            null,
                            carrierName,
                            0.0f,
                            DeviceInfo.getNetworkType(activity),
                            networkTypeTracer.getWifiCountage(),
                            networkTypeTracer.getMobile2gCountage(),
                            networkTypeTracer.getMobile3gCountage(),
                            networkTypeTracer.getMobile4gCountage(),
                            1,
                            exceptionNome,
                            exceptionDescricao
                    );

            persistentResult.setLatitude(latitude);
            persistentResult.setLongitude(longitude);

        } else if (simetTester == null) { // no connection with server
            persistentResult =
                    new PersistentResultModel(
                            null,
                            null,
                            new Date(),
                            ipAddress.getIpV4Address(),
                            simetServerInfo.getDescription(),
                            carrierName,
                            0.0f,
                            DeviceInfo.getNetworkType(activity),
                            networkTypeTracer.getWifiCountage(),
                            networkTypeTracer.getMobile2gCountage(),
                            networkTypeTracer.getMobile3gCountage(),
                            networkTypeTracer.getMobile4gCountage(),
                            1,
                            exceptionNome,
                            exceptionDescricao
                    );

            persistentResult.setLatitude(latitude);
            persistentResult.setLongitude(longitude);

        } else if (simetServerInfo != null) {
            persistentResult =
                    new PersistentResultModel(
                            simetTester.getTestResult(),
                            simetTester.getHashMeasure(),
                            new Date(simetTester.getTestTimeServer()),
                            simetTester.getTestResult().getClientAddress(),
                            simetServerInfo.getDescription(),
                            carrierName,
                            getPackageLossRTTPercentage(simetTester.getTestResult().getResultsRtt()),
                            simetTester.getTestResult().getNetworkType(),
                            networkTypeTracer.getWifiCountage(),
                            networkTypeTracer.getMobile2gCountage(),
                            networkTypeTracer.getMobile3gCountage(),
                            networkTypeTracer.getMobile4gCountage(),
                            1,
                            exceptionNome,
                            exceptionDescricao
                    );

            persistentResult.setLatitude(latitude);
            persistentResult.setLongitude(longitude);

        } else {
            return;
        }

        // A failed insert is only logged; the caller still goes on to the failure dialog.
        DBAdapter ptb = new DBAdapter(activity);
        if (ptb.insertPersistentResult(persistentResult)) {
            Log.i("SimetMobile", "Inserted a new incomplete test with success");

        } else {
            Log.i("SimetMobile", "Failed to insert a new incomplete test");
        }
    }

    /**
     * Uploads mobileNetwork with the shared ws_connection client and reports to
     * mobileNetworkHandler with what 2 when the call returns or -1 on any exception; the boolean
     * reply is only logged.
     */
    private final Runnable loadContent = new Runnable() {// Rode execution in thread
        @Override
        public void run() {
            try {
                Log.i("SimetMobile", "Requesting PUT with data:");
                boolean retorno = false;
                retorno = ws_connection.putMobileMeasure(mobileNetwork);
                Log.i("SimetMobile", "Retornou do webService putMobileMeasure o valor " + retorno);
                mobileNetworkHandler.sendEmptyMessage(2);
            } catch (Exception ex) {
                mobileNetworkHandler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Uses its own codes, -1 and 2, kept apart from the TEST_STEP_REQUEST ordinals of handler;
     * either outcome ends by clearing is_loading.
     */
    @SuppressLint("HandlerLeak")
    private final static Handler mobileNetworkHandler = new Handler() {// Execute handler in main thread
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case -1:
                    break;
                case 2:
                    Log.v("SimetMobile", "PUT completed");
                    break;
            }
            is_loading = false;
        }
    };

    /**
     * Scans the key set of Thread.getAllStackTraces, which holds the live threads, for a matching
     * id; a thread that has already ended is not in it, so the result is null.
     */
    public static Thread getThreadById(long id) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != null && thread.getId() == id)
                return thread;
        }
        return null;
    }

    /**
     * Performs the same computation as definePackageLossRate, so despite its name it returns the
     * ratio of lost to sent, such as 0.05 rather than 5, and 0 for a null list or no packages.
     */
    private static float getPackageLossRTTPercentage(List<ResultRtt> rttList) {

        float packageLossRate = 0;
        if (rttList != null) {

            double sent = 0.0;
            double losted = 0.0;

            for (ResultRtt resultRtt : rttList) {

                sent += resultRtt.getNumberOfPackages() + resultRtt.getLostPackages();

                losted += resultRtt.getLostPackages();
            }

            if (sent != 0) {
                packageLossRate = (float) (losted / sent);
            }
        }

        return packageLossRate;
    }

    /**
     * Does nothing until GET_SERVER_CONNECTION has set both the hash and the parameter model, and
     * also when the hash is null because the hash service failed.
     */
    private static void saveMeasureMobileParams() {
        if (hashMeasure != null && measureMobileParameters != null) {
            OfflineTestHandler.getInstance().saveMeasureMobileParams(activity, measureMobileParameters);
        }
    }

    /**
     * Guards MobileSignalQuality with an isRunning flag: repeated starts begin measuring once, and
     * stop returns the base stop result only for a running measurement and null otherwise.
     */
    public static class MobileNetworkMonitor extends MobileSignalQuality {

        private boolean isRunning = false;

        public MobileNetworkMonitor(Context ctxt, IMobileSignalQuality freema, GPSHandler locationTracker) {
            super(ctxt, freema, locationTracker);
        }

        @Override
        public void startMeasurement() {
            if (!isRunning) {
                super.startMeasurement();
                isRunning = true;
            }
        }

        public MobileNetwork stopMeasurement(String hashMeasure) {
            if (isRunning) {
                isRunning = false;
                // The flag is cleared before the base stop runs, so a second stop call returns
                // null even if this one throws.
                return super.stopMeasurement(false, hashMeasure);
            }
            return null;
        }
    }

    @SuppressLint("HandlerLeak")
    private final static Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A new Message per step; the worker sets what, and for failures arg1 as a string
            // resource id for the dialog and obj as error text, or obj as the carrier name on the
            // way to GET_SERVER.
            Message message = new Message();
            switch (TEST_STEP_REQUEST.values()[msg.what]) {
                // First step: logs the start to analytics, starts the signal measurer, resets the
                // run and dims the share actions while the connection type is checked.
                case PREPARE_ENVIRONMENT:
                    Log.i("SimetMobile", "PREPARE_ENVIRONMENT");

                    new DefaultAnalytics(activity).logTestStarted();

                    activity.mobileNetworkMeasurer = new MobileNetworkMonitor(activity, activity, gpsHandler);
                    activity.mobileNetworkMeasurer.startMeasurement();

                    resetTestValues();
                    // At first launch the menu may not exist yet, so this returns early;
                    // onCreateOptionsMenu later applies the same state from MAX_PAGES.
                    activity.setActionsEnabled(false);

                    int metodoConexao = DeviceInfo.checkNetwork(activity);

                    // 0: sem conexao, 1: dados moveis, 2: wifi
                    if (metodoConexao == 0) {
                        message.what = TEST_STEP_REQUEST.NO_CONNECTION.ordinal();
                    } else {

                        // Any non-zero result continues the run; a value other than 1 or 2 keeps
                        // the icon set by resetTestValues.
                        if (metodoConexao == 2) {
                            activity.activity_testrunner_networktypeimg.setImageResource(R.drawable.ic_wifi);
                        } else if (metodoConexao == 1) {
                            activity.activity_testrunner_networktypeimg.setImageResource(R.drawable.ic_mobilesignal);
                        }

                        message.what = TEST_STEP_REQUEST.GET_SERVICE_PROVIDER.ordinal();
                    }

                    // The next step is queued on the handler rather than called directly, so this
                    // case returns first.
                    handler.sendMessage(message);
                    break;

                // Asks a remote servlet for the provider name as plain text on a worker; any
                // exception substitutes the localized could-not-be-identified label. The finally
                // block sends GET_SERVER in every case, with the name in obj and copied to
                // carrierName for later records.
                case GET_SERVICE_PROVIDER:
                    Log.i("SimetMobile", "GET_SERVICE_PROVIDER");

                    new Thread(new Runnable() { // FIND THE CARRIER NAME
                        @Override
                        public void run() {
                            String b_name = "";

                            HttpServerCommunication httpServerCommunication = new HttpServerCommunication("", 10000);
                            String url = HttpServerCommunication.mountUrlToRequest("as-pool.simet.nic.br", 0, "/SimetServices/", "ProviderServlet", AppConstants.USE_HTTPS);
                            Log.i("SimetMobile", "ServiceProvider request: " + url);

                            try {
                                b_name = httpServerCommunication.request(url, RequestType.GET, MIMEType.TEXT, "");
                                Log.i("SimetMobile", "ServiceProvider response: " + b_name);

                            } catch (final Exception ex) {
                                Log.i("SimetMobile", "Exception ServiceProvider: " + ex.toString());

                                b_name = activity.getResources().getString(R.string.label_couldnotbeidentified);

                            } finally {
                                message.what = TEST_STEP_REQUEST.GET_SERVER.ordinal();
                                message.obj = b_name;

                                carrierName = b_name;

                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                    break;

                case GET_SERVER:
                    Log.i("SimetMobile", "GET_SERVER");
                    // The provider label is set on the handler's thread from the name carried in
                    // obj.
                    activity.activity_testrunner_serviceprovidertxt.setText((String) msg.obj);

                    new Thread(new Runnable() { // FIND THE MEASURE SERVER
                        @Override
                        public void run() {
                            // Picks the address family: no IPv4 address forces IPv6, IPv6
                            // requested without an IPv6 address falls back to IPv4, and otherwise
                            // the current choice stands.
                            if (!ipAddress.hasIpV4Address()) {
                                isIpv6Test = true;
                            } else if (isIpv6Test && !ipAddress.hasIpV6Address()) {
                                isIpv6Test = false;
                            }
                            ServerGetter serverGetter = new ServerGetter(isIpv6Test);
                            listServer = serverGetter.closestServerList();

                            // The closest server is the default; a server chosen through
                            // setSeverChoiceUser replaces it for this run only and is cleared, so
                            // the next run goes back to the closest one.
                            simetServerInfo = serverGetter.closestServer();

                            if (serverChoiceUser != null) {
                                simetServerInfo = serverChoiceUser;
                                serverChoiceUser = null;
                            }

                            // A lookup error is stored with no tester or server, so both saves
                            // take their partial shape, and the run ends in TEST_FAIL with the
                            // connection-error text.
                            if (serverGetter.isErrorOcurred()) {
                                message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                message.arg1 = R.string.label_2conectionerror;
                                message.obj = serverGetter.getMotivoErro().getExceptionDescription();

                                insertPersistentError(null, null, "NO_CONNECTION_LIST_SERVER_" + serverGetter.getMotivoErro().getExceptionName(), serverGetter.getMotivoErro().getExceptionDescription());
                                saveOfflineTest(null, null, serverGetter.getMotivoErro().getExceptionName(), serverGetter.getMotivoErro().getExceptionDescription());

                            } else {
                                if (listServer != null && simetServerInfo != null) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.serverFinderFragment.updatedServersData(activity.getServerListNames(), simetServerInfo.getDescription());
                                        }
                                    });

                                    // Caches the fetched list under the family just used so the
                                    // radio buttons can switch back to it later.
                                    if (isIpv6Test) {
                                        listServerIpv6 = listServer;
                                    } else {
                                        listServerIpv4 = listServer;
                                    }

                                    for (SimetServerInfo si : listServer) {
                                        Log.i("SimetMobile", "Obtained server -> " + si.getDescription());
                                    }

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.serverFinderFragment.renderizeChart();
                                        }
                                    });

                                    // The tester is told not to look up a server itself and to use
                                    // the chosen server's address and pool id, which concatenation
                                    // with an empty string turns into a String.
                                    simetTester = new SimetTester();

                                    // MBLTestStatus is an inner class, so it is created through
                                    // the activity instance; it receives the tester's progress
                                    // callbacks.
                                    MBLTestStatus mytestStatus = activity.new MBLTestStatus();
                                    simetTester.setCustomTestStatus(mytestStatus);
                                    simetTester.setUseClosestServerFinder(false);
                                    simetTester.setServerToConnectAddress(simetServerInfo.getAddress());
                                    simetTester.setPttIdUsed(simetServerInfo.getIdPoolServer() + "");

                                    message.what = TEST_STEP_REQUEST.GET_HASHMEASURE.ordinal();

                                } else {
                                    // No reported error but a null list or server still fails the
                                    // run, storing the name and description that getMotivoErro
                                    // returns, as in the error branch.
                                    message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                    message.arg1 = R.string.label_2conectionerror;
                                    message.obj = "server list is empty/null";

                                    insertPersistentError(null, null, "NO_CONNECTION_LIST_SERVER_" + serverGetter.getMotivoErro().getExceptionName(), serverGetter.getMotivoErro().getExceptionDescription());
                                    saveOfflineTest(null, null, serverGetter.getMotivoErro().getExceptionName(), serverGetter.getMotivoErro().getExceptionDescription());
                                }
                            }

                            // A single send covers the success and both failure outcomes set
                            // above.
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;

                case GET_HASHMEASURE:
                    Log.i("SimetMobile", "GET_HASHMEASURE");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // A device hash saved by an earlier run is given to the tester and
                            // also sent as ID_COOKIE; without one neither is set.
                            if (ldp.getHashDevice() != null) {
                                simetTester.setHashDevice(ldp.getHashDevice());
                            }

                            // Switches on RTT and both directions of jitter, TCP and UDP,
                            // identifies the device as Android and sets the web service host.
                            SimetTestConfigurator configurator = new SimetTestConfigurator();
                            Map<InputDataTypes, String> configs = new HashMap<>();
                            {
                                configs.put(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "280000000000");
                                configs.put(InputDataTypes.DO_RTT, "TRUE");
                                configs.put(InputDataTypes.DO_JITTER_DOWNLOAD, "TRUE");
                                configs.put(InputDataTypes.DO_JITTER_UPLOAD, "TRUE");
                                configs.put(InputDataTypes.DO_TCP_DOWNLOAD, "TRUE");
                                configs.put(InputDataTypes.DO_TCP_UPLOAD, "TRUE");
                                configs.put(InputDataTypes.DO_UDP_DOWNLOAD, "TRUE");
                                configs.put(InputDataTypes.DO_UDP_UPLOAD, "TRUE");
                                configs.put(InputDataTypes.DEVICE_ID, "Android");

                                if (ldp.getHashDevice() != null) {
                                    configs.put(InputDataTypes.ID_COOKIE, ldp.getHashDevice());
                                }
                            }
                            configurator.configure(configs);
                            configurator.addConfigData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS, "as-pool.simet.nic.br");
                            simetTester.configureTest(configurator);

                            // The location is optional: with a fix it is kept in location for
                            // later database rows and attached to the result; without one the test
                            // continues and the rows fall back as described in
                            // insertPersistentError and START_TEST.
                            Location tmpLocation = gpsHandler.getCurrentLocation();

                            if (tmpLocation != null) {
                                location = tmpLocation;
                                DataGeolocation dataGeolocation = new DataGeolocation(location.getLatitude(), location.getLongitude(), 1000.0, "HTML5");

                                simetTester.getTestResult().setDataGeolocation(dataGeolocation);
                                Log.i("SimetMobile", "Enviando a localizacao para o servidor => latitude: " + location.getLatitude() + " longitude: " + location.getLongitude());
                            } else {
                                Log.i("SimetMobile", "Nao consegiu pegar a localizacao do usuario");
                            }
                            simetTester.getTestResult().setNetworkType(DeviceInfo.getNetworkType(activity));
                            Log.i("SimetMobile", "Enviando o tipo de rede para o servidor: " + DeviceInfo.getNetworkType(activity));

                            // A false return is a reported failure: the error is stored with
                            // tester and server and the run ends in TEST_FAIL. An exception
                            // instead marks hashMeasureServiceIsUp false and goes to SERVER_FAIL
                            // without storing anything.
                            try {
                                /*
                                Obtem o hashMeasure para permitir a realizacao do teste
                                */
                                if (!simetTester.fetchHashMeasureFromServer()) {

                                    message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                    message.arg1 = R.string.label_2conectionerror;
                                    message.obj = simetTester.getErrorExceptionMessage().getExceptionDescription();

                                    insertPersistentError(simetTester, simetServerInfo, "NO_CONNECTION_SERVER_" + simetTester.getErrorExceptionMessage().getExceptionName(), simetTester.getErrorExceptionMessage().getExceptionDescription());
                                    saveOfflineTest(simetTester, simetServerInfo, simetTester.getErrorExceptionMessage().getExceptionName(), simetTester.getErrorExceptionMessage().getExceptionDescription());

                                } else {
                                    message.what = TEST_STEP_REQUEST.GET_SERVER_CONNECTION.ordinal();
                                }

                                handler.sendMessage(message);
                            } catch (Exception e) {
                                Log.i("SimetMobile", "=== WARNING: FAILED TO EXECUTE simetTester.fetchHashMeasureFromServer ===");
                                hashMeasureServiceIsUp = false;
                                message.what = TEST_STEP_REQUEST.SERVER_FAIL.ordinal();
                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                    break;
                // Stops GPS and shows a non-cancelable dialog whose only button returns to the
                // dashboard with CLEAR_TOP and finishes this activity.
                case SERVER_FAIL: {
                    Log.i("SimetMobile", "SERVER_FAIL");
                    new DefaultAnalytics(activity).logTestFail(activity.getResources().getString(R.string.label_serverfail));
                    gpsHandler.end();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.err_noconnection))
                            .setMessage(activity.getResources().getString(R.string.label_serverfail))
                            .setCancelable(false)
                            .setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    Intent i = new Intent(activity, DashboardActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(i);
                                    activity.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                }

                // Runs on the handler's thread before the connection worker: takes and checks the
                // hash measure, then prepares the mobile parameters tagged with it.
                case GET_SERVER_CONNECTION:
                    Log.i("SimetMobile", "GET_SERVER_CONNECTION");

                    // The hash obtained in GET_HASHMEASURE is validated by HashMeasureValidator;
                    // when the hash service failed the run continues with a null hash.
                    if (hashMeasureServiceIsUp) {
                        hashMeasure = simetTester.getHashMeasure();
                        HashMeasureValidator hashMeasureValidator = new HashMeasureValidator(new UnexpectedBehavior(), activity);
                        hashMeasureValidator.validateRandomHashMeasure(hashMeasure);
                    } else {
                        hashMeasure = null;
                    }

                    // Builds or refreshes the device and carrier data for this run and tags it
                    // with the hash that saveMeasureMobileParams later requires.
                    setMeasureMobileParameters();

                    measureMobileParameters.setHashMeasure(hashMeasure);
                    Log.i("SimetMobile", "HashMeasure is: " + hashMeasure);

                    setMeasureMobileParameters();
                    measureMobileParameters.setHashMeasure(hashMeasure);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Boolean connected;

                            try {

                                // An exception from connectToServer counts the same as a false
                                // return.
                                connected = simetTester.connectToServer(10000);
                            } catch (Exception e) {
                                connected = false;
                            }

                            if (!connected) {

                                // Fallback name and text used when the tester holds no error
                                // message.
                                String simetErrorMsg = "Unexpected simetTester error when connecting to the server";
                                String simetErrorName = "UnexpectedErrorException";

                                if (simetTester != null) {
                                    if (simetTester.getErrorExceptionMessage() != null) {
                                        simetErrorMsg = simetTester.getErrorExceptionMessage().getExceptionDescription();
                                        simetErrorName = simetTester.getErrorExceptionMessage().getExceptionName();
                                    }
                                }

                                // The failure is stored as an error row and an offline record, and
                                // the mobile parameters are saved too, since the hash is known by
                                // now.
                                message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                message.arg1 = R.string.label_2conectionerror;
                                message.obj = simetErrorMsg;

                                insertPersistentError(simetTester, simetServerInfo, "NO_CONNECTION_SERVER_" + simetErrorName, simetErrorMsg);
                                saveOfflineTest(simetTester, simetServerInfo, simetErrorName, simetErrorMsg);
                                saveMeasureMobileParams();

                            } else {
                                message.what = TEST_STEP_REQUEST.GET_SERVER_CONFIGURATION.ordinal();
                            }

                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
                // With the hash service up, configureTestWithServer must succeed or the run fails
                // with the communication-error text; with it down, this check is skipped and the
                // test starts anyway.
                case GET_SERVER_CONFIGURATION:
                    Log.i("SimetMobile", "GET_SERVER_CONFIGURATION");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (simetTester != null) {
                                try {
                                    if (hashMeasureServiceIsUp) {
                                        if (!simetTester.configureTestWithServer()) {

                                            message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                            message.arg1 = R.string.label_3comunicationerror;
                                            message.obj = simetTester.getErrorExceptionMessage().getExceptionDescription();

                                            insertPersistentError(simetTester, simetServerInfo, "NO_COMUNICATION_WITH_SERVER_" + simetTester.getErrorExceptionMessage().getExceptionName(), simetTester.getErrorExceptionMessage().getExceptionDescription());
                                            saveOfflineTest(simetTester, simetServerInfo, simetTester.getErrorExceptionMessage().getExceptionName(), simetTester.getErrorExceptionMessage().getExceptionDescription());
                                            saveMeasureMobileParams();

                                        } else {
                                            message.what = TEST_STEP_REQUEST.START_TEST.ordinal();
                                        }
                                    } else {
                                        Log.w("SimetMobile", "SIMET: simetTester.configureTestWithServer() returned false");
                                        message.what = TEST_STEP_REQUEST.START_TEST.ordinal();
                                    }
                                } catch (Exception ex) {
                                    Log.w("SimetMobile", "WARNING: EXCEPTION " + ex.getMessage() + "WAS THROWED");
                                    message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                    message.arg1 = R.string.label_2conectionerror;
                                }
                            } else {
                                Log.w("SimetMobile", "WARNING: SIMET TESTER IS NULL");
                                message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                message.arg1 = R.string.label_2conectionerror;
                            }
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
                // The technology monitor starts before the worker; it is stopped at session end,
                // in the success branch below, and in TEST_FAIL.
                case START_TEST:
                    Log.i("SimetMobile", "START_TEST");

                    mobileNetworkTechnologyMonitor = new MobileNetworkTechnologyMonitor(activity, hashMeasure);
                    mobileNetworkTechnologyMonitor.start();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The mobile parameters are stored before the test starts, as the hash
                            // is already known.
                            saveMeasureMobileParams();
                            List<TestConfigurationOptions> options = new ArrayList<TestConfigurationOptions>();

                            {
                                options.add(TestConfigurationOptions.OPTIONAL_TESTS_RESULT_SENDER);
                                options.add(TestConfigurationOptions.DO_RTT);
                                options.add(TestConfigurationOptions.DO_JITTER);
                                options.add(TestConfigurationOptions.DO_TCP);
                                options.add(TestConfigurationOptions.DO_UDP);
                            }

                            // The outcome is read once startTest returns: an error message on the
                            // tester means the run failed.
                            simetTester.startTest(options);

                            // A device hash issued by the server is saved only when none was
                            // stored; if the hash service was down, the saved hash is cleared so
                            // later runs send no ID_COOKIE until a new one is stored.
                            if (hashMeasureServiceIsUp) {
                                if (ldp.getHashDevice() == null && simetTester.getHashDevice() != null) {
                                    ldp.setHashDevice(simetTester.getHashDevice());
                                    ldp.saveMe();
                                }
                            } else {
                                ldp.setHashDevice(null);
                                ldp.saveMe();
                            }

                            ErrorExceptionMessage errorExceptionMessage = simetTester.getErrorExceptionMessage();

                            if (errorExceptionMessage != null) {

                                message.what = TEST_STEP_REQUEST.TEST_FAIL.ordinal();
                                message.arg1 = R.string.label_4error_testerror;
                                message.obj = simetTester.getErrorExceptionMessage().getExceptionDescription();

                                insertPersistentError(simetTester, simetServerInfo, errorExceptionMessage.getExceptionName(), errorExceptionMessage.getExceptionDescription());
                                saveOfflineTest(simetTester, simetServerInfo, simetTester.getErrorExceptionMessage().getExceptionName(), simetTester.getErrorExceptionMessage().getExceptionDescription());
                                saveMeasureMobileParams();
                            } else {

                                // Success: the completed row uses 0 where error rows use 1, no
                                // hash when the hash service was down, and the
                                // could-not-be-identified label when the client address is empty.
                                message.what = TEST_STEP_REQUEST.FINISH_TEST.ordinal();

                            if(simetTester != null) {

                                DBAdapter ptb = new DBAdapter(activity);

                                PersistentResultModel readhr =
                                        new PersistentResultModel(
                                                simetTester.getTestResult(),
                                                hashMeasureServiceIsUp ? simetTester.getHashMeasure() : null,
                                                new Date(simetTester.getTestTimeServer()),
                                                (simetTester.getTestResult().getClientAddress().length() > 0) ? simetTester.getTestResult().getClientAddress() : activity.getResources().getString(R.string.label_couldnotbeidentified),
                                                simetServerInfo.getDescription(),
                                                carrierName,
                                                definePackageLossRate(simetTester.getTestResult().getResultsRtt()),
                                                simetTester.getTestResult().getNetworkType(),
                                                networkTypeTracer.getWifiCountage(),
                                                networkTypeTracer.getMobile2gCountage(),
                                                networkTypeTracer.getMobile3gCountage(),
                                                networkTypeTracer.getMobile4gCountage(),
                                                0,
                                                null,
                                                null
                                        );


                                if (location != null) {
                                    readhr.setLatitude(location.getLatitude());
                                    readhr.setLongitude(location.getLongitude());
                                }

                                // After a successful insert, the first row matching ocorreuErro=0
                                // is read back so persistentResult carries a database id, which
                                // the share actions pass as ResultId.
                                if (ptb.insertPersistentResult(readhr)) {
                                    Log.i("SimetMobile", "Inserted a new complete test with success");
                                    readhr = (PersistentResultModel) ptb.selectTodosResultados("ocorreuErro=0").get(0);//Redefini o ID
                                } else {
                                    Log.i("SimetMobile", "Failed to insert a new complete test");
                                }

                                Log.i("SimetMobile", "4######****Thread ID: " + mobileNetworkTechnologyMonitorThreadId);

                                // On success the technology monitor is stopped and its collected
                                // data sent; its thread id is kept for logging.
                                if (mobileNetworkTechnologyMonitor != null) {
                                    mobileNetworkTechnologyMonitor.stopRunning();
                                    mobileNetworkTechnologyMonitor.sendMobileNetworkTechnologyData();
                                    mobileNetworkTechnologyMonitorThreadId = mobileNetworkTechnologyMonitor.getId();
                                    Log.i("SimetMobile", "5######****Thread ID: " + mobileNetworkTechnologyMonitorThreadId);
                                }
                                // The share and PDF actions use this model once the run reaches
                                // six pages.
                                persistentResult  = readhr;
                            }

                        }

                            // Sent only after the row is stored, so FINISH_TEST runs with
                            // persistentResult already set on success.
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;

                // Logs the finish, then a worker uploads the signal data and offers a rerun on the
                // other family, while the pager opens the result page.
                case FINISH_TEST:
                    Log.i("SimetMobile", "FINISH_TEST");

                    new DefaultAnalytics(activity).logTestFinished();

                    new Thread(new Runnable() {
                        public void run() {

                            if (activity.mobileNetworkMeasurer != null) {
                                // Stopping returns the gathered MobileNetwork, which is uploaded
                                // with a new WSClient; the outcome goes to mobileNetworkHandler.
                                mobileNetwork = activity.mobileNetworkMeasurer.stopMeasurement(hashMeasure);
                                try {
                                    Log.i("SimetMobile", "Requesting PUT with data:");
                                    boolean retorno = false;
                                    retorno = new WSClient().putMobileMeasure(mobileNetwork);
                                    Log.i("SimetMobile", "Retornou do webService putMobileMeasure o valor " + retorno);
                                    mobileNetworkHandler.sendEmptyMessage(2);
                                } catch (Exception ex) {
                                    mobileNetworkHandler.sendEmptyMessage(-1);
                                }
                            }
                            // After an IPv4 run the server is asked whether IPv6 is enabled for
                            // this device and measure; with a non-empty IPv6 list the IPv4 radio
                            // is preselected and the two-family restart panel shown, otherwise, or
                            // on any exception, the IPv4-only panel.
                            if (!isIpv6Test) {
                                try {
                                    Log.i("SimetMobile", "Vai fazer a requisicao para o checkIpv6Enable");

                                    boolean ipv6Enable = new WSClient().checkIpv6Enable(ldp.getHashDevice(), simetTester.getHashMeasure());

                                    if (ipv6Enable) {
                                        SimetClosestServerAddressGetter s = new SimetClosestServerAddressGetter("as-pool.simet.nic.br", 80, "SimetServerList", "/SimetServices/", 5000);
                                        s.requestClosestServerIPv6Only();

                                        listServerIpv6 = s.getServerInfoCompleteServersFoundList();

                                        if (listServerIpv6 == null || listServerIpv6.isEmpty()) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.viewIPV4.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        } else {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.radioIpv6.setChecked(false);
                                                    activity.radioIpv4.setChecked(true);

                                                    activity.viewIPV4Ipv6.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    } else {
                                        activity.viewIPV4.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception ex) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.viewIPV4.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } else {
                                // After an IPv6 run an IPv4-only server list is fetched, and the
                                // two-family panel is shown with IPv6 preselected.
                                SimetClosestServerAddressGetter s2 = new SimetClosestServerAddressGetter("as-pool-ipv4.simet.nic.br", 80, "SimetServerList", "/SimetServices/", 5000);
                                s2.requestClosestServerIPv4Only();

                                listServerIpv4 = s2.getServerInfoCompleteServersFoundList();

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.radioIpv4.setChecked(false);
                                        activity.radioIpv6.setChecked(true);
                                        activity.viewIPV4Ipv6.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            // The share actions come back only after the rerun panel is decided.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setActionsEnabled(true);
                                }
                            });
                        }

                    }).start();

                    // GPS stops and the pager grows to six pages and scrolls to the result page;
                    // MAX_PAGES 6 also lifts the back-key and menu locks.
                    gpsHandler.end();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MAX_PAGES = 6;
                            activity.mPagerAdapter.notifyDataSetChanged();
                            activity.activity_testrunner_viewpage.setCurrentItem(5, true);
                        }
                    });
                    break;

                // Stops GPS and shows a non-cancelable dialog back to the dashboard; nothing is
                // stored for this case.
                case NO_CONNECTION: {
                    Log.i("SimetMobile", "NO_CONNECTION");
                    gpsHandler.end();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.err_noconnection))
                            .setMessage(activity.getResources().getString(R.string.label_noconnection))
                            .setCancelable(false)
                            .setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    Intent i = new Intent(activity, DashboardActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(i);
                                    activity.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                }

                // Shows the failure dialog with the string resource carried in arg1, and logs to
                // analytics the tester's error description or Unknown reason.
                case TEST_FAIL:

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new DefaultAnalytics(activity).logTestFail(getTestFailReason());

                            gpsHandler.end();

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getResources().getString(R.string.label_finish))
                                    .setMessage(activity.getResources().getString(msg.arg1))
                                    .setCancelable(false)
                                    .setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            Intent i = new Intent(activity, DashboardActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            activity.startActivity(i);
                                            activity.finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });

                    // The technology monitor is stopped here without sending its data, unlike the
                    // success path in START_TEST.
                    if (mobileNetworkTechnologyMonitor != null) {
                        mobileNetworkTechnologyMonitor.stopRunning();
                        mobileNetworkTechnologyMonitorThreadId = mobileNetworkTechnologyMonitor.getId();
                    }

                    break;
            }
        }
    };

    /**
     * Share actions stay dimmed and disabled until the run reaches six pages; creating the menu
     * re-applies this state, covering setActionsEnabled calls made while menu was still null.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        this.menu = menu;
        if (MAX_PAGES != 6) {
            setActionsEnabled(false);
        } else {
            setActionsEnabled(true);
        }
        return true;
    }

    /**
     * Sets every menu item enabled or disabled with icon alpha 255 or 128, and returns early while
     * the menu does not exist.
     */
    public void setActionsEnabled(boolean enabled) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            if (enabled) {
                menu.getItem(i).setEnabled(true);
                menu.getItem(i).getIcon().setAlpha(255);
            } else {
                Log.i("fsjlkfkf", "ta entrando no false");
                menu.getItem(i).setEnabled(false);
                menu.getItem(i).getIcon().setAlpha(128);
            }
        }
        // The server finder's start button is enabled whichever way enabled goes.
        serverFinderFragment.getFrag_starttest_serverbtn().setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Before the run finishes, any item, home included, only shows a notice whose button
        // closes it; the run goes on.
        if (MAX_PAGES != 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.label_stoptestandgoback))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
        // Facebook and Twitter sharing pass the stored result's id, PDF creation passes the model
        // itself, and home returns to the dashboard.
        switch (item.getItemId()) {
            case R.id.action_byfacebook:
                Intent action_byfacebook = new Intent(TestRunnerActivity.this, SocialSharerManagerActivity.class);
                action_byfacebook.putExtra("ShareOption", "facebook");
                action_byfacebook.putExtra("ResultId", persistentResult.getId());
                startActivity(action_byfacebook);
                break;
            case R.id.action_bytwitter:
                Intent action_bytwitter = new Intent(TestRunnerActivity.this, SocialSharerManagerActivity.class);
                action_bytwitter.putExtra("ShareOption", "twitter");
                action_bytwitter.putExtra("ResultId", persistentResult.getId());
                startActivity(action_bytwitter);
                break;
            case R.id.action_bypdf:
                AsyncTasksCreatePdf asyncTasksCreatePdf = new AsyncTasksCreatePdf();
                asyncTasksCreatePdf.myActivity(this, persistentResult);
                asyncTasksCreatePdf.execute();
                break;
            case android.R.id.home:
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is locked the same way as the menu while fewer than six pages are open; after that
        // it returns to the dashboard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MAX_PAGES != 6) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.label_stoptestandgoback))
                        .setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            } else {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        // Other keys, and back after a finished run, still reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public PersistentResultModel getResult() {
        return result;
    }

    public List<SimetServerInfo> getServerList() {
        return listServer;
    }

    public void setServerList(List<SimetServerInfo> listServer) {
        TestRunnerActivity.listServer = listServer;
    }

    /**
     * Returns the server descriptions in list order followed by the automatic label, such as [A,
     * B, Automatic] for two servers; a null list gives an empty list without the automatic entry.
     */
    public List<String> getServerListNames() {
        List<String> serverListNames = new ArrayList<>();
        if (listServer != null) {
            for (SimetServerInfo name : listServer) {
                serverListNames.add(name.getDescription());
            }
            serverListNames.add(getResources().getString(R.string.label_automatic));
        }

        return serverListNames;
    }

    /**
     * Takes effect at the next GET_SERVER, which uses it once and clears it.
     */
    public void setSeverChoiceUser(SimetServerInfo sever) {
        serverChoiceUser = sever;
    }

    public SimetServerInfo getServerInfo() {
        return simetServerInfo;
    }

    /**
     * Falls back to Unknown reason when there is no tester or no error message on it.
     */
    private static String getTestFailReason() {
        return ((simetTester != null) && (simetTester.getErrorExceptionMessage() != null)) ? simetTester.getErrorExceptionMessage().getExceptionDescription() : "Unknown reason";
    }

    /**
     * Receives the tester's progress on the tester's thread; it records the current test type and
     * direction, counts network type per sample, and posts chart updates and page changes to the
     * UI thread.
     */
    public class MBLTestStatus extends TestStatus {

        /**
         * Each test type opens the page after it: RTT gives two pages and shows index 1, JITTER
         * three and index 2, TCP four and index 3, UDP five and index 4. Other names change
         * nothing, and the pager scrolls only if not already there.
         */
        @Override
        public void currentInProgressTest(String arg0, char testDirection) {

            TestRunnerActivity.this.testDirection = testDirection;
            throughputType = arg0;
            Log.i("SimetMobile", "Test START = " + arg0 + " : " + testDirection);

            if (arg0.equals("RTT")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MAX_PAGES = 2;
                        mPagerAdapter.notifyDataSetChanged();
                        if (activity_testrunner_viewpage.getCurrentItem() != 1) {
                            activity_testrunner_viewpage.setCurrentItem(1, true);
                        }
                    }
                });
            } else if (arg0.equals("JITTER")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MAX_PAGES = 3;
                        mPagerAdapter.notifyDataSetChanged();
                        if (activity_testrunner_viewpage.getCurrentItem() != 2) {
                            activity_testrunner_viewpage.setCurrentItem(2, true);
                        }
                    }
                });
            } else if (arg0.equals("TCP")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MAX_PAGES = 4;
                        mPagerAdapter.notifyDataSetChanged();
                        if (activity_testrunner_viewpage.getCurrentItem() != 3) {
                            activity_testrunner_viewpage.setCurrentItem(3, true);
                        }
                    }
                });
            } else if (arg0.equals("UDP")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MAX_PAGES = 5;
                        mPagerAdapter.notifyDataSetChanged();
                        if (activity_testrunner_viewpage.getCurrentItem() != 4) {
                            activity_testrunner_viewpage.setCurrentItem(4, true);
                        }
                    }
                });
            }
        }

        @Override
        public void handleException(Exception arg0) {
            Log.i("SimetMobile", "ex = " + arg0.getMessage());
        }

        @Override
        public void print(String arg0) {
            Log.i("SimetMobile", "message = " + arg0);
        }

        /**
         * Throughput samples go to the TCP or UDP list for the current direction; samples under
         * any other type or direction are logged and counted but not charted.
         */
        @Override
        public void setBandWidthTestPartialResult(final long arg0) {
            Log.i("SimetMobile", "bits = " + arg0);

            SetNetworkCount();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 'U' = upload, 'D' = download
                    if (throughputType.equals("TCP")) {
                        if (testDirection == 'U') {
                            tcpUpDataSet.add(arg0);
                            checkTcpFragment.updateChart();
                        } else if (testDirection == 'D') {
                            tcpDownDataSet.add(arg0);
                            checkTcpFragment.updateChart();
                        }
                    } else if (throughputType.equals("UDP")) {
                        if (testDirection == 'U') {
                            udpUpDataSet.add(arg0);
                            checkUdpFragment.updateChart();
                        } else if (testDirection == 'D') {
                            udpDownDataSet.add(arg0);
                            checkUdpFragment.updateChart();
                        }
                    }
                }
            });
        }

        @Override
        public void setCityState(String arg0) {
            Log.i("SimetMobile", "cityState = " + arg0);
        }

        @Override
        public void setClientIp(String arg0) {
            Log.i("SimetMobile", "clientIp = " + arg0);
        }

        /**
         * Jitter samples are wrapped in ResultJitter with their direction; a direction other than
         * U or D is dropped.
         */
        @Override
        public void setJitterTestPartialResult(final long arg0) {
            Log.i("SimetMobile", "useconds = " + arg0);

            SetNetworkCount();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (testDirection == 'U') {
                        ResultJitter rj = new ResultJitter('U');
                        rj.setTime(arg0);

                        jitterUpDataSet.add(rj);
                        checkJitterFragment.updateChart();
                    } else if (testDirection == 'D') {
                        ResultJitter rj = new ResultJitter('D');
                        rj.setTime(arg0);

                        jitterDownDataSet.add(rj);
                        checkJitterFragment.updateChart();
                    }
                }
            });
        }

        /**
         * Adds 1.0 to the tracer counter for the current connection: wifi, or the 2G, 3G or 4G
         * family on mobile data; other families or no connection add nothing. Partial samples and
         * session end call it, so the counters tally network types for the stored rows.
         */
        private void SetNetworkCount() {
            int tipoConexao = DeviceInfo.checkNetwork(activity);

            // 1: dados moveis, 2: wifi
            if (tipoConexao == 2) {
                networkTypeTracer.setWifiCountage(networkTypeTracer.getWifiCountage() + 1.0);
            } else if (tipoConexao == 1) {
                String networkFamily = DeviceInfo.getMobileNetworkFamily(activity);
                if (networkFamily.equals("2G")) {
                    networkTypeTracer.setMobile2gCountage(networkTypeTracer.getMobile2gCountage() + 1.0);
                } else if (networkFamily.equals("3G")) {
                    networkTypeTracer.setMobile3gCountage(networkTypeTracer.getMobile3gCountage() + 1.0);
                } else if (networkFamily.equals("4G")) {
                    networkTypeTracer.setMobile4gCountage(networkTypeTracer.getMobile4gCountage() + 1.0);
                }
            }
        }

        @Override
        public void setPttLocation(String arg0) {
            Log.i("SimetMobile", "pttLocation = " + arg0);
        }

        /**
         * Every RTT sample is charted as a ResultRtt tagged U, whatever the current direction.
         */
        @Override
        public void setRttTestPartialResult(final long arg0) {
            Log.i("SimetMobile", "useconds = " + arg0);

            SetNetworkCount();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResultRtt rr = new ResultRtt('U');
                    rr.setTime(arg0);
                    latencyDataSet.add(rr);

                    checkLatencyFragment.updateChart();
                }
            });
        }

        @Override
        public void setTestPartialResult(String arg0) {
            Log.i("SimetMobile", "message = " + arg0);
        }

        @Override
        public void testError() {
            Log.i("SimetMobile", "testError");
        }

        @Override
        public void testFinished(String arg0) {
            Log.i("SimetMobile", "Test FINISHED: " + arg0);
        }

        @Override
        public void testFinished(String arg0, char arg1) {
            Log.i("SimetMobile", "Test FINISHED: " + arg0 + " : " + arg1);
        }

        /**
         * Stops the technology monitor, counts the network once more, and on a new thread has
         * OfflineTestHandler process the stored offline moments.
         */
        @Override
        public void testSessionFinished() {
            Log.i("SimetMobile", "TEST SESSION FINISHED");

            if (mobileNetworkTechnologyMonitor != null) {
                mobileNetworkTechnologyMonitor.stopRunning();
            }

            SetNetworkCount();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    OfflineTestHandler.getInstance().processOfflineMoment(activity);
                }
            }).start();
        }

        @Override
        public void updateCurrentMessage(String arg0, char arg1) {

        }
    }

    /**
     * Steps of the run, sent as Message.what through ordinal() and read back with values(), so the
     * sender and handler always agree as long as both use this enum.
     */
    private enum TEST_STEP_REQUEST {
        PREPARE_ENVIRONMENT,
        GET_SERVICE_PROVIDER,
        GET_SERVER,
        GET_HASHMEASURE,
        GET_SERVER_CONNECTION,
        GET_SERVER_CONFIGURATION,
        START_TEST,
        FINISH_TEST,
        NO_CONNECTION,
        TEST_FAIL,
        SERVER_FAIL;
    }

    /**
     * These listener callbacks from MobileNetworkMonitor have empty bodies, so traffic, technology
     * and cell reports are ignored by this activity.
     */
    @Override
    public void getTrafficInfo(long rxBytes, long txBytes, long rxPackets, long txPackets) {
    }

    @Override
    public void getTechnologyInfo(String networkTechnology, int rssi, int ber, int mcc, int mnc) {
    }

    @Override
    public void onReceivingGSM(String carrierName, int mcc, int mnc, GsmCellLocation location, List<NeighboringCellInfo> neighboringCellData) {
    }

    @Override
    public void onReceivingUMTS(String carrierName, int mcc, int mnc, GsmCellLocation location, List<NeighboringCellInfo> neighboringCellData) {
    }

    @Override
    public void onReceivingLTE(int asu, int ci, int earfcn, int mcc, int mnc, int pci, List<NeighboringCellInfo> neighboringCellData) {
    }


}
