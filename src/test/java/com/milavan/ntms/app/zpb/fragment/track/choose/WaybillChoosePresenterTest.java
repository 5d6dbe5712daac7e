/*
 * Calls WaybillChoosePresenter.requestData with a recording view and checks what the view was
 * handed. setUp runs the app's gateway setup (Config, then AppMtopManager with the app's monitor
 * and configuration), so requests reach the MtopBackend stub, whose last request is then
 * inspected. The first test polls the main looper until the view's list arrives or 10 s pass; the
 * second idles once and checks that the view was never called.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The related waybills of a waybill are asked of the gateway with its number, and the view
 * gets their count and list; an empty number sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WaybillChoosePresenterTest {

    /**
     * Records the last values given to the view; a count of -1 and shown false mean never called,
     * since a real count could be 0.
     */
    private static class RecordingView implements WaybillChooseContract.IView<WaybillChooseContract.IPresenter> {
        int count = -1;
        List<String> list;
        boolean shown;

        @Override public void setCount(int count) { this.count = count; }
        /**
         * shown is set only here, so the polling loop ends only when a list has been delivered.
         */
        @Override public void showList(List<String> list) { this.list = list; shown = true; }
        @Override public void setPresenter(WaybillChooseContract.IPresenter presenter) { }
        @Override public void onDestroy() { }
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // Config is initialised first because the IMtopConfig below reads its environment indexes
        // and ttid from it.
        Config.init(app);
        // The user info provider gives null params, the environment and ttid come from Config,
        // logging is off, and setBuildEnv does nothing.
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
     * The presenter is given both a fragment, built with the same number and with sample receiver
     * fields, and the recording view before any request is made; the fragment is never attached.
     */
    private static WaybillChoosePresenter presenter(String waybillNo, RecordingView view) {
        WaybillChoosePresenter presenter = new WaybillChoosePresenter(waybillNo);
        presenter.setFragment(WayBillChoiceFragment.newInstance(waybillNo, "张三", "文一西路", null));
        presenter.setIView(view);
        return presenter;
    }

    @Test
    public void relatedWaybillsAreRequestedAndListed() throws Exception {
        RecordingView view = new RecordingView();
        // The reply comes back asynchronously, so the view is filled only later, through the main
        // looper.
        presenter("9001000000001", view).requestData();

        long end = System.currentTimeMillis() + 10000;
        // Ends as soon as showList has been called, or after 10 s; each round idles the main
        // looper so a posted reply is handled.
        while (!view.shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", view.shown);
        assertEquals("mtop.milavan.tms.waybill.getBrotherWaybill", MtopBackend.lastRequest().getApiName());
        assertEquals("9001000000001", MtopBackend.lastRequest().dataParams.get("waybillNo"));
        // The count and the list agree: three related waybills, with the asked number itself first
        // in the list.
        assertEquals(3, view.count);
        assertEquals(Arrays.asList("9001000000001", "9001000000002", "9001000000003"), view.list);
    }

    @Test
    public void emptyWaybillNumberSendsNoRequest() {
        RecordingView view = new RecordingView();
        presenter("", view).requestData();
        shadowOf(Looper.getMainLooper()).idle();

        // Both markers are unchanged, so neither setCount nor showList was called for the empty
        // number.
        assertEquals(-1, view.count);
        assertTrue(!view.shown);
    }
}
