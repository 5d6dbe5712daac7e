/*
 * Tests the Weex map module: opening a place in an installed map app, and the straight-line
 * distance between two points. setUp swaps in a fresh lifecycle manager so that router init binds
 * to this test's application, and tearDown restores the earlier one. Answers from
 * calculateLineDistance are collected in order, so each assertion reads the answer of the call
 * just made.
 */
package com.milavan.ntms.app.zpb.wxmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weex amap module of the courier app hands a place to an installed map app (none, no
 * launch) and measures the straight line between two points (no point, -1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZPBTMSWeexMapModuleTest {

    private Application mApp;
    /**
     * Lifecycle manager that existed before this test; tearDown puts it back.
     */
    private Object mEarlierManager;
    private ZPBTMSWeexMapModule mModule;
    private final List<Object> mAnswers = new ArrayList<>();
    /**
     * Both invoke variants record their answer, so a test sees it whichever one the module uses.
     */
    private final JSCallback mCallback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            mAnswers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mAnswers.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The lifecycle manager keeps the first Application it is given; each test has its own.
        java.lang.reflect.Field instance = AppLifecycleManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The static instance is saved and then cleared, so the next init creates one bound to
        // this test's application.
        mEarlierManager = instance.get(null);
        instance.set(null, null);
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(mApp));
        mModule = new ZPBTMSWeexMapModule();
        // The module's context is the application itself, so started activities show up on the
        // application's shadow.
        mModule.mWXSDKInstance = new WXSDKInstance(mApp);
    }

    @After
    public void tearDown() throws Exception {
        // Later tests find the lifecycle manager as it was before this one.
        java.lang.reflect.Field instance = AppLifecycleManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, mEarlierManager);
    }

    @Test
    public void aPlaceOpensTheMapAppChooserOnlyWhenOneIsInstalled() {
        // No activity handles the geo URI yet, so nothing is started.
        mModule.openMapByParams("30.27,120.15");
        assertNull(shadowOf(mApp).getNextStartedActivity());

        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "com.example.maps";
        mapApp.activityInfo.name = "com.example.maps.MapActivity";
        // Registering a handler for exactly this geo intent makes a map app appear installed.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.27,120.15")), mapApp);

        mModule.openMapByParams("30.27,120.15");
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        // The module wraps the view intent in a chooser, and the geo URI is built by prefixing
        // geo: to the parameter string.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("geo:30.27,120.15"), target.getData());
    }

    @Test
    public void theLineDistanceOfTwoPointsAndOfAMissingOne() {
        JSONObject start = new JSONObject();
        start.put("latitude", 30.0);
        start.put("longitude", 120.0);
        JSONObject end = new JSONObject();
        end.put("latitude", 31.0);
        end.put("longitude", 120.0);

        mModule.calculateLineDistance(start, end, mCallback);
        // The answer for two points is a Float number of metres.
        float metres = (Float) mAnswers.get(0);
        // One degree of latitude is about 111 km.
        assertTrue(String.valueOf(metres), metres > 110000 && metres < 112500);

        mModule.calculateLineDistance(start, null, mCallback);
        // A missing point is answered with the integer -1, not a float, so the comparison uses an
        // int.
        assertEquals(-1, mAnswers.get(1));
    }
}
