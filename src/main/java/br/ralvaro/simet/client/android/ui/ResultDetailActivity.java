/*
 * Shows the stored details of one measurement result, loaded from the local database by the id
 * passed in the launching intent, in a five-page swipe view. Page 0 is a results summary and pages
 * 1 to 4 hold the latency, jitter, TCP and UDP charts. onCreate loads the record and converts the
 * TCP and UDP series into long lists before any view is built; if loading throws, it shows a
 * message and closes. The page listener, the charts button, the back key and the toolbar home
 * button all switch one shared header state: on page 0 the charts button shows and the dot
 * indicator hides, and on pages 1 to 4 it is the reverse, with the current chart's dot filled. The
 * share menu passes the result id to a sharing activity or starts PDF creation.
 */
package br.ralvaro.simet.client.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.NetworkTypeTracerModel;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.client.android.share.AsyncTasksCreatePdf;
import br.ralvaro.simet.client.android.ui.fragment.CheckJitterFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckLatencyFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckTcpFragment;
import br.ralvaro.simet.client.android.ui.fragment.CheckUdpFragment;
import br.ralvaro.simet.client.android.ui.fragment.TestResultFragment;
import br.ralvaro.simet.client.android.util.ChartAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResultDetailActivity extends SimetActionBarActivity {

    private Toolbar toolbar;

    /**
     * Page count reported by the pager adapter. It must match the positions handled in getItem and
     * onPageSelected, because getItem returns null for any position outside 0 to 4.
     */
    private static int MAX_PAGES = 5;

    /**
     * Created once in onCreate and handed out by the adapter by position, so each page keeps the
     * same fragment instance while the activity lives.
     */
    private CheckLatencyFragment checkLatencyFragment;
    private CheckJitterFragment checkJitterFragment;
    private CheckTcpFragment checkTcpFragment;
    private CheckUdpFragment checkUdpFragment;
    private TestResultFragment testResultFragment;

    private ImageView activity_resultdetail_networktypeimg;
    private TextView activity_resultdetail_serviceprovidertxt;
    /**
     * One dot per chart page, page1 for pager position 1 through page4 for position 4. No dot
     * stands for the summary page, which hides all four.
     */
    private ImageView activity_resultdetail_page1;
    private ImageView activity_resultdetail_page2;
    private ImageView activity_resultdetail_page3;
    private ImageView activity_resultdetail_page4;

    private LinearLayout activity_resultdetail_bottomlyt;
    private ViewPager activity_resultdetail_viewpage;
    private PagerAdapter mPagerAdapter;

    private Button activity_resultdetail_checkchartsbtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resultdetail);

        try {
            //obter id
            Intent intent = getIntent();
            // Defaults to 0 when the extra is absent. The query then filters on "_id=0", and if
            // the returned list is empty, get(0) throws and the catch block closes the activity.
            long resultId = intent.getLongExtra("ResultId",0);
            DBAdapter dbAdapter = new DBAdapter(this);

            // The latency and jitter lists are replaced a few lines down by the record's own
            // lists. The four TCP and UDP lists are kept and filled by the conversion loops.
            latencyDataSet = new ArrayList<ResultRtt>();
            jitterUpDataSet = new ArrayList<ResultJitter>();
            jitterDownDataSet = new ArrayList<ResultJitter>();
            tcpUpDataSet = new ArrayList<Long>();
            tcpDownDataSet = new ArrayList<Long>();
            udpUpDataSet = new ArrayList<Long>();
            udpDownDataSet = new ArrayList<Long>();

            // The filter is built by appending the numeric id, so id 42 gives "_id=42". Only the
            // first row returned is used.
            List<PersistentResultModel> persistentResults = dbAdapter.selectTodosResultados("_id="+resultId);

            persistentResult = persistentResults.get(0);

            latencyDataSet = persistentResult.getResultadoLatencia();
            jitterUpDataSet = persistentResult.getResultadoJitterUpload();
            jitterDownDataSet = persistentResult.getResultadoJitterDownload();

            // formatTcp2 yields a float array, and each value is truncated toward zero into a
            // Long, so 12.9f becomes 12 and -0.5f becomes 0. The list keeps the array's order and
            // length.
            float[] auxArray = ChartAdapter.formatTcp2(persistentResult.getResultadoTcpUpload());
            for(int i = 0; i < auxArray.length;i++){
                tcpUpDataSet.add(new Long((new Float(auxArray[i])).longValue()));
            }

            auxArray = ChartAdapter.formatTcp2(persistentResult.getResultadoTcpDownload());
            for(int i = 0; i < auxArray.length;i++){
                tcpDownDataSet.add(new Long((new Float(auxArray[i])).longValue()));
            }

            // The UDP series go through formatUdp2 and the same truncation as the TCP ones.
            auxArray = ChartAdapter.formatUdp2(persistentResult.getResultadoUdpUpload());
            for(int i = 0; i < auxArray.length;i++){
                udpUpDataSet.add(new Long((new Float(auxArray[i])).longValue()));
            }

            auxArray = ChartAdapter.formatUdp2(persistentResult.getResultadoUdpDownload());
            for(int i = 0; i < auxArray.length;i++){
                udpDownDataSet.add(new Long((new Float(auxArray[i])).longValue()));
            }

        }
        catch (Exception e){
            // Any exception thrown while querying, reading or converting the record ends here. The
            // return stops onCreate before the toolbar, fragments and pager are set up, so none of
            // that runs for a record that failed to load.
            Toast.makeText(this, getResources().getString(R.string.label_notpossibletoload), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.activity_resultdetail_toolbar);
        // The toolbar becomes the action bar here, before the listeners and title calls below use
        // getSupportActionBar.
        setSupportActionBar(toolbar);

        checkLatencyFragment = new CheckLatencyFragment();
        checkJitterFragment = new CheckJitterFragment();
        checkTcpFragment = new CheckTcpFragment();
        checkUdpFragment = new CheckUdpFragment();
        testResultFragment = new TestResultFragment();

        activity_resultdetail_bottomlyt = (LinearLayout) findViewById(R.id.activity_resultdetail_bottomlyt);
        activity_resultdetail_networktypeimg = (ImageView) findViewById(R.id.activity_resultdetail_networktypeimg);
        activity_resultdetail_serviceprovidertxt = (TextView) findViewById(R.id.activity_resultdetail_serviceprovidertxt);
        activity_resultdetail_page1 = (ImageView) findViewById(R.id.activity_resultdetail_page1);
        activity_resultdetail_page2 = (ImageView) findViewById(R.id.activity_resultdetail_page2);
        activity_resultdetail_page3 = (ImageView) findViewById(R.id.activity_resultdetail_page3);
        activity_resultdetail_page4 = (ImageView) findViewById(R.id.activity_resultdetail_page4);
        // The dots start hidden because the pager opens on position 0, the summary.
        activity_resultdetail_page1.setVisibility(View.GONE);
        activity_resultdetail_page2.setVisibility(View.GONE);
        activity_resultdetail_page3.setVisibility(View.GONE);
        activity_resultdetail_page4.setVisibility(View.GONE);

        activity_resultdetail_viewpage = (ViewPager) findViewById(R.id.activity_resultdetail_viewpage);

        activity_resultdetail_checkchartsbtn = (Button) findViewById(R.id.activity_resultdetail_checkchartsbtn);
        // Switches the header to the chart state and jumps without animation to position 1, the
        // latency chart. The dot images themselves are set in onPageSelected.
        activity_resultdetail_checkchartsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_resultdetail_checkchartsbtn.setVisibility(View.GONE);
                activity_resultdetail_bottomlyt.setVisibility(View.VISIBLE);
                activity_resultdetail_page1.setVisibility(View.VISIBLE);
                activity_resultdetail_page2.setVisibility(View.VISIBLE);
                activity_resultdetail_page3.setVisibility(View.VISIBLE);
                activity_resultdetail_page4.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(getResources().getString(R.string.title_generaldata));
                activity_resultdetail_viewpage.setCurrentItem(1, false);
            }
        });

        // The adapter's getItem returns the fragment instances created above, not new ones.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        activity_resultdetail_viewpage.setAdapter(mPagerAdapter);

        // Keeps the header in step with the pager after a swipe or a programmatic page change.
        activity_resultdetail_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 and any unexpected position show the summary header. Positions 1 to 4
                // show the dots and fill only the dot with the same number. For example, selecting
                // position 3, the TCP chart, fills page3 and grays page1, page2 and page4.
                switch (i){
                    case 0:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.VISIBLE);
                        activity_resultdetail_bottomlyt.setVisibility(View.GONE);
                        activity_resultdetail_page1.setVisibility(View.GONE);
                        activity_resultdetail_page2.setVisibility(View.GONE);
                        activity_resultdetail_page3.setVisibility(View.GONE);
                        activity_resultdetail_page4.setVisibility(View.GONE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_results));
                        break;
                    case 1:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.GONE);
                        activity_resultdetail_bottomlyt.setVisibility(View.VISIBLE);
                        activity_resultdetail_page1.setVisibility(View.VISIBLE);
                        activity_resultdetail_page2.setVisibility(View.VISIBLE);
                        activity_resultdetail_page3.setVisibility(View.VISIBLE);
                        activity_resultdetail_page4.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_generaldata));
                        activity_resultdetail_page1.setImageResource(R.drawable.shape_primarycircle);
                        activity_resultdetail_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 2:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.GONE);
                        activity_resultdetail_bottomlyt.setVisibility(View.VISIBLE);
                        activity_resultdetail_page1.setVisibility(View.VISIBLE);
                        activity_resultdetail_page2.setVisibility(View.VISIBLE);
                        activity_resultdetail_page3.setVisibility(View.VISIBLE);
                        activity_resultdetail_page4.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_generaldata));
                        activity_resultdetail_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page2.setImageResource(R.drawable.shape_primarycircle);
                        activity_resultdetail_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 3:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.GONE);
                        activity_resultdetail_bottomlyt.setVisibility(View.VISIBLE);
                        activity_resultdetail_page1.setVisibility(View.VISIBLE);
                        activity_resultdetail_page2.setVisibility(View.VISIBLE);
                        activity_resultdetail_page3.setVisibility(View.VISIBLE);
                        activity_resultdetail_page4.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_generaldata));
                        activity_resultdetail_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page3.setImageResource(R.drawable.shape_primarycircle);
                        activity_resultdetail_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 4:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.GONE);
                        activity_resultdetail_bottomlyt.setVisibility(View.VISIBLE);
                        activity_resultdetail_page1.setVisibility(View.VISIBLE);
                        activity_resultdetail_page2.setVisibility(View.VISIBLE);
                        activity_resultdetail_page3.setVisibility(View.VISIBLE);
                        activity_resultdetail_page4.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_generaldata));
                        activity_resultdetail_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_resultdetail_page4.setImageResource(R.drawable.shape_primarycircle);
                        break;
                    default:
                        activity_resultdetail_checkchartsbtn.setVisibility(View.VISIBLE);
                        activity_resultdetail_bottomlyt.setVisibility(View.GONE);
                        activity_resultdetail_page1.setVisibility(View.GONE);
                        activity_resultdetail_page2.setVisibility(View.GONE);
                        activity_resultdetail_page3.setVisibility(View.GONE);
                        activity_resultdetail_page4.setVisibility(View.GONE);
                        getSupportActionBar().setTitle(getResources().getString(R.string.title_results));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Builds the model from the record's getUsoWifi, getUso2G, getUso3G, getUso4G and
        // getTipoConexao values. The image id it picks through getPerdominantTypeImgId becomes the
        // header's network icon.
        NetworkTypeTracerModel model = new NetworkTypeTracerModel(persistentResult.getUsoWifi(),
                persistentResult.getUso2G(),
                persistentResult.getUso3G(),
                persistentResult.getUso4G(),
                persistentResult.getTipoConexao());
        activity_resultdetail_networktypeimg.setImageResource(model.getPerdominantTypeImgId());
        // The header text is the record's getNomeOperadora value.
        activity_resultdetail_serviceprovidertxt.setText(persistentResult.getNomeOperadora());

        // The initial title matches position 0, where the pager starts.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_results));

        // Shows the up arrow in the toolbar. Its press arrives in onOptionsItemSelected as
        // android.R.id.home and follows the same rule as the back key.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev_w);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * On the summary page, back closes the activity. On any chart page it restores the summary
     * header and jumps to position 0 without animation, so a single back press returns from any
     * chart to the summary. The event is consumed in both cases, and keys other than back go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity_resultdetail_viewpage.getCurrentItem() == 0) {
                finish();
            } else {
                activity_resultdetail_checkchartsbtn.setVisibility(View.VISIBLE);
                activity_resultdetail_bottomlyt.setVisibility(View.GONE);
                activity_resultdetail_page1.setVisibility(View.GONE);
                activity_resultdetail_page2.setVisibility(View.GONE);
                activity_resultdetail_page3.setVisibility(View.GONE);
                activity_resultdetail_page4.setVisibility(View.GONE);
                getSupportActionBar().setTitle(getResources().getString(R.string.title_results));
                activity_resultdetail_viewpage.setCurrentItem(0, false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the share options from menu_share. Returning true makes the menu display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * Returns true for every item, including ones no case matches, so no item selection reaches
     * the superclass. Each case works from persistentResult, which onCreate has loaded before the
     * menu can appear.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Same logic as the back key: finish on the summary, otherwise reset the header
                // and return to position 0.
                if (activity_resultdetail_viewpage.getCurrentItem() == 0) {
                    finish();
                } else {
                    activity_resultdetail_checkchartsbtn.setVisibility(View.VISIBLE);
                    activity_resultdetail_bottomlyt.setVisibility(View.GONE);
                    activity_resultdetail_page1.setVisibility(View.GONE);
                    activity_resultdetail_page2.setVisibility(View.GONE);
                    activity_resultdetail_page3.setVisibility(View.GONE);
                    activity_resultdetail_page4.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_results));
                    activity_resultdetail_viewpage.setCurrentItem(0, false);
                }
                break;
            // Twitter and Facebook sharing both open SocialSharerManagerActivity, differing only
            // in the "ShareOption" string. The "ResultId" extra carries the loaded record's getId
            // value.
            case R.id.action_bytwitter:
                Intent twintent = new Intent(this,SocialSharerManagerActivity.class);
                twintent.putExtra("ShareOption","twitter");
                twintent.putExtra("ResultId",persistentResult.getId());
                startActivity(twintent);
                break;
            case R.id.action_byfacebook:
                Intent fbintent = new Intent(this,SocialSharerManagerActivity.class);
                fbintent.putExtra("ShareOption","facebook");
                fbintent.putExtra("ResultId",persistentResult.getId());
                startActivity(fbintent);
                break;
            case R.id.action_bypdf:
                // A new task is made for each press because an AsyncTask instance can be executed
                // only once. myActivity gives it this activity and the loaded record before
                // execute starts it.
                AsyncTasksCreatePdf asyncTasks = new AsyncTasksCreatePdf();
                asyncTasks.myActivity(this, persistentResult);
                asyncTasks.execute();
                break;

        }
        return true;
    }

    /**
     * FragmentStatePagerAdapter may remove fragments that are away from the current page and save
     * their state. Here getItem always returns the stored instance for the position, so a page
     * that comes back is served by the same fragment object.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Position-to-fragment map that onPageSelected and the back handlers depend on: 0
            // summary, 1 latency, 2 jitter, 3 TCP, 4 UDP. Reordering these cases without updating
            // the dot logic would light the wrong dot for a chart.
            switch (i) {
                case 0:
                    return testResultFragment;

                case 1:
                    return checkLatencyFragment;

                case 2:
                    return checkJitterFragment;

                case 3:
                    return checkTcpFragment;

                case 4:
                    return checkUdpFragment;


                // This case is not reached while getCount reports 5, because positions then run
                // only from 0 to 4.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // MAX_PAGES is 5, which gives the summary plus four chart pages. A larger value would
            // make getItem return null for the extra positions.
            return MAX_PAGES;
        }
    }
}
