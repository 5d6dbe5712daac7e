/*
 * Drives the Weex reject module's two entry points, openRejectionList and openTrackDetail, with
 * fastjson arguments. Router hooks on the two target paths record each postcard, so the test can
 * read the path and extras that the module built. Every JS callback answer is collected, so a test
 * can check whether the page was told anything.
 */
package com.milavan.ntms.app.zpb.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weex zpbBiz module opens the rejection page of a waybill's goods and a waybill's track;
 * a rejection without its waybill is refused to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSTDRejectModuleTest {

    /**
     * Postcards seen by the hooks, in routing order.
     */
    private final List<Postcard> mRouted = new ArrayList<>();
    private final List<Object> mAnswers = new ArrayList<>();
    private TMSTDRejectModule mModule;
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
    public void setUp() {
        // The router needs the application before hooks can be added or routes followed.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        // Hooks of earlier tests would take these routes first.
        Router.getInstance().getDynamicHooks().clear();
        // Hooks are registered only for the rejection and track paths, which are the two the
        // module's entry points route to.
        for (String path : new String[]{"/zpb_txd/reject/activity", "/zpb/way_bill_track"}) {
            Router.getInstance().addDynamicHook(new Hook(path) {
                @Override
                public void hook(Postcard postcard) {
                    mRouted.add(postcard);
                }
            });
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mModule = new TMSTDRejectModule();
        // The module takes its context from this instance, so it is given a running activity.
        mModule.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @After
    public void tearDown() {
        // The hooks hold this test's list; later tests route past them.
        Router.getInstance().getDynamicHooks().clear();
    }

    @Test
    public void theGoodsOfAWaybillOpenTheRejectionPage() {
        JSONObject args = new JSONObject();
        // The waybill arrives as a JSON string, and the module must turn it into a parcelable
        // WayBillItem in the extras.
        args.put("waybillItem", "{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\"}");
        JSONArray goods = new JSONArray();
        goods.add("G1");
        goods.add("G2");
        args.put("goodsId", goods);

        mModule.openRejectionList(args, mCallback);

        assertEquals(1, mRouted.size());
        assertEquals("/zpb_txd/reject/activity", mRouted.get(0).getPath());
        Bundle extras = mRouted.get(0).getExtras();
        WayBillItem item = extras.getParcelable("waybillItem");
        assertEquals("9001000000001", item.getWaybillNo());
        // The JSON array of goods ids becomes a string ArrayList extra, so its printed form is
        // [G1, G2].
        assertEquals("[G1, G2]", String.valueOf(extras.getStringArrayList("goodsId")));
        // A successful open sends no answer back to JS.
        assertTrue(mAnswers.isEmpty());
    }

    @Test
    public void aRejectionWithoutWaybillIsRefusedAndGoodsAreOptional() {
        JSONObject noWaybill = new JSONObject();
        // Goods are present but the waybill is not, so no route is taken and the answer map
        // carries success false.
        noWaybill.put("goodsId", new JSONArray());
        mModule.openRejectionList(noWaybill, mCallback);
        assertTrue(mRouted.isEmpty());
        assertEquals(Boolean.FALSE, ((java.util.Map) mAnswers.get(0)).get("success"));

        JSONObject noGoods = new JSONObject();
        noGoods.put("waybillItem", "{\"waybillNo\":\"9001000000002\"}");
        mModule.openRejectionList(noGoods, mCallback);
        assertEquals(1, mRouted.size());
        // Without goodsId the route still happens, and the extra is simply absent.
        assertNull(mRouted.get(0).getExtras().getStringArrayList("goodsId"));
    }

    @Test
    public void aWaybillNumberOpensItsTrack() {
        JSONObject args = new JSONObject();
        args.put("orderNo", "9001000000001");
        mModule.openTrackDetail(args, mCallback);

        assertEquals(1, mRouted.size());
        assertEquals("9001000000001", mRouted.get(0).getExtras().getString("key_waybill_no"));
        assertTrue(mRouted.get(0).getExtras().getBoolean("from_js"));
        // Unlike a rejection, a track open does answer JS, with result true.
        assertEquals(Boolean.TRUE, ((JSONObject) mAnswers.get(0)).get("result"));
    }
}
