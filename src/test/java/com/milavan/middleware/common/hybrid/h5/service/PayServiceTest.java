package com.milavan.middleware.common.hybrid.h5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayServiceTest {

    @Before
    public void setUp() {
        // The wallet call runs in place of its own thread, so its answer is back when the looper
        // has run.
        RxJavaHooks.setOnNewThreadScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    /**
     * A page pays its order link in the wallet app; the wallet's answer (here unpaid, the
     * user backed out) is handed to the page and posted as its alipay_result event.
     */
    @Test
    public void walletAnswerGoesBackToThePage() throws Exception {
        WVCallBackContext callback = new WVCallBackContext(null, "1");
        PayService.showAliPay("{\"content\":\"order_id=1\",\"data\":{\"outLink\":\"order_id=1&total=9.90\"}}", callback);
        ShadowLooper.idleMainLooper();

        assertTrue(callback.isLastSuccess());
        assertEquals("6001", new JSONObject(callback.getLastResult()).getString("resultStatus"));
        assertEquals("6001", new JSONObject(WVStandardEventCenter.getLastEvent("alipay_result")).getString("resultStatus"));
    }

    /** Without an order to pay nothing goes to the wallet and the page hears a failure. */
    @Test
    public void noOrderIsAFailure() throws Exception {
        WVCallBackContext callback = new WVCallBackContext(null, "2");
        PayService.showAliPay("{\"data\":{}}", callback);
        assertFalse(callback.isLastSuccess());
        assertEquals("HY_FAILED", new JSONObject(callback.getLastResult()).getString("ret"));
        PayService.showAliPay("", callback);
        assertFalse(callback.isLastSuccess());
    }
}
