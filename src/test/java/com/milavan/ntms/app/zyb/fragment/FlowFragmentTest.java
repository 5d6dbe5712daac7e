/*
 * Runs the flow board under Robolectric against the mtopsdk.stub MtopBackend, which records each
 * request. setUp wires the app's mtop client to the app Config. The test then adds the board to a
 * bare activity and pumps the main looper until both pager pages have rows. Finally it checks the
 * last request sent and the rows bound for the city page. setUp has to run before the fragment is
 * added, since the board's requests go through AppMtopManager.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.ntms.app.zyb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The dispatcher's vehicle flow board asks trans.schedule.getplateformdata for the city and
 * the province sorting and lists each answer's centres between placeholder rows.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class FlowFragmentTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        Config.init(app);
        // The client reads its online, prepare and daily indexes, build env and ttid from the app
        // Config, so Config.init above must come first. The user-info provider returns null
        // params, and showLog keeps logging off.
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            // setBuildEnv ignores its argument, so the environment is always whatever Config
            // reports.
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
    }

    @Test
    public void boardListsTheCentresOfBothSortings() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlowFragment fragment = new FlowFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.flow_viewpager_id);
        // The count is checked right after the commit, before any answer arrives, so the board
        // makes its two pages without data.
        assertEquals(2, pager.getAdapter().getCount());
        // Runs the main-looper work pending after the commit, so the pager has made its pages
        // before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager holds the city page first, then the province page.
        ListView city = (ListView) pager.getChildAt(0);
        ListView province = (ListView) pager.getChildAt(1);

        // The loop idles the looper and sleeps 20 ms until both lists have rows, or until 10 s
        // have passed. On timeout it falls through to the assertions below, which then fail on the
        // counts.
        long end = System.currentTimeMillis() + 10000;
        while ((city.getAdapter().getCount() == 0 || province.getAdapter().getCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // lastRequest holds only the latest call, so this checks the request sent last.
        assertEquals("mtop.milavan.tms.trans.schedule.getplateformdata", MtopBackend.lastRequest().getApiName());
        // One centre: a placeholder before it and one after.
        assertEquals(3, city.getAdapter().getCount());
        assertEquals(3, province.getAdapter().getCount());
        // Position 1 is the centre between the placeholders at 0 and 2.
        assertTrue(city.getAdapter().getItem(1) instanceof com.milavan.ntms.app.zyb.mtop.result.FlowItem);
        // The text is read from a view the adapter's own getView binds, so this checks the row
        // binding and not only the data.
        TextView name = (TextView) city.getAdapter().getView(1, null, city).findViewById(R.id.flow_store_name);
        assertEquals("分拨中心----杭州分拨中心", name.getText().toString());
    }
}
