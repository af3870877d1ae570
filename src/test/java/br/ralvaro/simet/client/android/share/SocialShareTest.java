/*
 * Robolectric tests that check what the share menu of a stored result's detail screen starts.
 * Before each test, storeResult saves one complete result and keeps its id. The share helper opens
 * the detail screen for that id, selects one menu item, checks that the started intent targets
 * SocialSharerManagerActivity, and builds that sharer from the same intent. Each test then
 * inspects what the sharer started next, or the toast it showed and whether it finished.
 */
package br.ralvaro.simet.client.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.StoredResults;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.ui.ResultDetailActivity;
import br.ralvaro.simet.client.android.ui.SocialSharerManagerActivity;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    /**
     * Read back from the database because store gives no id. The share helper passes it as the
     * "ResultId" extra.
     */
    private long resultId;

    @Before
    public void storeResult() {
        Context context = RuntimeEnvironment.getApplication();
        StoredResults.store(context, StoredResults.complete("Operadora A", 20_000_000, 2_000_000, 30_000, 5_000));
        // The filter "ocorreuErro=0" keeps only rows without an error. get(0) takes the first of
        // them, so if nothing was stored it throws and the test fails in setup.
        resultId = new DBAdapter(context).selectTodosResultados("ocorreuErro=0").get(0).getId();
    }

    /** The result's detail screen, share menu, the given item: the sharer it starts. */
    private SocialSharerManagerActivity share(int menuItem) {
        Context context = RuntimeEnvironment.getApplication();
        ResultDetailActivity detail = Robolectric.buildActivity(ResultDetailActivity.class,
                new Intent(context, ResultDetailActivity.class).putExtra("ResultId", resultId)).setup().get();
        // Runs the tasks posted while the activity was set up before the toolbar menu is searched,
        // so the menu item can be found.
        shadowOf(Looper.getMainLooper()).idle();
        detail.onOptionsItemSelected(((Toolbar) detail.findViewById(R.id.activity_resultdetail_toolbar)).getMenu().findItem(menuItem));
        // The detail screen starts the sharer for a result, so the intent is read from the
        // for-result queue.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Takes the same start off the plain started-activity queue as well, so that queue does
        // not still hold it.
        shadowOf(detail).getNextStartedActivity();
        assertEquals(SocialSharerManagerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, which is when the sharer acts. The tests read its
        // started activities right after this returns.
        return Robolectric.buildActivity(SocialSharerManagerActivity.class, intent).setup().get();
    }

    @Test
    public void facebookShareOpensTheShareDialogWithTheStoredResult() throws Exception {
        // a normal permission, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The SDK is given an application id and initialised before share builds the sharer,
        // because the dialog is opened during the sharer's setup.
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        SocialSharerManagerActivity activity = share(R.id.action_byfacebook);

        // no Facebook app here: ShareDialog falls back to its web dialog in FacebookActivity
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The dialog arguments travel in the METHOD_ARGS bundle. Its "params" bundle holds the
        // action type, plus the action's properties as JSON text.
        Bundle params = started.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("simet_teste:get_test_result_of", params.getString("action_type"));
        JSONObject result = new JSONObject(params.getString("action_properties")).getJSONObject("test_result");
        assertEquals("simet_teste:test_result", result.getString("type"));
        // The stored download of 20,000,000 bit/s is divided by 1,000,000 and shown with two
        // decimals as "20.00 Mbit/s", after the label.
        assertEquals(activity.getString(R.string.label_myinternetspeedis) + " 20.00 Mbit/s", result.getString("title"));
        // 20 Mbit/s, 2 Mbit/s UDP, 30 ms, 5 ms jitter, 1 % loss: the happy face
        assertTrue(result.getString("image"), result.getString("image").endsWith("/images/feliz.png"));
    }

    @Test
    public void twitterShareAimsAtTheInstalledTwitterApp() {
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        // Registers an activity in the shadow package manager so that resolving a plain-text SEND
        // intent finds it, just as an installed app would be found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME type is a constant, so a parse failure can only mean a broken test and is
            // rethrown unchecked.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(twitter, filter);

        SocialSharerManagerActivity activity = share(R.id.action_bytwitter);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // The sharer starts the composer with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals(twitter, started.intent.getComponent());
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        // The text is the label, the formatted speed, two spaces and the hashtag, then the second
        // label and the stored result's server name.
        assertEquals(activity.getString(R.string.label_myinternetspeedis) + " 20.00 Mbit/s  #testesimet "
                + activity.getString(R.string.label_testin) + " Servidor Loopback", started.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterShareWithoutTheTwitterAppSaysSoAndFinishes() {
        // No activity handles SEND here, so the sharer starts nothing, shows its toast and
        // finishes, as the three checks below expect.
        SocialSharerManagerActivity activity = share(R.id.action_bytwitter);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.label_twitternotpossible), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
