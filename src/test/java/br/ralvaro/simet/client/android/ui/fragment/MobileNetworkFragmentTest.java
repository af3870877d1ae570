/*
 * Drives the dashboard's mobile network monitor under Robolectric and checks the texts, neighbour
 * grid and map it shows. Each test sets the network type, cell location or cell info, and
 * neighbours on the shadow telephony service. It then opens the monitor through the dashboard
 * drawer and fires a signal strength event on the listener the monitor registered. Tower lookups
 * go to the stub server path /glm/mmap, and awaitTowerLookups spins the main looper until the
 * expected number of requests arrived and the answers were drawn. The neighbour list sits in a
 * static field of the custom shadow, so it carries over between tests unless a test replaces it.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import br.ralvaro.simet.client.android.FedDevice;
import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.StubsTestRunner;
import br.ralvaro.simet.client.android.model.MobileNetwork;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.testRunner.TestRunnerActivity;
import stubs.app.StubCellTowerLookup;
import stubs.web.StubWebServer;

/**
 * The mobile network monitor (drawer item nav_networkmonitor) fed with an LTE and a GSM cell state;
 * tower positions come from the stand-in tower service (stubs/app/towers.csv).
 */
@RunWith(StubsTestRunner.class)
@Config(shadows = MobileNetworkFragmentTest.ShadowNeighbourTelephonyManager.class)
public class MobileNetworkFragmentTest {

    /** The device's neighbouring GSM cells (TelephonyManager.getNeighboringCellInfo), as the test feeds them. */
    @Implements(TelephonyManager.class)
    public static class ShadowNeighbourTelephonyManager extends ShadowTelephonyManager {
        /**
         * Static, so every TelephonyManager shares it and it outlives a single test; tests assign
         * a new list before opening the monitor, and assigning again mid-test changes what the
         * next read sees.
         */
        static List<NeighboringCellInfo> neighbours = new ArrayList<>();

        @Implementation
        protected List<NeighboringCellInfo> getNeighboringCellInfo() {
            // Hands back the field itself, so the monitor gets whichever list is assigned at the
            // moment it asks.
            return neighbours;
        }
    }

    /** Signal strengths as the app's devices report them: it reads the text form (tokens 1, 9-11). */
    static final class DeviceSignalStrength extends SignalStrength {
        /**
         * Only gsmAsu and ber have getters in this class; rsrp, rsrq and rssnr appear only in the
         * text form.
         */
        final int gsmAsu, ber, rsrp, rsrq, rssnr;

        DeviceSignalStrength(int gsmAsu, int ber, int rsrp, int rsrq, int rssnr) {
            this.gsmAsu = gsmAsu;
            this.ber = ber;
            this.rsrp = rsrp;
            this.rsrq = rsrq;
            this.rssnr = rssnr;
        }

        @Override
        public int getGsmSignalStrength() {
            return gsmAsu;
        }

        @Override
        public int getGsmBitErrorRate() {
            return ber;
        }

        @Override
        public String toString() {
            // Split on spaces, gsmAsu is token 1, ber token 2, and rsrp, rsrq and rssnr tokens 9
            // to 11, with every other token fixed; (20, 3, -140, -20, 0) gives "SignalStrength: 20
            // 3 -120 -160 -120 -1 -1 99 -140 -20 0 2147483647 gsm|lte".
            return "SignalStrength: " + gsmAsu + " " + ber + " -120 -160 -120 -1 -1 99 " + rsrp + " " + rsrq + " " + rssnr + " 2147483647 gsm|lte";
        }
    }

    private ShadowTelephonyManager shadowTelephony;

    @Before
    public void setUp() throws Exception {
        // FedDevice.feed returns the shadow that each test then configures and whose registered
        // listener it calls.
        StubCellTowerLookup.start();
        shadowTelephony = FedDevice.feed();
    }

