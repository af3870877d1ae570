/*
 * Robolectric tests of the dashboard's feedback screen and its help pages, run against a stub
 * feedback endpoint that is started once for the whole class. Before each test, a device hash is
 * saved in the profile and a dashboard is built fresh. Each test then picks a drawer item, checks
 * the state of the send action, and for a send waits until the start screen shows. It finally
 * checks what the endpoint recorded.
 */
package br.ralvaro.simet.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.model.LocalDeviceProfile;
import br.ralvaro.simet.client.android.ui.fragment.ContactFragment;
import br.ralvaro.simet.client.android.ui.fragment.SimpleWebViewFragment;
import br.ralvaro.simet.client.android.ui.fragment.starttest.StartTestFragment;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import br.ralvaro.simet.client.android.StubsTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.feedback.FeedbackEndpoint;

@RunWith(StubsTestRunner.class)
public class ContactFeedbackTest {

    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @BeforeClass
    public static void startStubs() throws Exception {
        // Started once for the class, so the endpoint's messages build up across tests; the tests
        // compare counts taken before and after a send.
        FeedbackEndpoint.start();
    }

    @Before
    public void openDashboard() {
        // the device hash a finished test leaves in the profile
        LocalDeviceProfile profile = LocalDeviceProfile.loadMe(RuntimeEnvironment.getApplication());
        // Saved before the activity is built, so the message that is sent can carry this hash, as
        // the first test checks.
        profile.setHashDevice("ANDROID-DEVICE-HASH-1");
        profile.saveMe();
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        // Idling the main looper runs the work that the setup posted before any test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int navItem) {
        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.activity_dashboard_navview);
        // Calls the activity's own handler directly instead of clicking the drawer, then idles so
        // that the fragment change is applied.
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MenuItem sendAction() {
        return ((Toolbar) dashboard.findViewById(R.id.activity_dashboard_toolbar)).getMenu().findItem(R.id.action_send);
    }

    private Fragment content() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.activity_dashboard_contentframe);
    }

    @Test
    public void typedMessageIsSentToTheFeedbackService() throws Exception {
        pick(R.id.nav_feedback);
        assertTrue(content() instanceof ContactFragment);
        MenuItem send = sendAction();
        assertTrue(send.isVisible());
        // The action is shown on the feedback screen but stays disabled until both fields hold
        // text.
        assertFalse(send.isEnabled());

        ((EditText) dashboard.findViewById(R.id.frag_context_emailedt)).setText("ana@example.org");
        ((EditText) dashboard.findViewById(R.id.frag_context_yourmessageedt)).setText("O teste parou no UDP, sinal 4G fraco.");
        assertTrue(send.isEnabled());
        // The count taken here keeps the check independent of messages sent by other tests.
        int before = FeedbackEndpoint.messages().size();
        dashboard.onOptionsItemSelected(send);

        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round so that the posted outcome of the send can run; it stops early once the start
        // screen shows.
        for (int i = 0; i < 500 && !(content() instanceof StartTestFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<FeedbackEndpoint.Message> messages = FeedbackEndpoint.messages();
        assertEquals(before + 1, messages.size());
        FeedbackEndpoint.Message m = messages.get(messages.size() - 1);
        assertEquals("ana@example.org", m.email);
        assertEquals("O teste parou no UDP, sinal 4G fraco.", m.mensagem);
        assertEquals("ANDROID-DEVICE-HASH-1", m.hashDevice);
        // The environment field only has to be non-empty, since its content depends on the device.
        assertFalse(m.ambiente.isEmpty());
        // HTTP 200: success toast and back to the start screen
        assertEquals(dashboard.getString(R.string.label_sendsuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof StartTestFragment);
    }

    @Test
    public void answerArrivingAfterTheAppWentToTheBackgroundStillReturnsToTheStartScreen() throws Exception {
        pick(R.id.nav_feedback);
        ((EditText) dashboard.findViewById(R.id.frag_context_emailedt)).setText("ana@example.org");
        ((EditText) dashboard.findViewById(R.id.frag_context_yourmessageedt)).setText("Enviado e fui para outro app.");
        int before = FeedbackEndpoint.messages().size();
        dashboard.onOptionsItemSelected(sendAction());
        // The activity is paused, its state saved and then stopped before the answer arrives, so
        // the test checks that the move to the start screen still happens after the state was
        // saved.
        controller.pause().saveInstanceState(new Bundle()).stop();

        for (int i = 0; i < 500 && !(content() instanceof StartTestFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, FeedbackEndpoint.messages().size());
        assertTrue(content() instanceof StartTestFragment);
    }

    @Test
    public void emptyMessageLeavesSendDisabled() {
        pick(R.id.nav_feedback);
        EditText message = (EditText) dashboard.findViewById(R.id.frag_context_yourmessageedt);
        ((EditText) dashboard.findViewById(R.id.frag_context_emailedt)).setText("ana@example.org");
        // An email alone is not enough to enable sending.
        assertFalse(sendAction().isEnabled());
        message.setText("x");
        assertTrue(sendAction().isEnabled());
        // Clearing the message disables sending again.
        message.setText("");
        assertFalse(sendAction().isEnabled());
    }

    @Test
    public void faqAndPrivacyItemsLoadTheirPagesInTheWebView() {
        pick(R.id.nav_faq);
        assertTrue(content() instanceof SimpleWebViewFragment);
        WebView web = (WebView) dashboard.findViewById(R.id.frag_simplewebview_webview);
        assertEquals("https://netprobe.example/projetos/faq.html", shadowOf(web).getLastLoadedUrl());
        // The send action is hidden on screens other than the feedback screen.
        assertFalse(sendAction().isVisible());

        pick(R.id.nav_privacy_policy);
        // The view is looked up again, because picking the item puts a new fragment with its own
        // web view in place.
        web = (WebView) dashboard.findViewById(R.id.frag_simplewebview_webview);
        assertEquals("https://netprobe.example/projetos/privacidade-android.html", shadowOf(web).getLastLoadedUrl());
    }
}
