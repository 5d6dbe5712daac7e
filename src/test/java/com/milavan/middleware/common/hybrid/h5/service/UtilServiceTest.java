/*
 * Checks two ways a page leaves itself through the util service and the navigator plugin. setUp
 * points the shared Router at the application and adds a hook that catches the waybill track
 * route. In the first test the hook records the routed postcard. In the second, the scan screen is
 * built from the intent the page's call started. A code is fed to the scanner and the loaded url
 * is read. tearDown destroys both screens, clears the recorded application and trims the Router's
 * hooks back to their earlier count.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.android.arouter.facade.Postcard;
import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.milavan.middleware.common.hybrid.HybridTestSetup;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.h5.plugin.NavPlugin;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilServiceTest {

    /**
     * Each postcard sent to the waybill track route, caught here instead of opening a page.
     */
    private final List<Postcard> mRouted = new ArrayList<>();
    /**
     * The Router's hook count before setUp, so tearDown removes only this test's hook.
     */
    private int mHooksBefore;
    private ActivityController<TMSWindvaneActivity> mScreen;
    /**
     * The scan screen, built by the test from the started intent so tearDown can destroy it too.
     */
    private ActivityController<TMSWindvaneActivity> mScan;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mHooksBefore = Router.getInstance().getDynamicHooks().size();
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        Router.getInstance().addDynamicHook(new Hook("/zpb/way_bill_track") {
            @Override
            public void hook(Postcard postcard) {
                mRouted.add(postcard);
            }
        });
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
        if (mScan != null) {
            mScan.pause().stop().destroy();
        }
        // Set in the scan test, cleared here so it does not leak into later tests.
        HybridTestSetup.commonContext(null);
        List<Hook> hooks = Router.getInstance().getDynamicHooks();
        while (hooks.size() > mHooksBefore) {
            hooks.remove(hooks.size() - 1);
        }
    }

    /**
     * A page opens the track of a waybill: the waybill track route gets the waybill number,
     * marked as coming from JS; a call that is not JSON is answered with an error.
     */
    @Test
    public void waybillTrackOpensOnItsRoute() {
        WVCallBackContext callback = new WVCallBackContext(null, "1");
        // way_bill_no from the JSON becomes the key_waybill_no extra, and from_js marks the route
        // as opened by a page.
        UtilService.showWayBillTrack("{\"way_bill_no\":\"YT9001\"}", callback);

        assertTrue(callback.isLastSuccess());
        assertEquals(1, mRouted.size());
        assertEquals("YT9001", mRouted.get(0).getExtras().getString("key_waybill_no"));
        assertTrue(mRouted.get(0).getExtras().getBoolean("from_js"));

        // Bare text is not JSON: the call fails and nothing more is routed, so the count stays at
        // 1.
        UtilService.showWayBillTrack("YT9001", callback);
        assertFalse(callback.isLastSuccess());
        assertEquals(1, mRouted.size());
    }

    /**
     * A page asks for a URL scan over its bridge (TMSNavigatorHandler): a new H5 screen opens
     * on the URL scan page, and the URL the camera reads loads there.
     */
    @Test
    public void aPageScansAUrlThatThenLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // New H5 windows are opened through the application XCommonManager records, so it must be
        // set first.
        HybridTestSetup.commonContext(app);
        mScreen = HybridTestSetup.openPage(app, "https://page.example/a");

        HybridTestSetup.call(mScreen.get(), NavPlugin.PLUGIN_NAME, "scanurl", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TMSWindvaneActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is only recorded, so the scan screen is built from it by hand.
        mScan = Robolectric.buildActivity(TMSWindvaneActivity.class, opened).setup();
        // Lets the scan page start on the main looper before a code is fed in.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        BQCScanService.feedCode("https://page.example/scanned");
        // A second of looper time for the scanned url to reach the page and load.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        WindvaneFragment page = HybridTestSetup.page(mScan.get());
        // The scanned url loads in the scan screen's own web view, not the page that asked for the
        // scan.
        assertEquals("https://page.example/scanned", shadowOf(page.getWebView()).getLastLoadedUrl());
    }
}
