/*
 * Starts TXDRejectActivity from intents that carry a parsed WayBillItem, plus the goods ids in the
 * first test. It then acts as a courier does: tap the first reason, swipe the slider, deliver a
 * location fix. Each request is read back as the stub backend's last request. openFor serves the
 * type cases and lets the reason request, which goes out once the page is on screen, be sent
 * before it returns.
 */
package com.milavan.ntms.app.zpb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.Permission;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NDetainFragment;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import mtopsdk.stub.MtopBackend;

/**
 * The Weex rejection list's page (/zpb_txd/reject/activity) with a waybill's goods: the chosen
 * reason goes to site.dofedback with those goods, and the page closes when it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TXDRejectActivityTest extends StationScanTestBase {

    @Before
    public void aCourierWithDeliveryTasks() {
        XCommonManager.init(app);
        // signIn sets the user, the station product and its database. The list below then holds
        // the delivery-task code for product 1.
        signIn();
        // The login's permission list holds the delivery tasks.
        PermissionManager.setPermission(new ArrayList<>(Arrays.asList(
                new Permission().setCode("sendTask").setProductId(1).setId("1"))));
    }

    @Test
    public void theGoodsOfAWaybillAreRejectedWithTheirReason() throws Exception {
        // As the Weex rejection list routes it (TMSTDRejectModuleTest): the waybill and its goods.
        Intent started = new Intent(app, TXDRejectActivity.class);
        started.putExtra("waybillItem", JSON.parseObject(
                "{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\",\"waybillType\":1,\"waybillStatus\":300}", WayBillItem.class));
        // G1 and G2 come back out of the request as a JSON array in goodsList.
        started.putStringArrayListExtra("goodsId", new ArrayList<>(Arrays.asList("G1", "G2")));
        // host is replaced by the reject activity, so top and text look inside it rather than
        // inside the base class's empty activity.
        host = Robolectric.buildActivity(TXDRejectActivity.class, started).setup().get();
        // The reasons are asked for once the page is on screen.
        later();
        BatchDetainFragment page = top(BatchDetainFragment.class);
        assertEquals("拒收", text(page, R.id.content_title_text));
        ((ViewGroup) page.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The tap on the first reason puts the sign fragment on top, and its slider confirms the
        // reason.
        idle();
        View slider = top(NDetainFragment.class).getView().findViewById(R.id.appzpb_sign_common_slideview);
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from near the left edge across the slider's full width, with all three events
        // stamped at one time, is the swipe that confirms.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        // The fix reaches the waiting listeners after the swipe, and dofedback is checked only
        // after it.
        fixAt(30.27, 120.03);

        assertEquals("mtop.milavan.sms.practice.site.dofedback", lastApi());
        assertEquals("9001000000001", lastParam("waybillNo"));
        assertEquals("420", lastParam("backType"));
        assertEquals("R01", lastParam("exceptionReason"));
        assertEquals("[\"G1\",\"G2\"]", lastParam("goodsList"));
        // The page closes after a delay. One second of looper time lets that run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
    }

    private TXDRejectActivity openFor(String waybill) {
        Intent intent = new Intent(app, TXDRejectActivity.class);
        intent.putExtra("waybillItem", JSON.parseObject(waybill, WayBillItem.class));
        host = Robolectric.buildActivity(TXDRejectActivity.class, intent).setup().get();
        later();
        return (TXDRejectActivity) host;
    }

    /**
     * A type-2 waybill gets the callback rejection (520), a waybill with icon tag 9 asks for the
     * TXD reasons; a waybill of another type opens nothing.
     */
    @Test
    public void theWaybillsTypePicksTheRejection() throws Exception {
        // Type 2 with icon tag 9 and status 300 opens the reason list, and the reason request
        // carries fbStatus 520 and waybillType TXD.
        openFor("{\"waybillNo\":\"9001000000002\",\"waybillType\":2,\"waybillStatus\":300,\"appIconDescList\":[{\"type\":\"9\"}]}");
        assertNotNull(top(BatchDetainFragment.class));
        assertEquals("520", lastParam("fbStatus"));
        assertEquals("TXD", lastParam("waybillType"));

        // The last request is held by identity, so the type-4 case can show that no request was
        // sent at all.
        Object before = MtopBackend.lastRequest();
        openFor("{\"waybillNo\":\"9001000000003\",\"waybillType\":4,\"waybillStatus\":300}");
        assertNull(top(BatchDetainFragment.class));
        // Type 4 shows only the status toast.
        assertEquals("运单状态异常，无法操作", ShadowToast.getTextOfLatestToast());
        assertSame(before, MtopBackend.lastRequest());
    }
}
