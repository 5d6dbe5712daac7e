/*
 * Builds DetailActivity from an intent carrying a parsed WayBillItem and reads its rows by walking
 * the detail list's view tree. The goods request is answered from a file that answer or fail
 * writes for each test. JUnit runs the base class's setUpStation before courierOfTheStation, so
 * app and the answer folder already exist, and it runs noCourier before the base teardown. The
 * navigator test reaches the same activity by route instead: it takes the intent the host started
 * and builds the activity from it by hand.
 */
package com.milavan.ntms.app.zpb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.android.weex.module.TMSWeexNavigatorModule;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.Permission;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A delivery row opens the waybill's detail (as DetailActivity.startDetailActivity sends it):
 * the receiver, address and masked phone, and the goods summed from site.getgoodsmessage; a failed
 * goods answer leaves the goods out and the rest shown. A Weex page's navigator opens it by
 * route with the waybill's JSON, and hears when it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetailActivityTest extends StationScanTestBase {

    /**
     * API name of the goods request. answer and fail write the stub answer under this exact name,
     * so it must match what the page asks for.
     */
    private static final String GOODS = "mtop.milavan.sms.practice.site.getgoodsmessage";

    @Before
    public void courierOfTheStation() {
        XCommonManager.init(app);
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":7001},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"站点A\",\"productId\":1}]}", UserData.class));
        // Working in the station product, whose permission list holds the delivery tasks.
        UserManager.setCurrentProductId(1);
        // A single sendTask entry for product 1, which matches the current product id set just
        // above.
        PermissionManager.setPermission(new ArrayList<>(Arrays.asList(
                new Permission().setCode("sendTask").setProductId(1).setId("1"))));
    }

    @After
    public void noCourier() {
        PermissionManager.setPermission(null);
        UserManager.setCurrentProductId(-1);
        UserManager.clear(false);
        // Only the navigator test adds host to the lifecycle list. It is removed here so it does
        // not stay in that list after the test.
        AppLifecycleManager.getInstance().removeActivity(host);
    }

    private DetailActivity openDetail() {
        WayBillItem item = JSON.parseObject("{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\","
                + "\"receiverMobile\":\"13800000001\",\"receiveAddress\":\"杭州市余杭区文一西路969号\",\"waybillType\":1}", WayBillItem.class);
        Intent intent = new Intent(app, DetailActivity.class);
        intent.putExtra("detail_will_item", item);
        intent.putExtra("detail_will_item_mode", 1);
        intent.putExtra("key_industry_type", 1);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The texts shown under a view id in the detail's rows. */
    private static java.util.List<String> texts(DetailActivity page, int id) {
        java.util.List<String> found = new ArrayList<>();
        collect(page.findViewById(R.id.send_detail_content_linearlistview), id, found);
        return found;
    }

    /**
     * Walks the tree depth-first in child order, so texts come back in tree order and duplicates
     * are kept. Only shown views with non-empty text count, so a missing or blank row gives an
     * empty list.
     */
    private static void collect(View view, int id, java.util.List<String> found) {
        if (view.getId() == id && view instanceof android.widget.TextView && view.isShown()
                && ((android.widget.TextView) view).getText().length() > 0) {
            found.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void theWaybillsReceiverAndGoodsAreShown() throws Exception {
        // Two goods lines: 2 + 1 pieces make the 共3件 total, and weights 1000 + 500 become the
        // 1.50kg shown. There is no volume field, so volume shows 0.00.
        answer(GOODS, "{\"result\":[{\"itemName\":\"牛奶\",\"itemNum\":2,\"weight\":1000},{\"itemName\":\"面包\",\"itemNum\":1,\"weight\":500}]}");
        final DetailActivity page = openDetail();
        // The goods answer arrives after setup, so the test waits for the summed row before
        // reading any other rows.
        Answers.waitFor(() -> texts(page, R.id.item_senddetail_goods_name).contains("共3件"));
        assertEquals(Arrays.asList("重量1.50kg 体积0.00"), texts(page, R.id.item_senddetail_goods_weight));
        assertEquals(Arrays.asList("张三"), texts(page, R.id.item_senddetail_item_user_name));
        assertEquals(Arrays.asList("杭州市余杭区文一西路969号"), texts(page, R.id.item_senddetail_item_user_address));
        // The eleven-digit mobile keeps its first three and last four digits, with three asterisks
        // between them.
        assertEquals(Arrays.asList("138***0001"), texts(page, R.id.appzpb_dispatch_batch_phone));
    }

    @Test
    public void aFailedGoodsAnswerLeavesTheGoodsOut() throws Exception {
        fail(GOODS, "FAIL_BIZ_NO_GOODS", "无货品信息");
        final DetailActivity page = openDetail();
        // The goods row never appears here, so the test waits on the receiver row instead. idle
        // then runs anything still posted, so the empty check is not made too early.
        Answers.waitFor(() -> texts(page, R.id.item_senddetail_item_user_name).contains("张三"));
        idle();
        assertTrue(texts(page, R.id.item_senddetail_goods_name).isEmpty());
    }

    @Test
    public void theWeexNavigatorOpensTheDetailAndHearsItClose() throws Exception {
        answer(GOODS, "{\"result\":[]}");
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        // The Weex page's activity is on top: the route starts from it.
        AppLifecycleManager.getInstance().addActivity(host);
        // Both callback methods record into heard, so a close reported through either one counts.
        final List<Object> heard = new ArrayList<>();
        new TMSWeexNavigatorModule().gotoWayBillDetail("{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\","
                + "\"receiverMobile\":\"13800000001\",\"waybillType\":1}", new JSCallback() {
            @Override
            public void invoke(Object data) {
                heard.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                heard.add(data);
            }
        }, null);
        // Robolectric only records the started intent, so the detail is built from it here. Its
        // rows come from the navigator's JSON, which has no address.
        final DetailActivity page = Robolectric.buildActivity(DetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Answers.waitFor(() -> texts(page, R.id.item_senddetail_item_user_name).contains("张三"));
        assertTrue(heard.isEmpty());

        // Nothing was heard while the detail was open. Back closes it, and the callback hears
        // exactly one report.
        page.onBackPressed();
        assertEquals(1, heard.size());
    }
}
