/*
 * Drives InterceptScanModule from a plain Activity into a real DefaultActivity host, using the
 * host field and the idle, typeCode and top helpers of StationScanTestBase. openInterceptScan
 * starts DefaultActivity for a result, with the fragment class and the waybill in its extras. The
 * test builds the host from that intent, scans the waybill, presses back, and passes the host's
 * result code and intent to the module's onActivityResult. The changed flag of SendDataManager
 * instance 1 is reset before and after each test, so a value left by another test cannot decide
 * the asserts.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.bizmodule.intercept.ui.InterceptScanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The send list opens the intercept scan for its last waybill; an intercept confirmed
 * there, the scan left, marks the send data changed and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterceptScanModuleTest extends StationScanTestBase {

    private Activity page;
    private InterceptScanModule intercept;

    @Before
    public void setUp() throws Exception {
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        // Clearing the flag first means that the assertTrue at the end can pass only if this
        // test's intercept set the flag.
        SendDataManager.getInstance(1).setChanged(false);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        intercept = ZpbWeex.module("interceptScan", page);
    }

    @After
    public void tearDown() {
        SendDataManager.getInstance(1).setChanged(false);
    }

    @Test
    public void aConfirmedInterceptRefreshesTheSendListAndClosesThePage() {
        intercept.openInterceptScan("YT4406123456");
        // The request code read here is handed back to onActivityResult below, so the module sees
        // its own request.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DefaultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(InterceptScanFragment.class, started.intent.getSerializableExtra("key_fragment_class"));
        Bundle args = started.intent.getBundleExtra("key_fragment_args");
        assertEquals("YT4406123456", args.getString("waybill_no"));
        // The intercept page: the waybill scanned and intercepted, then left with back.
        host = Robolectric.buildActivity(DefaultActivity.class, started.intent).setup().get();
        idle();
        // The host is built from the exact intent the module started, so the fragment gets the
        // waybill arguments checked above. Typing that same waybill is the scan, and the back
        // press then finishes the host with whatever result the fragment set.
        typeCode(top(InterceptScanFragment.class), "YT4406123456");
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Page and host are separate Robolectric activities, so the host's result is passed to the
        // module by hand. Idling the main looper then runs anything the module posted before the
        // asserts.
        intercept.onActivityResult(started.requestCode, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(SendDataManager.getInstance(1).isChanged());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aScanLeftWithoutResultKeepsThePageAndItsData() {
        intercept.openInterceptScan("YT4406123456");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result with no intent must leave both the changed flag and the page exactly
        // as they were.
        intercept.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertFalse(SendDataManager.getInstance(1).isChanged());
        assertFalse(page.isFinishing());
    }
}
