/*
 * Checks workHomeUtil on a Robolectric Activity against UserManager's current product and
 * per-product distribution centres. openSelectDistCenter starts ChoiceDistCenterActivity for a
 * result. The test then hands onActivityResult the answer the chooser would give under 1099. A
 * chosen centre is answered to the page and kept for the delivery product, while a cancelled
 * choice answers nothing. setUp records the current product id; tearDown restores it and clears
 * UserManager and PermissionManager, so one test's product, centres or permissions do not reach
 * the next.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.cnwhapp.launcher.work.ChoiceDistCenterActivity;
import com.milavan.android.weex.module.JsResults;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.fragment.sign.SignScanFragment;
import com.milavan.wireless.sdk.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The Weex work home sets the product and lets the user choose its distribution centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXWorkHomeModuleTest {

    /**
     * The current product id before the test, restored in tearDown.
     */
    private int productBefore;
    private Activity page;
    private WXWorkHomeModule home;
    private final JsResults js = new JsResults();

    @Before
    public void setUp() throws Exception {
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        productBefore = UserManager.getCurrentProductId();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        home = ZpbWeex.module("workHomeUtil", page);
    }

    @After
    public void tearDown() {
        UserManager.setCurrentProductId(productBefore);
        UserManager.clear(false);
        com.milavan.middleware.common.PermissionManager.setPermission(null);
    }

    /**
     * Takes the next activity the page started for a result and fails unless it is
     * ChoiceDistCenterActivity. Each call consumes one started activity, so it must follow each
     * openSelectDistCenter once.
     */
    private Intent chooser() {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ChoiceDistCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void theChosenCentreIsKeptForTheDeliveryProductAndToldToThePage() {
        // initProductId is expected to make the delivery product current. The chooser's
        // key_product extra carries that same product's id, which the asserts compare with
        // PRODUCT_DISTRIBUTION.
        home.initProductId();
        home.openSelectDistCenter(new JSONObject(), js);
        Product product = chooser().getParcelableExtra("key_product");
        DistCenter chosen = new DistCenter();
        chosen.setId(77);
        // The chosen centre with id 77 goes in key_distcenter under 1099 and RESULT_OK. It must
        // then come back to the page as item and be stored for the delivery product.
        home.onActivityResult(1099, Activity.RESULT_OK, new Intent().putExtra("key_distcenter", chosen));

        int delivery = ZPBRouterManager.PRODUCT_DISTRIBUTION.getId();
        assertEquals(delivery, UserManager.getCurrentProductId());
        assertEquals(delivery, product.getId());
        Map<?, ?> answer = (Map<?, ?>) js.get(0);
        assertEquals(true, answer.get("success"));
        assertEquals(77, ((DistCenter) answer.get("item")).getId());
        assertEquals(77, UserManager.getDistCenter(delivery).getId());
    }

    /** 运输's worklist tile, opened while 配送 is current, makes 运输 current, so the store-code page it opens shows. */
    @Test
    public void aTileOfAnotherProductMakesThatProductCurrent() {
        // The router is initialised with the application and Worklist.signIn runs before the tile
        // is opened through openWorkUrl.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        Worklist.signIn();
        home.initProductId();
        // deliverSign is a tile of the other product, so opening it while delivery is current
        // answers true and makes ZYB's product current. A fresh SignScanFragment then passes its
        // permission check.
        home.openWorkUrl(JSONObject.parseObject("{\"code\":\"deliverSign\"}"), js);

        assertEquals(true, js.get(0));
        assertEquals(ZYBRouterManager.PRODUCT_ZYB.getId(), UserManager.getCurrentProductId());
        assertTrue(new SignScanFragment().checkPermission());
    }

    @Test
    public void aCancelledChoiceIsNotAnsweredAndAResultWithoutCentreFails() {
        // The delivery product starts with centre 5. After a cancelled choice and an OK result
        // carrying no centre, this same object must still be stored.
        DistCenter before = new DistCenter();
        before.setId(5);
        UserManager.setDistCenter(ZPBRouterManager.PRODUCT_DISTRIBUTION.getId(), before);
        home.openSelectDistCenter(new JSONObject(), js);
        chooser();
        home.onActivityResult(1099, Activity.RESULT_CANCELED, null);
        home.openSelectDistCenter(new JSONObject(), js);
        chooser();
        home.onActivityResult(1099, Activity.RESULT_OK, new Intent());

        // Two choices give only one answer: the cancel added none, and the OK result without a
        // centre added the single failure.
        assertEquals(1, js.all.size());
        assertEquals(false, ((Map<?, ?>) js.get(0)).get("success"));
        assertSame(before, UserManager.getDistCenter(ZPBRouterManager.PRODUCT_DISTRIBUTION.getId()));
    }
}
