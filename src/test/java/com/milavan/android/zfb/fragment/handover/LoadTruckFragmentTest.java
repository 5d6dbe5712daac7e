package com.milavan.android.zfb.fragment.handover;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D15: the loading list's footer button opens the vehicle choice; the picked vehicle gets a load
 * order on the first scan, and the scanned batch is loaded on that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadTruckFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        LoginManager.clear();
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void pickedVehicleLoadsTheScannedBatch() throws Exception {
        // The vehicle choice is a handover page: it shows only to a user who may hand over too.
        TransitionActivity activity = HandoverScanFragmentTest.openHandoverList(1, "item_handover", "item_loading");
        activity.findViewById(R.id.trans_list_footer_button).performClick();
        ZfbPages.idle();
        assertEquals("mtop.milavan.tms.trans.delivery.queryvehicles", MtopBackend.lastRequest().getApiName());
        RecyclerView vehicles = (RecyclerView) activity.findViewById(R.id.vehicle_list_view);
        vehicles.measure(0, 0);
        vehicles.layout(0, 0, 1080, 1920);
        vehicles.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();

        LoadTruckFragment load = (LoadTruckFragment) HandoverScanFragmentTest.page(activity);
        ZfbPages.scan(load.getView(), R.id.trans_scan_input_textview, "BP1501");
        assertEquals("mtop.dms.wmphup.loadingbyscancode", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("BP1501", data.getString("scanCode"));
        assertEquals("LD1501", data.getString("loadingBillNo"));
    }
}