    @Test
    public void lteCellShowsSignalNeighbourAndTower() throws Exception {
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // CI 27446042 is 0x1a2cb1a and TAC is 0x1f, which gives the pilot cell text "CI: 1a2cb1a /
        // TAC: 1f". The test expects the first cell (PCI 257) as the pilot and the second as the
        // only neighbour.
        shadowTelephony.setAllCellInfo(Arrays.<CellInfo>asList(lteCell(27446042, 257, 0x1f, -95), lteCell(27446099, 301, 0x1f, -105)));

        // Counted before opening, so the wait below counts only requests made from here on.
        int before = StubWebServer.received("/glm/mmap").size();
        MobileNetworkFragment monitor = openMonitor();
        // The listener exists only once the monitor is open, so the event has to come after
        // openMonitor.
        shadowTelephony.getListener().onSignalStrengthsChanged(new DeviceSignalStrength(99, 99, -95, -10, 12));
        GoogleMap map = awaitTowerLookups(monitor, before + 2);

        assertEquals("Operadora Loopback Mobile", text(monitor, R.id.frag_mobilenetwork_networkinfotitle));
        assertTrue(text(monitor, R.id.frag_mobilenetwork_networkinfodata).startsWith("MCC 724 / MNC 005"));
        assertEquals("ASU:46 / RSRP:-95 dBm / RSRQ:-10 dBm\n", text(monitor, R.id.frag_mobilenetwork_rssititle));
        assertEquals("Phys. Cell. Iden.: 257\nCI: 1a2cb1a / TAC: 1f", text(monitor, R.id.frag_mobilenetwork_pilotcelldata));
        assertEquals("Células vizinhas 1", text(monitor, R.id.frag_mobilenetwork_neighbortitle));
        assertTrue(neighbourRow(monitor, 0).startsWith("ASU: 35\n"));

        // the serving cell's tower from the data file: a circle and a marker (looked up once more
        // for the neighbour list, which the LTE branch keys on the serving cell)
        assertEquals(1, map.getCircles().size());
        assertEquals(2, map.getMarkers().size());
        // The first marker is the serving cell's tower, compared to within 1e-5 degrees.
        assertPosition(map.getMarkers().get(0), -22.9018, -47.0586);
    }

    @Test
    public void gsmCellShowsNeighboursAndUnknownCellIsNotDrawn() throws Exception {
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        GsmCellLocation serving = new GsmCellLocation();
        // LAC 3301 is 0xce5 and CID 10021 is 0x2725, matching the "CID:2725 / Lac:ce5" text
        // asserted below.
        serving.setLacAndCid(3301, 10021);
        shadowTelephony.setCellLocation(serving);
        // location = 4 hex digits LAC + 4 hex digits CID; 0x274b (10059) is not in the data file
        ShadowNeighbourTelephonyManager.neighbours = new ArrayList<>(Arrays.asList(
                new NeighboringCellInfo(15, "0ce52726", TelephonyManager.NETWORK_TYPE_EDGE),
                new NeighboringCellInfo(9, "0ce62727", TelephonyManager.NETWORK_TYPE_EDGE),
                new NeighboringCellInfo(4, "0ce5274b", TelephonyManager.NETWORK_TYPE_EDGE)));

        int before = StubWebServer.received("/glm/mmap").size();
        MobileNetworkFragment monitor = openMonitor();
        shadowTelephony.getListener().onSignalStrengthsChanged(new DeviceSignalStrength(20, 3, -140, -20, 0));
        // Four lookups: the serving cell plus all three neighbours, the unknown one included.
        GoogleMap map = awaitTowerLookups(monitor, before + 4);

        assertEquals("Operadora Loopback Mobile", text(monitor, R.id.frag_mobilenetwork_networkinfotitle));
        // ASU 20 gives -113 + 2 × 20 = -73 dBm, and BER 3 is shown as it came in.
        assertEquals("ASU:20 / RSSI:-73 dBm / BER:3%", text(monitor, R.id.frag_mobilenetwork_rssititle));
        assertTrue(text(monitor, R.id.frag_mobilenetwork_pilotcelldata).endsWith("CID:2725 / Lac:ce5"));
        assertEquals("Células vizinhas 3", text(monitor, R.id.frag_mobilenetwork_neighbortitle));
        assertEquals("2G\n", neighbourTitle(monitor, 0));
        // ASU 15 gives -113 + 2 × 15 = -83 dBm, and the location "0ce52726" splits into LAC ce5
        // and CID 2726.
        assertEquals("ASU: 15\ndBm: -83\nCID: 2726\nLAC: ce5", neighbourRow(monitor, 0));

        // towers found: the serving cell (circle and marker) and two neighbours; the unknown cell
        // answers "not found" and nothing is drawn for it
        assertEquals(1, map.getCircles().size());
        assertEquals(3, map.getMarkers().size());
        assertPosition(map.getMarkers().get(0), -22.9051, -47.0612);
    }

