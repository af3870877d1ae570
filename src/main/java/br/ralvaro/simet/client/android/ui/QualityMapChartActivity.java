/*
 * Shows four per-region quality charts for one service provider, built from a JSON string that the
 * launching intent carries under the key "RegionAvgPerAsnAndLocation". onCreate parses that string
 * into a model before touching any view. If parsing fails, it shows a toast and closes the screen.
 * Otherwise a ViewPager pages through TCP, latency, packet-loss and jitter chart fragments, and
 * four dot images mark the current page. Public getters expose the pager and the parsed model.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.SimetActionBarActivity;
import br.ralvaro.simet.client.android.model.RegionAvgPerAsnAndLocationModel;
import br.ralvaro.simet.client.android.ui.fragment.JitterPerRegionChartFragment;
import br.ralvaro.simet.client.android.ui.fragment.LatencyPerRegionChartFragment;
import br.ralvaro.simet.client.android.ui.fragment.PackageLossPerRegionChartFragment;
import br.ralvaro.simet.client.android.ui.fragment.TcpPerRegionChartFragment;

import org.json.JSONObject;

public class QualityMapChartActivity extends SimetActionBarActivity {

    private TextView activity_qualitymapchart_serviceprovidertxt;
    private ImageView activity_qualitymapchart_page1;
    private ImageView activity_qualitymapchart_page2;
    private ImageView activity_qualitymapchart_page3;
    private ImageView activity_qualitymapchart_page4;
    private ViewPager activity_qualitymapchart_viewpage;
    private PagerAdapter mPagerAdapter;
    private Menu
            menu;
    private Toolbar toolbar;

    /**
     * Set only in onCreate. It stays null when parsing fails, but the activity finishes in that
     * case before anything reads it.
     */
    private RegionAvgPerAsnAndLocationModel regionAvgPerAsnAndLocation;

    /**
     * Reported to the pager as its page count. It has to match the four fragment cases in getItem
     * and the four dot images, or the dots and the pages will no longer line up.
     */
    private static final int NUM_PAGES = 4;

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_qualitymapchart);

        Intent i = getIntent();

        // A missing extra, malformed JSON or a failure in the model constructor all land in the
        // single catch below.
        try {
            JSONObject regionAvgPerAsnAndLocationJsonObject = new JSONObject(i.getStringExtra("RegionAvgPerAsnAndLocation"));
            regionAvgPerAsnAndLocation = new RegionAvgPerAsnAndLocationModel(regionAvgPerAsnAndLocationJsonObject);
        } catch (Exception e) {
            Toast.makeText(QualityMapChartActivity.this, getResources().getString(R.string.label_notpossibletoload), Toast.LENGTH_LONG).show();

            // The return is needed because finish() does not stop this method. Without it, the
            // view setup below would run and read the null model when it sets the provider text.
            finish();
            return;
        }

        activity_qualitymapchart_serviceprovidertxt = (TextView) findViewById(R.id.activity_qualitymapchart_serviceprovidertxt);
        activity_qualitymapchart_page1 = (ImageView) findViewById(R.id.activity_qualitymapchart_page1);
        activity_qualitymapchart_page2 = (ImageView) findViewById(R.id.activity_qualitymapchart_page2);
        activity_qualitymapchart_page3 = (ImageView) findViewById(R.id.activity_qualitymapchart_page3);
        activity_qualitymapchart_page4 = (ImageView) findViewById(R.id.activity_qualitymapchart_page4);
        activity_qualitymapchart_viewpage = (ViewPager) findViewById(R.id.activity_qualitymapchart_viewpage);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        activity_qualitymapchart_viewpage.setAdapter(mPagerAdapter);
        // Only page selection matters here; the scroll callbacks are left empty. Each case paints
        // the selected page's dot with the primary shape and the other three gray. For example,
        // selecting position 2 (packet loss) highlights page3. Positions outside 0..3 fall back to
        // highlighting the first dot.
        activity_qualitymapchart_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        activity_qualitymapchart_page1.setImageResource(R.drawable.shape_primarycircle);
                        activity_qualitymapchart_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 1:
                        activity_qualitymapchart_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page2.setImageResource(R.drawable.shape_primarycircle);
                        activity_qualitymapchart_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 2:
                        activity_qualitymapchart_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page3.setImageResource(R.drawable.shape_primarycircle);
                        activity_qualitymapchart_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                    case 3:
                        activity_qualitymapchart_page1.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page4.setImageResource(R.drawable.shape_primarycircle);
                        break;

                    default:
                        activity_qualitymapchart_page1.setImageResource(R.drawable.shape_primarycircle);
                        activity_qualitymapchart_page2.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page3.setImageResource(R.drawable.shape_graycircle);
                        activity_qualitymapchart_page4.setImageResource(R.drawable.shape_graycircle);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // The toolbar has to be installed as the support action bar before the
        // getSupportActionBar() calls below, which configure this toolbar's title and up arrow.
        toolbar = (Toolbar) findViewById(R.id.activity_qualitymapchart_toolbar);
        setSupportActionBar(toolbar);

        // Safe to dereference here because the early return above guarantees that parsing
        // succeeded.
        activity_qualitymapchart_serviceprovidertxt.setText(regionAvgPerAsnAndLocation.getAsnName());

        activity_qualitymapchart_viewpage.setCurrentItem(0);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_qualitymap));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev_w);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar simply closes this screen. The event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A FragmentStatePagerAdapter can drop off-screen fragments and call getItem again when the
     * user returns to them, so getItem has to build a new instance on every call instead of
     * caching one.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position sets the page order: 0 is TCP, 1 is latency, 2 is packet loss and 3 is
            // jitter. This order has to match the dot order in onPageSelected. Any other position
            // falls back to the TCP chart.
            switch (position) {
                case 0:
                    return new TcpPerRegionChartFragment();
                case 1:
                    return new LatencyPerRegionChartFragment();
                case 2:
                    return new PackageLossPerRegionChartFragment();
                case 3:
                    return new JitterPerRegionChartFragment();
                default:
                    return new TcpPerRegionChartFragment();
            }
        }

        @Override
        public int getCount() {
            // Fixed at four regardless of the model's contents, so every page appears even when
            // the data is sparse.
            return NUM_PAGES;
        }
    }

    /**
     * Returns null if called before onCreate has bound the views or after a failed parse.
     */
    public ViewPager getPagerView() {
        return activity_qualitymapchart_viewpage;
    }

    /**
     * Holds the model parsed in onCreate, or null if parsing failed; callers must not mutate it
     * expecting the provider label to refresh, since that text is set only once.
     */
    public RegionAvgPerAsnAndLocationModel getRegionAvgPerAsnAndLocation() {
        return regionAvgPerAsnAndLocation;
    }

}
