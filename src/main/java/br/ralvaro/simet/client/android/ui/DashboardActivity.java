/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments into one content
 * frame, and a toolbar menu whose two actions (PDF export of results and sending the feedback
 * form) are shown or hidden per screen. selectItem is the only place that replaces the fragment
 * and records selectedFragmentIndex, which onCreateOptionsMenu and onBackPressed read later.
 * onCreateOptionsMenu stores the menu that onNavigationItemSelected and setActionsEnabled then
 * change, so those rely on the menu having been created first. Feedback is sent by an inner
 * AsyncTask that reads the form from the current ContactFragment, with a shared isLoading flag
 * blocking a second send while one is running.
 */
package br.ralvaro.simet.client.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.device.AndroidDeviceInfo;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.device.DeviceInfo;
import br.ralvaro.simet.client.android.model.LocalDeviceProfile;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.net.WSClient;
import br.ralvaro.simet.client.android.share.AsyncTasksCreatePdfList;
import br.ralvaro.simet.client.android.ui.fragment.ContactFragment;
import br.ralvaro.simet.client.android.ui.fragment.ErrorsFragment;
import br.ralvaro.simet.client.android.ui.fragment.MobileNetworkFragment;
import br.ralvaro.simet.client.android.ui.fragment.QualityMapFragment;
import br.ralvaro.simet.client.android.ui.fragment.SimpleWebViewFragment;
import br.ralvaro.simet.client.android.ui.fragment.starttest.StartTestFragment;
import br.ralvaro.simet.client.android.ui.fragment.testResults.ResultsFragment;

import java.util.List;

