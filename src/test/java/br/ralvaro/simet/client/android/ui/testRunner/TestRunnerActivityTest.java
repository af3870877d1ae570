/*
 * End-to-end Robolectric tests of TestRunnerActivity. setUp points the stubs.servers property at a
 * server table and starts the local app services, hash service, lookups and measurement peer. It
 * also feeds a telephony state with one registered LTE cell on mobile data, and writes fixed
 * device addresses into the activity's static ipAddress field. The full-run test drives a
 * measurement to the result page through awaitResultPage. It then checks the stored result and
 * what the web services received, and re-runs the measurement against a server picked by hand. The
 * other test removes the network and follows the no-connection dialog back to the dashboard.
 * tearDown puts the property back.
 */
package br.ralvaro.simet.client.android.ui.testRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.CellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import br.ralvaro.simet.client.android.FedDevice;
import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.StubsTestRunner;
import br.ralvaro.simet.client.android.data.ip.IpAddressDataSource;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.LocalDeviceProfile;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.net.OfflineTestHandler;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.util.SimetCalculator;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import stubs.app.StubAppServices;
import stubs.locationfinder.LookupStubs;
import stubs.peer.HashService;
import stubs.peer.MeasurementPeer;
import stubs.peer.PeerSession;
import stubs.web.StubWebServer;

/**
 * The test screen runs whole measurements against the loopback stand-ins: the server list of
 * stubs/app/servers.txt (dispatcher and NTP stand-ins), the hash service and measurement peer, and
 * the app's web services (StubAppServices).
 */
@RunWith(StubsTestRunner.class)
public class TestRunnerActivityTest {

    /**
     * Upper bound for one run in awaitResultPage, because a whole measurement uses real socket
     * traffic on loopback.
     */
    private static final long RUN_TIMEOUT_MS = 180000;

    /** The device's addresses: an IPv4 one besides loopback, as on a phone's mobile data. */
    static final class DeviceAddresses implements IpAddressDataSource {
        @Override
        public String getIpV4Address() {
            return "10.20.30.40";
        }

        @Override
        public boolean hasIpV4Address() {
            return true;
        }

        @Override
        public boolean hasIpV6Address() {
            return false;
        }
    }

    /** An LTE reading as the app's devices report it: it reads tokens 9-11 of the text form. */
    static final class LteSignalStrength extends SignalStrength {
        /**
         * Only toString is overridden. Every other SignalStrength getter keeps its default.
         */
        @Override
        public String toString() {
            return "SignalStrength: 99 99 -120 -160 -120 -1 -1 99 -97 -11 9 2147483647 gsm|lte";
        }
    }

    /**
     * The property's previous value as returned by setProperty. null means it was unset, which
     * tearDown uses to choose between clearing and restoring it.
     */
    private String serverTable;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        serverTable = System.setProperty("stubs.servers", "stubs/app/servers.txt");
        StubAppServices.start();
        HashService.register();
        LookupStubs.start();
        MeasurementPeer.start();

