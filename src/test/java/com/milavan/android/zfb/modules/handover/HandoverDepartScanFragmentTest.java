/*
 * Drives the depart tile end to end under Robolectric, with mtop answers served by the test. setUp
 * grants item_depart before the router permissions are refreshed, and tearDown clears the login
 * and permission state so later tests start empty. The test taps the tile twice and checks the
 * seal-status query sent for waiting orders. It then opens the history from the title bar's right
 * item and pages through it. History answers come from a file in the temporary folder named after
 * the API, so rewriting or deleting that file decides what the next request gets.
 */
package com.milavan.android.zfb.modules.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
 * The depart tile needs the warehouse's handover data: the first tap only fetches it, the
 * next one opens the departure page, which lists the warehouse's load orders waiting for seals;
 * its history lists the departed ones page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandoverDepartScanFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        LoginManager.clear();
        // The grant has to come before updatePermissions, so the refreshed router permissions
        // include the depart tile.
        ZfbPages.grant("item_depart");
        RouterManager.updatePermissions();
        ZfbPages.idle();
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void loadOrdersWaitingForSealsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first tap is accepted (true) but only fetches the handover data, so no activity may
        // be started yet; the next line checks that.
        assertTrue(RouterManager.showPermissionFragment(app, ZFBRouterManager.PAGE_SUBSENDCAR, null));
        ZfbPages.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_SUBSENDCAR);
        HandoverDepartScanFragment page = ZfbPages.page(activity);
        ZfbPages.idle();

        // Waiting orders are queried for stop point WH_HZ1 with sealStatus "200"; the history
        // further down sends "300" to the same API.
        assertEquals("mtop.milavan.tms.trans.trunk.queryloadtask", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WH_HZ1", data.getString("stopPointCode"));
        assertEquals("200", data.getString("sealStatus"));
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_handover_recycler);
        // One order is listed, so the answer given to this first query held a single order.
        assertEquals(1, orders.getAdapter().getItemCount());

        // The departed vehicles: a full first page ends in the more row, which loads the next page
        // once the list is scrolled down to it.
        StringBuilder full = new StringBuilder();
        // Builds exactly one full page of ten orders, LO160 to LO169, with a comma before every
        // entry but the first.
        for (int i = 0; i < 10; i++) {
            full.append(i == 0 ? "" : ",").append("{\"loadOrderCode\":\"LO16").append(i).append("\",\"sealList\":[]}");
        }
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.trunk.queryloadtask", "{\"result\":[" + full + "]}");
        activity.findViewById(R.id.menu_main_right_title).performClick();
        ZfbPages.idle();
        HandoverDepartHistoryFragment history = ZfbPages.page(activity);
        assertEquals("300", new JSONObject(MtopBackend.lastRequest().getData()).getString("sealStatus"));
        RecyclerView departed = (RecyclerView) history.getView().findViewById(R.id.app_zfb_handover_recycler);
        // Ten orders plus the trailing more row make 11 adapter items.
        assertEquals(11, departed.getAdapter().getItemCount());

        // The next page fails at first; shown again, the more row asks for it once more.
        new File(mFolder.getRoot(), "mtop.milavan.tms.trans.trunk.queryloadtask.json").delete();
        // Scrolling to position 10 brings the more row into view, and the layout pass is what
        // makes it ask for the next page.
        departed.scrollToPosition(10);
        ZfbPages.layOut(departed);
        // With the answer file gone this request fails, but it still asked for currentPage 1.
        assertEquals(1, new JSONObject(MtopBackend.lastRequest().getData()).getInt("currentPage"));

        // The next page is short, the last one.
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.trunk.queryloadtask", "{\"result\":[{\"loadOrderCode\":\"LO1610\",\"sealList\":[]}]}");
        departed.scrollToPosition(10);
        ZfbPages.layOut(departed);
        // The retry asks for currentPage 1 again, so the failed request did not move the page
        // counter on.
        assertEquals(1, new JSONObject(MtopBackend.lastRequest().getData()).getInt("currentPage"));
        // Position 10, the more row before, now holds the single order from the short page.
        assertEquals("LO1610", ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) ((HandoverLoadedOrderAdapter) departed.getAdapter()).getItem(10)).getLoadOrderCode());
    }
}
