/*
 * Decides on each start whether the policy still needs accepting, using one boolean in the app's
 * shared preferences. If the flag is set it forwards at once. Otherwise it loads the policy URL
 * into a WebView and sets the flag only when the agree button is tapped, then forwards through the
 * same openDashboard path.
 */
package br.ralvaro.simet.client.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.ralvaro.simet.client.android.AppConstants;
import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;

/**
 * First-run screen: shows the privacy policy page and waits for the user to accept it. The
 * acceptance is stored in the app's preferences, so later starts go straight to the dashboard.
 */
public class PrivacyPolicyActivity extends SimetActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(AppConstants.SHARED_PREFS, Context.MODE_PRIVATE);
        // Checked before setContentView, so an accepted policy never inflates this layout; the
        // return keeps the rest of onCreate from running on a finishing activity.
        if (prefs.getBoolean(AppConstants.AGREED_TO_PRIVACY_POLICY_KEY, false)) {
            openDashboard();
            return;
        }

        setContentView(R.layout.activity_privacypolicy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_privacypolicy_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_privacypolicy));

        WebView webView = (WebView) findViewById(R.id.activity_privacypolicy_webview);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConstants.PrivacyPolicyUrl);

        findViewById(R.id.activity_privacypolicy_agreebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously before the dashboard opens, so the flag is stored
                // even if the process ends right after.
                prefs.edit().putBoolean(AppConstants.AGREED_TO_PRIVACY_POLICY_KEY, true).commit();
                openDashboard();
            }
        });
    }

    private void openDashboard() {
        Intent i = new Intent(this, DashboardActivity.class);
        // With CLEAR_TOP, an existing DashboardActivity in the task is brought forward and the
        // activities above it are closed. finish() then removes this screen so Back does not
        // return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