    @Test
    public void recordingCountsHandoversAndKeepsBerAndTheUmtsSampleOfOneNeighbour() throws Exception {
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        shadowTelephony.setCellLocation(cell(3301, 10021));
        // Emptied so that the first, EDGE sample is taken with no neighbours.
        ShadowNeighbourTelephonyManager.neighbours = new ArrayList<>();

        int before = StubWebServer.received("/glm/mmap").size();
        MobileNetworkFragment monitor = openMonitor();
        // the measurement's recorder, here reporting to the monitor screen
        TestRunnerActivity.MobileNetworkMonitor recorder = new TestRunnerActivity.MobileNetworkMonitor(monitor.getActivity(), monitor, null);
        // Started before the first signal event, so both events below end up as measures.
        recorder.startMeasurement();
        shadowTelephony.getListener().onSignalStrengthsChanged(new DeviceSignalStrength(20, 3, -140, -20, 0));
        // handover to a 3G cell that sees one neighbour
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowTelephony.setCellLocation(cell(3301, 10022));
        ShadowNeighbourTelephonyManager.neighbours = new ArrayList<>(Arrays.asList(
                new NeighboringCellInfo(-90, "1f4", TelephonyManager.NETWORK_TYPE_UMTS)));
        shadowTelephony.getListener().onSignalStrengthsChanged(new DeviceSignalStrength(20, 99, -140, -20, 0));
        // Waits for two lookups since opening, by which point the grid shows the single UMTS
        // neighbour.
        awaitTowerLookups(monitor, before + 2);

        assertEquals("Células vizinhas 1", text(monitor, R.id.frag_mobilenetwork_neighbortitle));
        // Measures come back in event order: index 0 is the EDGE sample and index 1 the UMTS one.
        MobileNetwork recorded = recorder.stopMeasurement("measure");
        // a technology change and a cell change
        assertEquals(2, recorded.getHandoverCount());
        assertEquals(2, recorded.getMobileNetworkMeasure().size());
        // BER 3 of 7, as a percentage
        assertEquals(43, recorded.getMobileNetworkMeasure().get(0).getMobileNetworkData().get(0).getChannelQuality());
        // The UMTS measure carries a data entry, here for its one neighbour.
        assertNotNull(recorded.getMobileNetworkMeasure().get(1).getMobileNetworkData().get(0));
    }

    private static GsmCellLocation cell(int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        return cell;
    }

    /**
     * Builds a registered LTE cell with MCC 724 / MNC 05 and fixed RSRQ -10, RSSI -70 and timing
     * advance 3; only CI, PCI, TAC and RSRP vary per call.
     */
    private static CellInfo lteCell(int ci, int pci, int tac, int rsrp) {
        return CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).setPci(pci).setTac(tac).setMcc("724").setMnc("05").build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).setRssi(-70).setTimingAdvance(3).build())
                .build();
    }

    private MobileNetworkFragment openMonitor() {
        // setup() takes the activity through create, start and resume; idling the main looper
        // after selecting the drawer item lets the fragment transaction commit before the content
        // frame is read.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.selectItem(R.id.nav_networkmonitor);
        shadowOf(Looper.getMainLooper()).idle();
        return (MobileNetworkFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.activity_dashboard_contentframe);
    }

    /** Runs the main looper until the stand-in answered the expected lookups (in all) and the answers were drawn. */
    private GoogleMap awaitTowerLookups(MobileNetworkFragment monitor, int lookups) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper every 20 ms so the monitor's posted
        // work can run while it waits for requests.
        long deadline = System.currentTimeMillis() + 20000;
        while (StubWebServer.received("/glm/mmap").size() < lookups && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails if the deadline passed first, and also if more lookups than expected were made.
        assertEquals(lookups, StubWebServer.received("/glm/mmap").size());
        // About half a second more of idling lets answers that arrived late be drawn on the map.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final AtomicReference<GoogleMap> map = new AtomicReference<>();
        SupportMapFragment maps = (SupportMapFragment) monitor.getChildFragmentManager().findFragmentById(R.id.frag_mobilenetwork_map);
        // The map comes through a callback that runs when the looper idles; the AtomicReference
        // carries it out of the lambda.
        maps.getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    private static String text(MobileNetworkFragment monitor, int id) {
        return ((TextView) monitor.getView().findViewById(id)).getText().toString();
    }

    private static View neighbourView(MobileNetworkFragment monitor, int position) {
        GridView grid = (GridView) monitor.getView().findViewById(R.id.view_measure_neighborslist);
        // Asks the adapter for a fresh row (with no view to reuse), so a row can be read whether
        // or not the grid has laid it out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String neighbourTitle(MobileNetworkFragment monitor, int position) {
        return ((TextView) neighbourView(monitor, position).findViewById(R.id.row_neighbor_rowtitle)).getText().toString();
    }

    private static String neighbourRow(MobileNetworkFragment monitor, int position) {
        return ((TextView) neighbourView(monitor, position).findViewById(R.id.row_neighbor_rowinfo)).getText().toString();
    }

    private static void assertPosition(MarkerOptions marker, double latitude, double longitude) {
        assertEquals(latitude, marker.getPosition().latitude, 1e-5);
        assertEquals(longitude, marker.getPosition().longitude, 1e-5);
    }
}
