/*
 * Checks that WXWayBillModule.toWayBillPage routes a waybill number to the track page and answers
 * the page, and that it does neither for an empty number. A dynamic router hook on the track path
 * records each postcard's extras. A JSCallback records every answer from either invoke method.
 */
package com.milavan.ntms.app.main.weex.zpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Weex wayBill module opens a waybill's track page and tells the page it did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXWayBillModuleTest {

    @Test
    public void aWaybillNumberOpensItsTrackPageAndAnEmptyOneNothing() {
        // The router is initialised with the test application before the hook is added.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        final List<Bundle> routed = new ArrayList<>();
        Router.getInstance().addDynamicHook(new Hook("/zpb/way_bill_track") {
            @Override
            public void hook(Postcard postcard) {
                routed.add(postcard.getExtras());
            }
        });
        final List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXWayBillModule module = new WXWayBillModule();

        // An empty number must produce no route and no answer.
        module.toWayBillPage("", callback);
        assertTrue(routed.isEmpty());
        assertTrue(answers.isEmpty());

        module.toWayBillPage("YT4406123456", callback);
        assertEquals(1, routed.size());
        // The number travels as key_waybill_no with from_js set true. The page gets exactly one
        // answer, a JSONObject whose result is true.
        assertEquals("YT4406123456", routed.get(0).getString("key_waybill_no"));
        assertTrue(routed.get(0).getBoolean("from_js"));
        assertEquals(1, answers.size());
        assertEquals(Boolean.TRUE, ((JSONObject) answers.get(0)).get("result"));
    }
}
