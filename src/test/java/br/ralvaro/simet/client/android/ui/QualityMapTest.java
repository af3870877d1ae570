/*
 * Robolectric tests of the quality-map screen, which is served by QualityMapEndpoints on a local
 * web server. Before each test, the location permissions and GPS are granted and the dashboard is
 * opened and switched to the quality-map fragment. The GoogleMap delivered by getMapAsync is then
 * captured. Each test long-presses a point and waits for the fragment to show either its list of
 * providers or its placeholder text. The answers arrive from background work, so await keeps
 * draining the main looper until a condition holds. The tests cover the provider list with its
 * per-region charts, the empty case and a failing service.
 */
package br.ralvaro.simet.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.ui.fragment.QualityMapFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.Data;
import com.rentavan.charts.SeriesPoints;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import br.ralvaro.simet.client.android.StubsTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.qualitymap.QualityMapEndpoints;
import stubs.web.StubWebServer;

@RunWith(StubsTestRunner.class)
public class QualityMapTest {

    private DashboardActivity dashboard;
    private QualityMapFragment qualityMap;
    private GoogleMap map;

    @BeforeClass
    public static void startStubs() throws Exception {
        // Runs once for the class. The failure test reroutes an endpoint and calls start again in
        // its finally block to restore the normal answers.
        QualityMapEndpoints.start();
    }

    @Before
    public void openQualityMap() throws Exception {
        // The location permissions and an enabled GPS provider let the fragment's location code
        // run rather than stop early.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.activity_dashboard_navview);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_qualitymap));
        idle();
        qualityMap = (QualityMapFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.activity_dashboard_contentframe);
        // A one-element array lets the anonymous callback hand the map out. The callback only runs
        // when the looper idles below, and map stays null if it never fires.
        final GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) qualityMap.getChildFragmentManager().findFragmentById(R.id.frag_qualitymap_map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        ready[0] = googleMap;
                    }
                });
        idle();
        // Read after the idle above, because the callback is not called synchronously.
        map = ready[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 polls 10 ms apart, about five seconds of sleep. The looper is idled after each
        // sleep so results posted from background threads reach the views.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks once more after the loop, so a timeout fails here with "timed out" rather than
        // later on a null or stale view.
        assertTrue("timed out", done.call());
    }

    private View view(int id) {
        // Looks each view up in the fragment's current view hierarchy every time it is called.
        return qualityMap.getView().findViewById(id);
    }

    @Test
    public void providersNearAPointOpenTheirPerRegionCharts() throws Exception {
        // no Play services here: the fused-location client fails to connect and the code goes on without it
        boolean noResolution = false;
        // ShadowLog keeps the log calls made so far. Seeing the message once under the
        // "SimetMobile" tag is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SimetMobile")) {
            noResolution |= "Location: no resolution is available".equals(item.msg);
        }
        assertTrue(noResolution);
        // a long press on the map picks the point
        map.longClick(new LatLng(-23.5505, -46.6333));
        final ListView list = (ListView) view(R.id.frag_qualitymap_list);
        // The list gets its adapter only when the provider names have come back from the service.
        await(() -> list.getAdapter() != null);
        ListAdapter names = list.getAdapter();
        // Operadora C was measured 5.5 km away, outside the 1000 m radius
        assertEquals(2, names.getCount());
        assertEquals("Operadora A", names.getItem(0));
        assertEquals("Operadora B", names.getItem(1));
        assertEquals(View.VISIBLE, view(R.id.frag_qualitymap_slidingdrawer).getVisibility());
        // One marker is placed for the pressed point.
        assertEquals(1, map.getMarkers().size());

        View row = names.getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The chart screen is started from the click's asynchronous handling.
        // peekNextStartedActivity only looks and does not remove the entry, so
        // getNextStartedActivity below can still take it.
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent charts = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(QualityMapChartActivity.class.getName(), charts.getComponent().getClassName());

        QualityMapChartActivity chartActivity = Robolectric.buildActivity(QualityMapChartActivity.class, charts).setup().get();
        assertEquals("Operadora A", ((TextView) chartActivity.findViewById(R.id.activity_qualitymapchart_serviceprovidertxt)).getText().toString());
        ViewPager pager = chartActivity.getPagerView();
        // averages of Operadora A's mobile measurements per 250 m ring (data file), WIFI left out
        double[][] expected = {
                {12, 6, 2},       // TCP download, Mbit/s
                {50, 80, 120},    // RTT, ms
                {2, 2, 5},        // packet loss, %
                {10, 20, 30}};    // jitter download, ms
        int[] charts4 = {R.id.frag_tcpperregionchart_chart, R.id.frag_latencyperregionchart_chart,
                R.id.frag_packagelossperregionchart_chart, R.id.frag_jitterperregionchart_chart};
        // A page's chart exists only after the pager has moved to that page and the looper has
        // run, so each page is shown before its chart is looked up.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
            ChartView chart = (ChartView) chartActivity.findViewById(charts4[page]);
            assertNotNull("chart of page " + page, chart);
            // Each point's X holds the average and its Y holds the ring label. Only the first
            // series is read.
            List<Data<?, ?>> points = SeriesPoints.of(chart.getShinobiChart().getSeries().get(0));
            List<Object> ranges = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                // Compared with a tolerance of 0.001. The expected table gives each page three
                // values, matching the three ring labels checked below.
                assertEquals("page " + page, expected[page][i], (Double) points.get(i).getX(), 0.001);
                ranges.add(points.get(i).getY());
            }
            assertEquals(expected[page].length, points.size());
            // There is no "500 - 750" label, so each chart has exactly three points in this order.
            assertEquals("[0 - 250, 250 - 500, 750 - 1000]", ranges.toString());
        }
    }

    @Test
    public void aPointWithoutMeasurementsShowsTheEmptyCase() throws Exception {
        map.longClick(new LatLng(-15.7939, -47.8828));
        final TextView placeholder = (TextView) view(R.id.frag_qualitymap_slidingdrawerplaceholder);
        // The placeholder becomes visible once the answer for this point has been handled.
        await(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(dashboard.getString(R.string.label_notestsmade), placeholder.getText().toString());
        assertTrue(placeholder.isShown());
        assertEquals(View.GONE, view(R.id.frag_qualitymap_slidingdrawer).getVisibility());
    }

    @Test
    public void aFailingServiceShowsTheConnectionFailure() throws Exception {
        // the service answers 404: WSClient keeps that status and the screen reports the failure
        StubWebServer.route(QualityMapEndpoints.ASN_NAMES, request -> null);
        try {
            map.longClick(new LatLng(-23.5505, -46.6333));
            final TextView placeholder = (TextView) view(R.id.frag_qualitymap_slidingdrawerplaceholder);
            await(() -> placeholder.getVisibility() == View.VISIBLE);
            assertEquals(dashboard.getString(R.string.label_conectionfail), placeholder.getText().toString());
            assertEquals(View.GONE, view(R.id.frag_qualitymap_slidingdrawer).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the normal routes are back for the tests that
            // follow.
            QualityMapEndpoints.start();
        }
    }
}
