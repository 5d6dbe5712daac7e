package com.milavan.android.zfb.fragment.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * The loading list's footer button opens the vehicle choice; the picked vehicle gets a load
 * order on the first scan, and the scanned batch is loaded on that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadTruckFragmentTest {

    private static final String ORDER = "mtop.milavan.tms.trans.delivery.createloadorder";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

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
        pick(activity, 0);

        LoadTruckFragment load = (LoadTruckFragment) HandoverScanFragmentTest.page(activity);
        ZfbPages.scan(load.getView(), R.id.trans_scan_input_textview, "BP1501");
        assertEquals("mtop.dms.wmphup.loadingbyscancode", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("BP1501", data.getString("scanCode"));
        assertEquals("LD1501", data.getString("loadingBillNo"));
    }

    /**
     * 换车 to another plate shows that plate under the page's title, and the next scan is
     * loaded on an order for it.
     */
    @Test
    public void theChangedVehicleTakesTheNextScan() throws Exception {
        TransitionActivity activity = pickFirstOfTwoVehicles("item_loading");
        ZfbPages.answer(mFolder.getRoot(), ORDER, "{\"result\":\"LD1501\"}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.loadingbyscancode",
                "{\"bizType\":\"10\",\"pkgCount\":\"3\",\"weight\":2.5,\"volume\":0.1}");
        LoadTruckFragment load = (LoadTruckFragment) HandoverScanFragmentTest.page(activity);
        ZfbPages.scan(load.getView(), R.id.trans_scan_input_textview, "BP1501");

        changeToTheSecondVehicle(activity, "装车扫描");
        nextScanAsksAnOrderForTheSecondVehicle(activity, "BP1502");

        ZfbPages.answer(mFolder.getRoot(), ORDER, "{\"result\":\"LD1502\"}");
        ZfbPages.scan(load.getView(), R.id.trans_scan_input_textview, "BP1503");
        assertEquals("LD1502", new JSONObject(MtopBackend.lastRequest().getData()).getString("loadingBillNo"));
        // The new vehicle's totals start afresh: only this batch's packages.
        assertEquals("3", ZfbPages.text(load, R.id.trans_scan_header_info_value1));
    }

    /** On the handover-and-loading page too, 换车 takes the next scan. */
    @Test
    public void theChangedVehicleTakesTheNextHandoverAndLoadingScan() throws Exception {
        TransitionActivity activity = pickFirstOfTwoVehicles("item_handoverloading");
        assertTrue(HandoverScanFragmentTest.page(activity) instanceof HandoverAndLoadFragment);
        changeToTheSecondVehicle(activity, "交装扫描");
        nextScanAsksAnOrderForTheSecondVehicle(activity, "BP1601");
    }

    /**
     * Opens the list of this permission and its footer's vehicle choice, and picks the first of two
     * vehicles. The list opens on the shared answers; the vehicles and what follows are the test's
     * own.
     */
    private TransitionActivity pickFirstOfTwoVehicles(String code) {
        TransitionActivity activity = HandoverScanFragmentTest.openHandoverList(1, "item_handover", code);
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.delivery.queryvehicles",
                "{\"result\":[{\"license\":\"浙A12345\",\"driverAccount\":\"driver1\"},{\"license\":\"浙B67890\",\"driverAccount\":\"driver2\"}]}");
        View footer = activity.findViewById(R.id.trans_list_footer_button);
        // The footer is a button a finger can hit.
        footer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(footer.getMeasuredHeight() >= 48 * footer.getResources().getDisplayMetrics().density);
        footer.performClick();
        ZfbPages.idle();
        pick(activity, 0);
        return activity;
    }

    /**
     * 换车 on the open scan page: the second plate shows, and the page's own bar has its title again,
     * not the warehouse selector.
     */
    private static void changeToTheSecondVehicle(TransitionActivity activity, String title) {
        Fragment scan = HandoverScanFragmentTest.page(activity);
        scan.getView().findViewById(R.id.trans_scan_header_vehicle_view).performClick();
        ZfbPages.idle();
        pick(activity, 1);
        assertEquals("浙B67890", ZfbPages.text(scan, R.id.trans_scan_header_vehicle_view_code));
        TextView bar = (TextView) activity.findViewById(R.id.menu_main_center_title);
        assertTrue(bar != null && bar.isShown() && title.equals(bar.getText().toString()));
    }

    /**
     * The next scan first asks a load order for the new vehicle (answered without a number here, so
     * the scan stops there and the driver asked for can be read).
     */
    private void nextScanAsksAnOrderForTheSecondVehicle(TransitionActivity activity, String code) throws Exception {
        ZfbPages.answer(mFolder.getRoot(), ORDER, "{\"result\":\"\"}");
        ZfbPages.scan(HandoverScanFragmentTest.page(activity).getView(), R.id.trans_scan_input_textview, code);
        assertEquals(ORDER, MtopBackend.lastRequest().getApiName());
        assertEquals("浙B67890", new JSONObject(MtopBackend.lastRequest().getData()).getString("driverLicence"));
    }

    private static void pick(TransitionActivity activity, int position) {
        RecyclerView vehicles = (RecyclerView) activity.findViewById(R.id.vehicle_list_view);
        vehicles.measure(0, 0);
        vehicles.layout(0, 0, 1080, 1920);
        vehicles.findViewHolderForAdapterPosition(position).itemView.performClick();
        ZfbPages.idle();
    }
}
