/*
 * Checks the arrival tile's load order list, its camera and keyboard unseal pages, and its paged
 * history against the stub backend. setUp grants item_unlock and opens the tile once through the
 * router. That first tap only fetches the warehouse's handover data, so each test's openTile then
 * shows the list itself. The history test answers the load task query with a full page, then
 * deletes that answer so the next page fails. It restores the answer and lays the list out again,
 * so the more row asks once more.
 */
package com.milavan.android.zfb.modules.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadedOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import mtopsdk.stub.MtopBackend;

/**
 * The arrival tile lists the load orders on their way; a tapped one opens, off a PDA, the camera
 * page that scans its seals open, and its history lists the arrived ones page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandoverArriveScanFragmentTest {

    /**
     * The load task query; the history asks it with unSealStatus 200, and its answer file is
     * deleted to make a page fail.
     */
    private static final String LOAD_TASKS = "mtop.milavan.tms.trans.trunk.queryloadtask";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        LoginManager.clear();
        ZfbPages.grant("item_unlock");
        RouterManager.updatePermissions();
        // Lets the router take in the new grant before the first tap below.
        ZfbPages.idle();
        // The first tap only fetches the warehouse's handover data.
        RouterManager.showPermissionFragment(RuntimeEnvironment.getApplication(), ZFBRouterManager.PAGE_SUBTRANSUNLOCK, null);
        ZfbPages.idle();
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void manualInputOnTheCameraPageOpensTheKeyboardUnsealPage() {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_SUBTRANSUNLOCK);
        HandoverArriveScanFragment page = ZfbPages.page(activity);
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_handover_recycler);
        // Lays the list out so the first row has a view holder to tap.
        ZfbPages.layOut(orders);
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
        assertTrue(ZfbPages.page(activity) instanceof HandoverArriveUnbindCameraScanFragment);

        // On the camera page the bar's right title is the manual input, which swaps in the
        // keyboard unseal page.
        activity.findViewById(R.id.menu_main_right_title).performClick();
        ZfbPages.idle();
        assertTrue(ZfbPages.page(activity) instanceof HandoverArriveUnBindScanFragment);
    }

    @Test
    public void aFailedHistoryPageIsAskedForAgain() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_SUBTRANSUNLOCK);
        StringBuilder full = new StringBuilder();
        // Ten orders, LO170 to LO179, make a full first page, so the list adds a more row after
        // them.
        for (int i = 0; i < 10; i++) {
            full.append(i == 0 ? "" : ",").append("{\"loadOrderCode\":\"LO17").append(i).append("\",\"sealList\":[]}");
        }
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), LOAD_TASKS, "{\"result\":[" + full + "]}");
        // On the arrival list the bar's right title opens the history.
        activity.findViewById(R.id.menu_main_right_title).performClick();
        ZfbPages.idle();
        HandoverArriveHistoryFragment history = ZfbPages.page(activity);
        assertEquals("200", new JSONObject(MtopBackend.lastRequest().getData()).getString("unSealStatus"));
        RecyclerView arrived = (RecyclerView) history.getView().findViewById(R.id.app_zfb_handover_recycler);
        // Ten orders plus the more row make 11 rows.
        assertEquals(11, arrived.getAdapter().getItemCount());

        // The second page fails; the more row, shown again, asks for it once more.
        new File(mFolder.getRoot(), LOAD_TASKS + ".json").delete();
        // Scrolling to row 10 and laying out binds the more row, which asks for the next page;
        // with the answer deleted that request fails.
        arrived.scrollToPosition(10);
        ZfbPages.layOut(arrived);
        // The failed request did go out, asking for page 1.
        assertEquals(1, new JSONObject(MtopBackend.lastRequest().getData()).getInt("currentPage"));
        // Restores an answer with one order, LO1710; laying out again rebinds the more row, which
        // asks for the same page a second time.
        ZfbPages.answer(mFolder.getRoot(), LOAD_TASKS, "{\"result\":[{\"loadOrderCode\":\"LO1710\",\"sealList\":[]}]}");
        ZfbPages.layOut(arrived);
        // Row 10, where the more row was, now holds the order from the second page.
        Object last = ((HandoverLoadedOrderAdapter) arrived.getAdapter()).getItem(10);
        assertTrue(last instanceof HandoverQueryLoadtaskResponseV2.LoadOrderItem);
        assertEquals("LO1710", ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) last).getLoadOrderCode());
    }
}