public class DashboardActivity extends SimetActionBarActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // Posições dos itens no menu_dashboard
    private static final int itemBYPDF = 0;
    private static final int itemSend = 1;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    /**
     * Fragment currently in the content frame, assigned only by selectItem; the send action checks
     * that it is a ContactFragment before reading the form from it.
     */
    private Fragment fragment;
    /**
     * Reference to the toolbar menu captured in onCreateOptionsMenu; onNavigationItemSelected and
     * setActionsEnabled change this object, so it must be set before either runs.
     */
    private Menu menu;
    /**
     * Holds a navigation menu item id such as R.id.nav_results, not a position, so it can be
     * passed straight back to selectItem and setCheckedItem.
     */
    private int selectedFragmentIndex;
    /**
     * Monitor for writes to isLoading, which the feedback task changes from its pre-execute,
     * cancel and post-execute callbacks.
     */
    private final Object lock = new Object();
    /**
     * True from the moment a feedback send starts until it finishes or its dialog is cancelled;
     * the Send action does nothing while it is set.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        toolbar = (Toolbar) findViewById(R.id.activity_dashboard_toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.activity_dashboard_drawerlayout);
        // Links the drawer to the toolbar so the toolbar's navigation button opens and closes it;
        // the two strings are the accessibility descriptions for the open and closed states.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar indicator match the drawer's current open or closed state right after
        // wiring.
        toggle.syncState();

        selectedFragmentIndex = R.id.nav_starttest;
        navigationView = (NavigationView) findViewById(R.id.activity_dashboard_navview);
        navigationView.setNavigationItemSelectedListener(this);

        // Must run after navigationView is assigned, because selectItem calls setCheckedItem on
        // it.
        selectItem(selectedFragmentIndex);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then returns to the start-test screen from any other
        // screen, and only on the start-test screen falls through to the default behaviour that
        // leaves the activity.
        DrawerLayout drawer_back = (DrawerLayout) findViewById(R.id.activity_dashboard_drawerlayout);
        if (drawer_back.isDrawerOpen(GravityCompat.START)) {
            drawer_back.closeDrawer(GravityCompat.START);
        } else if (selectedFragmentIndex != R.id.nav_starttest) {
            selectItem(R.id.nav_starttest);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu dash_menu) {
        //Atualiza a referência do menu para o sendo criado
        menu = dash_menu;

        //Cria o menu de acordo com os itens setados no menu_dashboard.xml
        getMenuInflater().inflate(R.menu.menu_dashboard, dash_menu);

        // Visibility and enabled state are decided from selectedFragmentIndex, so a menu rebuilt
        // after navigation reflects the screen already shown.
        if (dash_menu != null) {
            //Todas as atualizações aqui devem ser em acordo com os itens do método onNavigationItemSelected
            switch (selectedFragmentIndex) {
                // PDF export is visible only on the results screen and Send only on the feedback
                // screen; cases that call setActionsEnabled also change the enabled state and icon
                // alpha of every item, while the error and quality-map cases leave those as they
                // were.
                case R.id.nav_error:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    break;
                case R.id.nav_faq:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    setActionsEnabled(false);
                    break;
                case R.id.nav_feedback:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(true);
                    setActionsEnabled(false);
                    break;
                case R.id.nav_networkmonitor:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    setActionsEnabled(false);
                    break;
                case R.id.nav_privacy_policy:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    setActionsEnabled(false);
                    break;
                case R.id.nav_qualitymap:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    break;
                case R.id.nav_results:
                    dash_menu.getItem(itemBYPDF).setVisible(true);
                    dash_menu.getItem(itemSend).setVisible(false);
                    setActionsEnabled(true);
                    break;
                case R.id.nav_starttest:
                    dash_menu.getItem(itemBYPDF).setVisible(false);
                    dash_menu.getItem(itemSend).setVisible(false);
                    setActionsEnabled(true);
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the toolbar's navigation button first, so a tap on it
        // never reaches the switch below.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_bypdf:
                // Only results stored without an error (ocorreuErro=0) are handed to the PDF task,
                // which receives this activity and the list before it is started.
                List<PersistentResultModel> resultados = new DBAdapter(this).selectTodosResultados("ocorreuErro=0");
                AsyncTasksCreatePdfList task = new AsyncTasksCreatePdfList();
                task.myActivity(this, resultados);
                task.execute();
                break;
            case R.id.action_send:
                // Send only works while the feedback screen is shown, since the email and message
                // are read from that fragment.
                if (fragment != null && fragment instanceof ContactFragment) {
                    String email = ((ContactFragment) fragment).getUserEmail();
                    String message = ((ContactFragment) fragment).getUserMessage();
                    // Ignores further taps while an earlier send is still running, so one tap
                    // gives one request.
                    if (!isLoading) {
                        Log.i("SimetMobile", "Sending message " + message.toString() +
                                ((email.length() > 0 && WSClient.isValidEmail(email)) ? " from " + email.toString() : "undef"));
                        new SendUserFeedbackTask(email, message).execute();
                    }
                }
                break;
        }
        // Every case ends here, so the superclass also sees each selected item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the two toolbar actions for the chosen screen, shows that screen through selectItem,
     * then closes the drawer; the visibility table must match the one in onCreateOptionsMenu or
     * the actions would differ depending on how the menu was last built.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //Ajusta o menu de acordo com o item selecionado.

        //Todas as atualizações aqui devem ser em acordo com os itens do método onCreateOptionsMenu
        switch (item.getItemId()) {
            case R.id.nav_error:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_faq:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_feedback:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(true);
                break;
            case R.id.nav_networkmonitor:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_privacy_policy:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_qualitymap:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_results:
                menu.getItem(itemBYPDF).setVisible(true);
                menu.getItem(itemSend).setVisible(false);
                break;
            case R.id.nav_starttest:
                menu.getItem(itemBYPDF).setVisible(false);
                menu.getItem(itemSend).setVisible(false);
                break;
            default:
                break;
        }

        selectItem(item.getItemId());

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Replaces the content fragment and sets the title for a navigation item id, then records that
     * id and marks it checked in the drawer. An unknown id leaves the current fragment and title
     * in place but is still stored as selectedFragmentIndex.
     */
    public void selectItem(int selected) {
        switch (selected) {
            case R.id.nav_error:
                fragment = new ErrorsFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                // Running the transaction immediately means the new fragment is attached when this
                // method returns, rather than on a later pass of the main thread.
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_error);
                break;
            case R.id.nav_faq:
                fragment = SimpleWebViewFragment.open("https://netprobe.example/projetos/faq.html");

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_about);
                break;
            case R.id.nav_privacy_policy:
                fragment = SimpleWebViewFragment.open("https://netprobe.example/projetos/privacidade-android.html");

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_about);
                break;
            case R.id.nav_feedback:
                fragment = new ContactFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_feedback);
                // Dims and disables every toolbar item while the feedback form is open.
                setActionsEnabled(false);
                break;
            case R.id.nav_networkmonitor:
                fragment = new MobileNetworkFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_networkmonitor);
                break;
            case R.id.nav_qualitymap:
                fragment = new QualityMapFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_qualitymap);
                break;
            case R.id.nav_results:
                fragment = new ResultsFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_results);
                break;
            case R.id.nav_starttest:
                fragment = new StartTestFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_dashboard_contentframe, fragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();

                setTitle(R.string.title_dashboard);
                break;
            default:
                break;
        }
        // Recorded for every id, including ones not matched above, and read by onBackPressed and
        // onCreateOptionsMenu.
        selectedFragmentIndex = selected;
        navigationView.setCheckedItem(selectedFragmentIndex);
    }

    /**
     * Applies one enabled state to every item in the stored menu and matches it visually: alpha
     * 255 draws the icon fully opaque and 128 at about half opacity. Each item must have an icon,
     * because getIcon() is called on all of them.
     */
    public void setActionsEnabled(boolean areEnabled) {
        //Itera sobre todos os itens do menu e seta seu estado de acordo.
        for (int i = 0; i < menu.size(); i++) {
            if (areEnabled) {
                menu.getItem(i).setEnabled(true);
                menu.getItem(i).getIcon().setAlpha(255);
            } else {
                menu.getItem(i).setEnabled(false);
                menu.getItem(i).getIcon().setAlpha(128);
            }
        }
    }

    /**
     * Sends the feedback form off the UI thread: a cancelable progress dialog is shown in
     * onPreExecute, the request runs in doInBackground, and onPostExecute reports the HTTP status
     * to the user. Cancelling the dialog clears isLoading but does not stop the task, so
     * onPostExecute still runs when the request ends.
     */
    private class SendUserFeedbackTask extends AsyncTask<Void, Void, Void> {
        private WSClient client;
        private String email;
        private String message;
        private ProgressDialog sendingDialog;

        public SendUserFeedbackTask(String email, String message) {
            this.email = email;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work starts, so a second tap on Send is
            // already ignored.
            synchronized (lock) {
                isLoading = true;
            }
            client = new WSClient();
            // The final two arguments make the dialog indeterminate and cancelable by the user.
            sendingDialog = ProgressDialog.show(DashboardActivity.this,
                    getText(R.string.app_name),
                    getText(R.string.label_sending), true, true);
            sendingDialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            sendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sendingDialog.dismiss();
                    Toast.makeText(DashboardActivity.this, getResources().getString(R.string.label_operationcanceled), Toast.LENGTH_LONG).show();
                    synchronized (lock) {
                        isLoading = false;
                    }
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... p) {
            // Sends the user's email and message together with the device hash from the stored
            // local profile and two descriptions of the device, one of them in the colon-separated
            // format.
            client.sendUserMessage(email, message, LocalDeviceProfile.loadMe(DashboardActivity.this).getHashDevice(), DeviceInfo.getDeviceInfo(DashboardActivity.this),
                    new AndroidDeviceInfo().getDeviceInfoEmFormatoDoisPontos(DashboardActivity.this));
            return null;
        }

        @Override
        protected void onPostExecute(Void p) {
            super.onPostExecute(p);
            sendingDialog.dismiss();
            // Only status 200 counts as success; in that case the form is left by switching to the
            // start-test screen, while any other status keeps the form open with its contents.
            if (client.getStatus() == 200) {
                Toast.makeText(DashboardActivity.this, getResources().getString(R.string.label_sendsuccess), Toast.LENGTH_LONG).show();
                selectItem(R.id.nav_starttest);
            } else {
                Toast.makeText(DashboardActivity.this, getResources().getString(R.string.label_conectionfail), Toast.LENGTH_LONG).show();
            }
            // Cleared after both outcomes, so Send works again even after a failed request.
            synchronized (lock) {
                isLoading = false;
            }
        }
    }
}
