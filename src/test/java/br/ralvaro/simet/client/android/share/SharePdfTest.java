/*
 * Checks both PDF exports: one stored result from its detail screen, and all stored results from
 * the dashboard's results list. Each test stores rows with StoredResults and triggers the
 * toolbar's PDF action. awaitShare then runs main-looper work until the share chooser starts. The
 * test reads the written file with iText and checks its text and the content URI handed to the
 * share. Static map requests land on StubWebServer, which records them across tests, so the map
 * count is compared before and after.
 */
package br.ralvaro.simet.client.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.StoredResults;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.ResultDetailActivity;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import br.ralvaro.simet.client.android.StubsTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.maps.StaticMapEndpoint;
import stubs.web.StubWebServer;

/**
 * StubsTestRunner loads stubs.* from the test JVM's own class loader, so StubWebServer here is the
 * same shared server the map requests reach.
 */
@RunWith(StubsTestRunner.class)
public class SharePdfTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        // Started once for the class, before any test runs.
        StaticMapEndpoint.start();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache; each Robolectric test has new app directories
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it before the cache is cleared for this test.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void sharesOneStoredResultAsPdfThroughTheFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoredResults.store(context, StoredResults.complete("Operadora A", 20_000_000, 2_000_000, 30_000, 5_000));
        PersistentResultModel stored = new DBAdapter(context).selectTodosResultados("ocorreuErro=0").get(0);
        // Earlier requests may already be recorded, so the test counts only the one this export
        // adds.
        int mapRequests = StubWebServer.received(StaticMapEndpoint.PATH).size();

        // the result's detail screen, share menu, "PDF"
        Activity activity = Robolectric.buildActivity(ResultDetailActivity.class,
                new Intent(context, ResultDetailActivity.class).putExtra("ResultId", stored.getId())).setup().get();
        // Runs the work the screen posted to the main looper before the menu item is used.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.activity_resultdetail_toolbar)).getMenu().findItem(R.id.action_bypdf));
        Intent stream = awaitShare(activity);

        // A single result goes under the app's files directory in pdfs and is shared through the
        // provider's pdfs path.
        File pdf = new File(context.getFilesDir(), "pdfs/ResultTest.pdf");
        assertEquals(Uri.parse("content://br.ralvaro.simet.fileprovider/pdfs/ResultTest.pdf"), stream.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = text(pdf);
        // Text is extracted from every page, so the checks do not depend on where pages break.
        assertTrue(text, text.contains("Operadora A"));
        assertTrue(text, text.contains("20.00 Mbit/s"));   // TCP download median (WIFI)
        assertTrue(text, text.contains("30.00 ms"));       // latency
        assertTrue(text, text.contains("1.00 %"));         // packet loss
        // the map image was fetched for the stored position
        List<StubWebServer.Request> maps = StubWebServer.received(StaticMapEndpoint.PATH);
        assertEquals(mapRequests + 1, maps.size());
        // center is the stored latitude and longitude from StoredResults.complete.
        assertEquals("-23.5,-46.6", maps.get(maps.size() - 1).param("center"));
    }

    @Test
    public void exportsAllStoredResultsAsOnePdfAndSharesThatFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoredResults.store(context,
                StoredResults.complete("Operadora A", 20_000_000, 2_000_000, 30_000, 5_000),
                StoredResults.failed("Operadora B", "RTT_SocketException"),
                StoredResults.complete("Operadora C", 800_000, 600_000, 120_000, 60_000));

        // the dashboard's results item, toolbar "PDF"
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.activity_dashboard_navview);
        // Selecting the results item shows the results list, whose toolbar PDF action must then be
        // visible.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_results));
        MenuItem pdfAction = ((Toolbar) activity.findViewById(R.id.activity_dashboard_toolbar)).getMenu().findItem(R.id.action_bypdf);
        assertTrue(pdfAction.isVisible());
        activity.onOptionsItemSelected(pdfAction);
        Intent stream = awaitShare(activity);

        // The list PDF goes to the app's folder on external storage and is shared through the
        // provider's pdflist path.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/ResultTestList.pdf");
        assertEquals(Uri.parse("content://br.ralvaro.simet.fileprovider/pdflist/ResultTestList.pdf"), stream.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = text(pdf);
        assertTrue(text, text.contains("Operadora A"));
        assertTrue(text, text.contains("Operadora C"));
        // The failed row is left out of the list, so its carrier must not appear.
        assertTrue(text, !text.contains("Operadora B"));
        assertTrue(text, text.contains("20.00 Mbit/s"));
        // 800_000 bit/s prints as 800.00 Kbit/s.
        assertTrue(text, text.contains("800.00 Kbit/s"));
    }

    /** Runs the task's main-thread steps until it has started the share chooser; returns the shared intent. */
    private static Intent awaitShare(Activity activity) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 s. Each round runs main-looper work, then pops the
        // next started activity.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            if (chooser != null) {
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                // The chooser wraps the actual send intent, whose type must be PDF.
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertNotNull(send);
                assertEquals("application/pdf", send.getType());
                return send;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no share started");
    }

    private static String text(File pdf) throws Exception {
        // If the export wrote nothing there, this fails and names the path.
        assertTrue(pdf + " missing", pdf.isFile());
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder sb = new StringBuilder();
        // iText numbers pages from 1.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            sb.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        }
        // Releases the file once the text has been read.
        reader.close();
        return sb.toString();
    }
}
