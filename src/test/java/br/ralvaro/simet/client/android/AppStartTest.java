/*
 * Drives the app's start twice within one test application. On the first run the splash screen
 * opens the privacy policy screen, which shows the policy page and waits. Agreeing stores a flag
 * in shared preferences, starts the dashboard and finishes. On the second run that flag is already
 * set, so the policy screen finishes at once and starts the dashboard. Both runs share the
 * preferences and the started-activity queue, so their order matters.
 */
package br.ralvaro.simet.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: splash, then the privacy policy on the first run, then the dashboard.
 * This is also the README's command that starts the app: mvn -q -o test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Its shadow queues started activities, and its shared preferences keep the agreement flag
     * from the first run for the second.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAsksForThePolicyThenOpensTheDashboardAndLaterRunsSkipIt() throws Exception {
        Intent policy = startSplashAndWaitForNextScreen();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup();
        PrivacyPolicyActivity activity = controller.get();
        WebView page = (WebView) activity.findViewById(R.id.activity_privacypolicy_webview);
        assertEquals(AppConstants.PrivacyPolicyUrl, shadowOf(page).getLastLoadedUrl());
        // Popping the queue here must give null, because the policy screen waits for the click and
        // starts nothing by itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.activity_privacypolicy_agreebtn).performClick();
        // With the false default, this check fails if the key was never written.
        assertTrue(app.getSharedPreferences(AppConstants.SHARED_PREFS, Context.MODE_PRIVATE)
                .getBoolean(AppConstants.AGREED_TO_PRIVACY_POLICY_KEY, false));
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotNull(Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get()
                .findViewById(R.id.frag_starttest_testlist));

        // second start: the policy screen goes straight on, showing nothing
        policy = startSplashAndWaitForNextScreen();
        // The click above stored the flag, so this screen must skip the policy and forward to the
        // dashboard.
        PrivacyPolicyActivity again = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertNull(again.findViewById(R.id.activity_privacypolicy_webview));
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent startSplashAndWaitForNextScreen() throws InterruptedException {
        BootsplashActivity splash = Robolectric.buildActivity(BootsplashActivity.class).setup().get();
        // setup() alone must start nothing, because the splash starts the next screen from its own
        // timer thread.
        assertNull("opened before the timer", shadowOf(app).getNextStartedActivity());
        Intent next = null;
        // the splash waits AppConstants.BOOTSPLASH_TIMER of real time on its own thread
        for (int i = 0; i < 200 && next == null; i++) {
            // Up to 200 rounds of 50 ms, about 10 s. Each round runs the work posted to the main
            // looper, then pops the next started activity.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("splash opened nothing", next);
        // its thread calls finish() just after startActivity()
        for (int i = 0; i < 40 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        return next;
    }
}