        // The returned telephony shadow is kept so that awaitResultPage can call the listener the
        // activity registered on it.
        telephony = FedDevice.feed();
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The cell id 27446042 is the "ci" checked in the mobile-network record later. The TAC of
        // 31 matches the LAC given to the GSM cell location below.
        telephony.setAllCellInfo(Arrays.<CellInfo>asList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(27446042).setPci(257).setTac(31).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-97).setRsrq(-11).build())
                .build()));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(31, 27446042);
        telephony.setCellLocation(cell);
        mobileData(true);

        // ipAddress is a static field, so it is set with a null target and applies to every
        // TestRunnerActivity built afterwards.
        Field addresses = TestRunnerActivity.class.getDeclaredField("ipAddress");
        addresses.setAccessible(true);
        addresses.set(null, new DeviceAddresses());
    }

    @After
    public void tearDown() {
        if (serverTable == null) {
            System.clearProperty("stubs.servers");
        } else {
            System.setProperty("stubs.servers", serverTable);
        }
    }

    @Test
    public void fullMeasurementIsStoredAndReportedThenAServerChosenByHandIsUsedNext() throws Exception {
        // a moment a failed test left behind: it is sent when the session ends
        Activity earlier = Robolectric.buildActivity(Activity.class).create().get();
        // Saved before the runner starts, so that the end of the session finds it. The test later
        // expects it to be sent and then removed from the profile.
        OfflineTestHandler.getInstance().saveOfflineMoment(earlier, System.currentTimeMillis(), "MOVEL", null,
                "device-of-an-earlier-test", null, "Loopback Mobile", "NO_CONNECTION_SERVER_X", false, "earlier failure", false);

        TestRunnerActivity runner = Robolectric.buildActivity(TestRunnerActivity.class).setup().get();
        // true asks awaitResultPage to feed one signal reading while the run is in progress.
        awaitResultPage(runner, true);

        assertTrue(shareEnabled(runner));
        List<PersistentResultModel> stored = new DBAdapter(runner).selectTodosResultados("ocorreuErro=0");
        assertEquals(1, stored.size());
        PersistentResultModel result = stored.get(0);
        assertEquals("Servidor de teste A", result.getNomeServidor());
        assertEquals("Loopback Telecom", result.getNomeOperadora());
        assertEquals(-22.9056, result.getLatitude(), 1e-9);
        assertFalse(result.getResultadoLatencia().isEmpty());
        for (ResultRtt rtt : result.getResultadoLatencia()) {
            // Each RTT time must be above 0 and below 1,000,000.
            assertTrue(rtt.getTime() > 0 && rtt.getTime() < 1000000);
        }
        assertFalse(result.getResultadoJitterUpload().isEmpty());
        assertFalse(result.getResultadoJitterDownload().isEmpty());
        // the jitter page's live upload figure, sent by the peer during the test
        assertTrue(SimetCalculator.getJitter2(runner.getUpJitterDataSet()) > 0);
        assertTrue(totalTcp(result.getResultadoTcpUpload()) > 0);
        assertTrue(totalTcp(result.getResultadoTcpDownload()) > 0);
        assertTrue(totalUdp(result.getResultadoUdpUpload()) > 0);
        assertTrue(totalUdp(result.getResultadoUdpDownload()) > 0);
        String hashMeasure = result.getHashMeasure();
        assertNotNull(hashMeasure);

        // technology data: one record per technology seen, and the signal record of the run
        List<Map<String, String>> technology = StubAppServices.mobileParameters(hashMeasure);
        assertEquals(1, technology.size());
        assertEquals("LTE", technology.get(0).get("mobileTechnology"));
        assertEquals("724", technology.get(0).get("mcc"));
        assertEquals("5", technology.get(0).get("mnc"));
        assertEquals("Loopback Mobile", technology.get(0).get("carrierName"));
        JsonObject mobileNetwork = JsonParser.parseString(last(StubAppServices.mobileNetworks())).getAsJsonObject();
        assertEquals(hashMeasure, mobileNetwork.get("hashMeasure").getAsString());
        assertEquals(724, mobileNetwork.getAsJsonObject("carrierData").get("mcc").getAsInt());
        assertEquals(27446042, mobileNetwork.getAsJsonArray("mobileNetworkMeasure").get(0).getAsJsonObject().get("ci").getAsInt());

        // the earlier moment was accepted and is no longer kept
        assertEquals("earlier failure", last(StubAppServices.offlineMoments()).get("description"));
        assertTrue(LocalDeviceProfile.loadMe(runner).getOfflineTestResults().isEmpty());

        // the IPv6 check reached the IPv6-only host, so both re-run choices are offered
        assertTrue(last(StubWebServer.received("/simet-persistence/resources/ipv6-enable")).body.contains(hashMeasure));
        assertEquals(View.VISIBLE, runner.findViewById(R.id.viewBtnIpv4Ipv6).getVisibility());

        // back on the first page, server B by hand, then the re-run button
        ((ViewPager) runner.findViewById(R.id.activity_testrunner_viewpage)).setCurrentItem(0, false);
        idle();
        Spinner servers = (Spinner) runner.findViewById(R.id.frag_starttest_serverbtn);
        // The index is found by name, so the selection does not depend on the order of the server
        // list.
        int b = runner.getServerListNames().indexOf("Servidor de teste B");
        servers.setSelection(b);
        idle();
        assertEquals("Servidor de teste B", servers.getSelectedItem());
        runner.findViewById(R.id.restartTestIpv4).performClick();
        // The re-run button starts a new TestRunnerActivity. It is built from this intent so that
        // the hand-picked server carries over.
        Intent rerun = shadowOf(runner).getNextStartedActivity();
        assertEquals(TestRunnerActivity.class.getName(), rerun.getComponent().getClassName());

        // The session count before the second run lets the check below prove that the second run
        // opened at least one new peer session.
        int sessions = MeasurementPeer.sessions().size();
        TestRunnerActivity second = Robolectric.buildActivity(TestRunnerActivity.class, rerun).setup().get();
        // false skips the signal feed and the check that sharing is disabled during the run.
        awaitResultPage(second, false);
        List<PeerSession> opened = MeasurementPeer.sessions();
        assertTrue(opened.get(opened.size() - 1).received().contains("PTTUSED=2"));
        assertTrue(opened.size() > sessions);
        // Both runs stored a result, and the first error-free row must name server B, so the check
        // relies on the second run's row coming first.
        assertEquals("Servidor de teste B", new DBAdapter(second).selectTodosResultados("ocorreuErro=0").get(0).getNomeServidor());
    }

    @Test
    public void withoutNetworkTheRunEndsInTheNoConnectionDialog() {
        // Set before the activity is built, so the network is already absent when the run starts.
        mobileData(false);
        // Baseline count of provider lookups. The check below proves the run asked for none before
        // showing the dialog.
        int providerLookups = StubWebServer.received("/SimetServices/ProviderServlet").size();
        ActivityController<TestRunnerActivity> controller = Robolectric.buildActivity(TestRunnerActivity.class).setup();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Sem conexão", shadowOf(dialog).getMessage().toString());
        assertEquals("Sem conexão com a internet", shadowOf(dialog).getTitle().toString());
        assertEquals(providerLookups, StubWebServer.received("/SimetServices/ProviderServlet").size());
        // Pressing the positive button should open the dashboard and finish the runner, as the
        // next checks expect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    private void mobileData(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection. The connected case reports mobile type
        // with the LTE subtype, marked available.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the result page shows and the post-test checks are done. */
    private void awaitResultPage(TestRunnerActivity runner, boolean feedSignal) throws InterruptedException {
        ViewPager pages = (ViewPager) runner.findViewById(R.id.activity_testrunner_viewpage);
        View rerunChoices = runner.findViewById(R.id.viewBtnIpv4Ipv6);
        View rerunIpv4 = runner.findViewById(R.id.viewBtnIpv4);
        long deadline = System.currentTimeMillis() + RUN_TIMEOUT_MS;
        // When no feed is wanted, fed starts as true, so the feed branch never runs.
        boolean fed = !feedSignal;
        while (System.currentTimeMillis() < deadline) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Any dialog that shows ends the wait with its message. Otherwise the run would sit on
            // the dialog until the deadline.
            if (dialog != null && dialog.isShowing()) {
                throw new AssertionError("the run stopped: " + shadowOf(dialog).getMessage());
            }
            // More than one page in the adapter is taken as the sign that the run has started
            // measuring, which is when the reading is fed.
            if (!fed && pages.getAdapter().getCount() >= 2) {
                // a signal reading while the run records the mobile network
                telephony.getListener().onSignalStrengthsChanged(new LteSignalStrength());
                fed = true;
                // the share actions wait for the result
                assertFalse(shareEnabled(runner));
            }
            // The end of a run is page index 5 showing one of the re-run button groups.
            if (pages.getCurrentItem() == 5 && (rerunChoices.getVisibility() == View.VISIBLE || rerunIpv4.getVisibility() == View.VISIBLE)) {
                // Gives the post-test work 300 ms to post its results, then delivers them before
                // returning.
                Thread.sleep(300);
                idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result page within " + RUN_TIMEOUT_MS + " ms (page " + pages.getCurrentItem() + ")");
    }

    private static boolean shareEnabled(TestRunnerActivity runner) {
        // The PDF action's enabled state stands for the share actions as a whole.
        return ((Toolbar) runner.findViewById(R.id.activity_testrunner_toolbar)).getMenu().findItem(R.id.action_bypdf).isEnabled();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double totalTcp(List<ResultTcp> results) {
        double total = 0;
        for (ResultTcp r : results) {
            total += r.getBandwidth();
        }
        return total;
    }

    private static double totalUdp(List<ResultUdp> results) {
        double total = 0;
        for (ResultUdp r : results) {
            total += r.getBandwidth();
        }
        return total;
    }

    private static <T> T last(List<T> list) {
        // Checks for an empty list first, so the test fails with an assertion rather than an index
        // exception.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
