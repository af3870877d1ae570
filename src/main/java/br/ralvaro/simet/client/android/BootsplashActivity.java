/*
 * Shows a full-screen splash layout, then a background thread sleeps for BOOTSPLASH_TIMER and
 * opens PrivacyPolicyActivity with FLAG_ACTIVITY_CLEAR_TOP before finishing the splash.
 */
package br.ralvaro.simet.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import br.ralvaro.simet.client.android.ui.PrivacyPolicyActivity;

public class BootsplashActivity extends SimetActionBarActivity {

    private static Thread bootsplashDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and full-screen settings come before super.onCreate and setContentView, since
        // Android rejects requestWindowFeature once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootsplash);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Navigation sits in finally, so an interrupted sleep still leads on; startActivity and
        // finish are called from this worker thread, not the main one.
        bootsplashDelay = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(AppConstants.BOOTSPLASH_TIMER);
                } catch (InterruptedException e) {
                    // a tela seguinte e aberta no finally
                } finally {
                    Intent i = new Intent(BootsplashActivity.this, PrivacyPolicyActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        };
        bootsplashDelay.start();
    }

}
