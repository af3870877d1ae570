/*
 * Robolectric tests of the dashboard and its detail screens over results written with
 * StoredResults before each activity is built. Each test idles the main looper so the views are
 * filled, then reads texts, visibilities, the items in the lists and the chart series. A click on
 * a row only records an Intent, so the test takes it from the application shadow and builds the
 * detail activity from it. Small helpers read a view's text, count a chart's series and find a
 * spinner item by its text.
 */
package br.ralvaro.simet.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.StoredResults;
import br.ralvaro.simet.client.android.ui.view.CustomSpinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesPoints;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The dashboard over results stored through DBAdapter: home, result detail, errors, empty state. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeShowsThePieAndTheTestsFiltersByProviderAndARowOpensItsDetail() {
        // "Operadora C" comes after the "all" label in the provider map's key order
        StoredResults.store(app,
                StoredResults.complete("Operadora A", 20_000_000, 2_000_000, 30_000, 5_000),   // good
                StoredResults.complete("Operadora C", 400_000, 320_000, 120_000, 60_000),      // bad
                StoredResults.complete("Operadora A", 900_000, 2_000_000, 30_000, 5_000),      // regular
                StoredResults.failed("Operadora C", "NO_COMUNICATION_WITH_SERVER_TCP_IOException"));
        // The results are stored before the activity is built, so the first load already sees
        // them.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) dashboard.findViewById(R.id.frag_starttest_testlist);
        // Only the three completed tests are listed; the failed one is left out of the home list.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3 testes", text(dashboard, R.id.frag_starttest_howmanytxt));
        assertEquals(View.GONE, dashboard.findViewById(R.id.frag_starttest_placeholderimg).getVisibility());
        // One good, one regular and one bad test make all three legend entries visible.
        for (int id : new int[]{R.id.frag_starttest_legendgood, R.id.frag_starttest_legendregular, R.id.frag_starttest_legendbad}) {
            assertEquals(View.VISIBLE, dashboard.findViewById(id).getVisibility());
        }
        ChartView chart = (ChartView) dashboard.findViewById(R.id.frag_starttest_chart);
        assertEquals(1, chart.getShinobiChart().getSeries().size());
        Series<?> pie = chart.getShinobiChart().getSeries().get(0);
        int green = app.getResources().getColor(R.color.lightgreen), red = app.getResources().getColor(R.color.lightred);
        // The slice colours come in the order good, regular, bad.
        assertEquals(Arrays.asList(green, app.getResources().getColor(R.color.lightyellow), red), SeriesPoints.flavorColors(pie.getStyle()));

        CustomSpinner providers = (CustomSpinner) dashboard.findViewById(R.id.frag_starttest_serverbtn);
        assertEquals(app.getString(R.string.label_all), providers.getSelectedItem().toString());
        // The item is picked by its text, so the test does not depend on where the provider sits
        // in the list.
        providers.setSelection(position(providers.getAdapter(), "Operadora C"));
        ShadowLooper.idleMainLooper();
        // The provider's failed test is not counted either, which leaves a single completed test.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 testes", text(dashboard, R.id.frag_starttest_howmanytxt));
        assertEquals(View.GONE, dashboard.findViewById(R.id.frag_starttest_legendgood).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frag_starttest_legendbad).getVisibility());
        // only bad tests: the one slice is red, selected or not
        assertEquals(Arrays.asList(red), SeriesPoints.flavorColors(pie.getStyle()));
        assertEquals(Arrays.asList(red), SeriesPoints.flavorColors(pie.getSelectedStyle()));

        shadowOf(list).performItemClick(0);
        // Robolectric does not start the activity; the shadow only records the Intent, which is
        // used below.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultDetailActivity.class.getName(), detail.getComponent().getClassName());

        ResultDetailActivity result = Robolectric.buildActivity(ResultDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Operadora C", text(result, R.id.frag_testresult_providertxt));
        // The stored 400_000 is shown as 400.00 Kbit/s, and 320_000 as 320.00 Kbit/s on the next
        // line.
        assertEquals("400.00 Kbit/s", text(result, R.id.frag_testresult_tcpdown));
        assertEquals("320.00 Kbit/s", text(result, R.id.frag_testresult_udpup));
        // The stored 120_000 is shown as 120 ms, and 60_000 as 60.00 ms on the next line.
        assertEquals("120 ms", text(result, R.id.frag_testresult_latencytxt));
        assertEquals("60.00 ms", text(result, R.id.frag_testresult_jitterdown));
        assertEquals("1.00%", text(result, R.id.frag_testresult_packagelosstxt));

        result.findViewById(R.id.activity_resultdetail_checkchartsbtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("120 ms", text(result, R.id.frag_checklatency_avg));
        assertEquals("60.00 ms", text(result, R.id.frag_checkjitter_avgdownload));
        // each chart holds its series once, though the view builds it twice
        assertEquals(1, seriesCount(result, R.id.frag_checklatency_chart));
        assertEquals(4, seriesCount(result, R.id.frag_checkjitter_chart));
        ViewPager pages = (ViewPager) result.findViewById(R.id.activity_resultdetail_viewpage);
        // Switching pages without animation means one idle of the looper is enough before the page
        // is read.
        pages.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals("400.00 Kbit/s", text(result, R.id.frag_checktcp_avgdownload));
        assertEquals("200.00 Kbit/s", text(result, R.id.frag_checktcp_avgupload));
        assertEquals(4, seriesCount(result, R.id.frag_checktcp_chart));
        pages.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        assertEquals("320.00 Kbit/s", text(result, R.id.frag_checkudp_avgdownload));
        assertEquals(4, seriesCount(result, R.id.frag_checkudp_chart));
    }

    @Test
    public void errorsListShowsAFailedTestAndItsDetailTheMappedMessage() {
        StoredResults.store(app, StoredResults.failed("Operadora B", "NO_COMUNICATION_WITH_SERVER_TCP_IOException"));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = (NavigationView) dashboard.findViewById(R.id.activity_dashboard_navview);
        // The errors screen is opened through the drawer menu's action, as a tap on the item would
        // do.
        drawer.getMenu().performIdentifierAction(R.id.nav_error, 0);
        ShadowLooper.idleMainLooper();

        ListView errors = (ListView) dashboard.findViewById(R.id.frag_errors_list);
        assertEquals(1, errors.getAdapter().getCount());
        // The row is built through the adapter so that its two texts can be read directly.
        View row = errors.getAdapter().getView(0, null, errors);
        assertEquals("Operadora B", ((TextView) row.findViewById(R.id.row_incompletetestitem_carriertxt)).getText().toString());
        assertEquals(app.getString(R.string.err_noconnection), ((TextView) row.findViewById(R.id.row_incompletetestitem_errortxt)).getText().toString());

        shadowOf(errors).performItemClick(0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorDetailActivity.class.getName(), detail.getComponent().getClassName());
        ErrorDetailActivity error = Robolectric.buildActivity(ErrorDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        // The stored code ends in TCP_IOException, which is the name of the string resource the
        // detail shows.
        assertEquals(app.getString(R.string.TCP_IOException), text(error, R.id.activity_errordetail_faildetailtxt));
        assertEquals(app.getString(R.string.label_mobile), text(error, R.id.activity_errordetail_connectiontxt));

        SupportMapFragment map = (SupportMapFragment) error.getSupportFragmentManager().findFragmentById(R.id.activity_errordetail_mapview);
        final AtomicReference<GoogleMap> shown = new AtomicReference<>();
        // The callback stores the map in a final holder, because the anonymous class can only
        // capture final variables.
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                shown.set(googleMap);
            }
        });
        // Idling lets the map callback run before the marker is read.
        ShadowLooper.idleMainLooper();
        LatLng marker = shown.get().getMarkers().get(0).getPosition();
        // A delta of zero means the coordinates must match exactly.
        assertEquals(-15.8, marker.latitude, 0);
        assertEquals(-47.9, marker.longitude, 0);
    }

    @Test
    public void emptyDatabaseShowsTheEmptyStates() {
        // Nothing is stored, so every list starts empty.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frag_starttest_placeholderimg).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frag_starttest_notests).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.frag_starttest_testlist).getVisibility());
        assertEquals("0 testes", text(dashboard, R.id.frag_starttest_howmanytxt));

        // The screens are switched through selectItem and read right away, with no idle in
        // between.
        dashboard.selectItem(R.id.nav_results);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frag_results_notests).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.frag_results_list).getVisibility());
        dashboard.selectItem(R.id.nav_error);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frag_errors_notests).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        // A failure names the missing view by its resource entry name instead of failing with a
        // bare null.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return ((TextView) view).getText().toString();
    }

    private static int seriesCount(android.app.Activity activity, int chartId) {
        return ((ChartView) activity.findViewById(chartId)).getShinobiChart().getSeries().size();
    }

    private static int position(Adapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by their text, as the spinner shows them.
            if (item.equals(adapter.getItem(i).toString())) {
                return i;
            }
        }
        // Fails the test and names the provider that was not offered.
        throw new AssertionError(item + " not offered");
    }
}
