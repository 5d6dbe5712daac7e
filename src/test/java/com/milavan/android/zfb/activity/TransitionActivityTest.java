/*
 * Robolectric tests for the handover product tile. openHandoverHome grants "item_handover", has
 * the routers take the permission up, and checks that the warehouse chosen at start-up is OUT_HZ1.
 * It then routes the JJ product from a plain FragmentActivity and builds TransitionActivity from
 * the intent that routing started. openHandoverList goes one step further and taps the single
 * permission row. The tests read the request the page then sends, and one changes the warehouse
 * through the action-bar drop-down first. Another test feeds PermissionManager a module list
 * directly. LoginManager is cleared before and after each test, and PermissionManager is reset
 * afterwards, so one test's user and warehouse never reach the next.
 */
package com.milavan.android.zfb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.fragment.handover.TransitionListFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.stub.MtopBackend;

/**
 * The handover product tile opens the handover home with the user's handover permissions;
 * with the warehouse chosen at start-up, a tapped permission opens its page, which works in that
 * warehouse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransitionActivityTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        // Cleared so the selected warehouse asserted later can only come from this test's
        // permission update, not from an earlier test.
        LoginManager.clear();
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        // The STO test sets PermissionManager's list directly; nulling it keeps that list out of
        // later tests.
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void chosenWarehouseThenPermissionOpensItsPage() throws Exception {
        TransitionActivity activity = openHandoverList();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.trans_fragment);
        // String.valueOf makes the failure message name whatever fragment sits in the container,
        // including null.
        assertTrue(String.valueOf(page), page instanceof TransitionListFragment);
        // Only the prefix is compared, so any API name that starts with this query's name passes.
        assertTrue(MtopBackend.lastRequest().getApiName().startsWith("mtop.dms.wmphup.querybatchwaitinghandover"));
        // The code sent is the one openHandoverHome asserted as the start-up choice.
        assertEquals("OUT_HZ1", new JSONObject(MtopBackend.lastRequest().getData()).getString("warehouseRdcCode"));
    }


    /**
     * The bar's warehouse drops down the user's warehouses, a name on one line in a row a
     * finger high; the one tapped is shown on the bar and is the one the page works in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWarehouseChosenFromTheBarIsTheOneThePageWorksIn() throws Exception {
        TransitionActivity activity = openHandoverHome();
        // The bar's custom view is the warehouse picker; clicking it should show the drop-down.
        activity.getSupportActionBar().getCustomView().performClick();
        ZfbPages.idle();
        // Robolectric's shadow application records the most recent popup, which is where the
        // drop-down is looked for.
        PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(drop.isShowing());
        RecyclerView warehouses = (RecyclerView) drop.getContentView().findViewById(R.id.rv_list);
        assertEquals(2, warehouses.getAdapter().getItemCount());
        // Forty-eight dp in pixels; at the xxhdpi qualifier the density is 3, so each row must be
        // at least 144 px high.
        float finger = 48 * activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            View row = warehouses.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(row.getHeight() >= finger);
            assertEquals(1, ((TextView) row.findViewById(R.id.tv_name)).getLineCount());
        }
        // Position 1 is the second warehouse; its name, not the start-up one, must then show on
        // the bar.
        warehouses.findViewHolderForAdapterPosition(1).itemView.performClick();
        ZfbPages.idle();
        assertEquals("杭州二号仓", ((TextView) activity.getSupportActionBar().getCustomView()
                .findViewById(R.id.tv_name)).getText().toString());

        tapTheOnlyPermission(activity);
        // The handover list sent after the change must carry OUT_HZ2 rather than the start-up
        // OUT_HZ1.
        assertEquals("OUT_HZ2", new JSONObject(MtopBackend.lastRequest().getData()).getString("warehouseRdcCode"));
    }

    /** A user holding every page but the STO load-car page is not given that page. */
    @Test
    public void theStoLoadCarPageIsNotGrantedWithoutItsCode() {
        List<com.milavan.middleware.common.entity.user.Permission> modules = new ArrayList<>();
        for (PermissionManager.Permission page : PermissionManager.Permission.values()) {
            // Pages with an empty code are skipped, since there is nothing to grant them by.
            if (page != PermissionManager.Permission.PAGE_DELIVER_STO_LOAD_CAR && !page.getCode().isEmpty()) {
                modules.add(new com.milavan.middleware.common.entity.user.Permission().setCode(page.getCode()).setTitle(page.getCode()));
            }
        }
        PermissionManager.setPermission(modules);

        // The page list is derived from the modules just set, so leaving out the STO code must
        // leave out that page.
        assertFalse(PermissionManager.getPermissionList().contains(PermissionManager.Permission.PAGE_DELIVER_STO_LOAD_CAR));
    }

    private TransitionActivity openHandoverList() throws Exception {
        TransitionActivity activity = openHandoverHome();
        tapTheOnlyPermission(activity);
        return activity;
    }

    private TransitionActivity openHandoverHome() throws Exception {
        // A bare activity only used as the context that starts the routed page; its shadow records
        // the started intent.
        FragmentActivity work = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signed in: the user's permissions arrive and the routers take them up, which loads the
        // handover warehouses.
        ZfbPages.grant("item_handover");
        RouterManager.updatePermissions();
        ZfbPages.idle();
        assertEquals("OUT_HZ1", LoginManager.getSelectWareHouse().getShipperOutCode());

        // Routing returns true when the product was handled; the page itself arrives only as a
        // started intent.
        assertTrue(RouterManager.showProductFragment(work, ZFBRouterManager.PRODUCT_JJ, null));
        Intent intent = shadowOf(work).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent so TransitionActivity receives whatever extras routing
        // put in it.
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).setup().get();
        ZfbPages.idle();
        return activity;
    }

    private static void tapTheOnlyPermission(TransitionActivity activity) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_module);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        // Exactly one row, since "item_handover" is the only permission granted in
        // openHandoverHome.
        assertEquals(1, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
    }
}
