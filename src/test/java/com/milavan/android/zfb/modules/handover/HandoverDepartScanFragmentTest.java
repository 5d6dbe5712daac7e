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
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D16: the depart tile needs the warehouse's handover data: the first tap only fetches it, the
 * next one opens the departure page, which lists the warehouse's load orders waiting for seals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandoverDepartScanFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        LoginManager.clear();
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
        assertTrue(RouterManager.showPermissionFragment(app, ZFBRouterManager.PAGE_SUBSENDCAR, null));
        ZfbPages.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        HandoverDepartScanFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_SUBSENDCAR));
        ZfbPages.idle();

        assertEquals("mtop.milavan.tms.trans.trunk.queryloadtask", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WH_HZ1", data.getString("stopPointCode"));
        assertEquals("200", data.getString("sealStatus"));
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_handover_recycler);
        assertEquals(1, orders.getAdapter().getItemCount());
    }
}
