/*
 * Hosts LoadTruckFragment in a bare FragmentActivity after setting up the app config and the mtop
 * request manager. It waits until the bottom button reads 确认发车 and checks that the header shows
 * the shipper. It then taps the button and expects the 取消发车 label, a success toast and a dodepart
 * request for load order LO1001. The await helper polls its condition while moving the main
 * looper's clock on, so delayed posts run, and fails after a minute.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import mtopsdk.stub.MtopBackend;

/**
 * Today's load task is shown with its shipper; everything loaded, the driver departs and the
 * task turns to "on the way".
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LoadTruckFragmentTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // Config is set up before the manager because the IMtopConfig passed below answers every
        // index, the build env and the ttid from Config's getters.
        Config.init(app);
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
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
    }

    /**
     * Polls the condition until it returns true and throws after 60000 ms of wall time. Each pass
     * moves the looper on by 50 ms, so a post delayed 100 ms has run by the second pass.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page never got there");
            }
            // Pages post some requests with a delay: the looper's clock moves on while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives wall time to work running off the main thread, which
            // idling the looper does not advance.
            Thread.sleep(10);
        }
    }

    @Test
    public void aFullyLoadedTaskDeparts() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // is brought up to the resumed state too.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadTruckFragment fragment = new LoadTruckFragment();
        // commitNow attaches the fragment at once, so getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        final TextView bottom = (TextView) fragment.getView().findViewById(R.id.fragment_truckloading_operatorname_id);

        // Waits for the loaded task's depart label first; the shipper's name is checked only after
        // that, once the page has had its answer.
        await(() -> "确认发车".equals(bottom.getText().toString()));
        assertEquals("杭州仓配中心", ((TextView) fragment.getView().findViewById(R.id.search_head_title)).getText().toString());

        bottom.performClick();
        await(() -> "取消发车".equals(bottom.getText().toString()));
        assertEquals("确认发车成功", ShadowToast.getTextOfLatestToast());
        // lastRequest() is the most recent call, so this also shows that no other API was called
        // after the departure.
        assertEquals("mtop.milavan.tms.trans.retail.dodepart", MtopBackend.lastRequest().getApiName());
        assertEquals("LO1001", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
    }
}
