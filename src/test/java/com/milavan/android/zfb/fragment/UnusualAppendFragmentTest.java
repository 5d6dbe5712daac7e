/*
 * Covers two exception pages opened from their tiles. The add-code test scans a waybill and checks
 * that the package API request carries the manual add-site-code action. It then checks that the
 * page shows the waybill and the flow code A12. The report test writes answers for the reason list
 * and the registration, taps the register row, and picks the first entry on each of the two
 * pickers that follow. It then checks that the original page returns and that the scan is
 * registered under type E1 and reason E101.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.manager.ResponseManager;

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
 * The add-code tile opens the page that fills in a parcel's missing site code; the scanned
 * waybill is sent and the site code the answer gives is shown. The exception report tile registers
 * a scanned waybill under the type and reason picked from the server's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnusualAppendFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        // Only the add-code permission is granted for every test; the report test adds its own.
        ZfbPages.grant("rfManualAddCode");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
        // The picked list of exception types is kept for the next page.
        ResponseManager.setmErrorTypeList(null);
    }

    @Test
    public void scannedWaybillGetsItsSiteCode() throws Exception {
        UnusualAppendFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_UNUSUAL_APPEND));

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1101");

        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.package", MtopBackend.lastRequest().getApiName());
        assertEquals("WB1101", data.getString("barcode"));
        assertEquals("INLAND_OPT_MANUAL_ADD_SITE_CODE", data.getString("action"));
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("WB1101"));
        // This test writes no answers, so the A12 checked here is what the backend stub replies
        // with.
        assertTrue(text(page, R.id.catv_flow).contains("A12"));
    }

    @Test
    public void scannedWaybillIsRegisteredUnderThePickedReason() throws Exception {
        // The report page needs its own permission besides the add-code one granted in setUp.
        ZfbPages.grant("excepReport");
        ZfbPages.answerFrom(mFolder.getRoot());
        // The list holds one type, E1, with one sub-reason, E101, so each picker's first row is
        // its only row.
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.dms.practice.exception.reg.getreason",
                "{\"result\":[{\"metaText\":\"破损\",\"metaCode\":\"E1\",\"subMetaList\":[{\"metaText\":\"外包装破损\",\"metaCode\":\"E101\"}]}]}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.dms.practice.exception.reg.doreg", "{}");
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ABNORMAL_SUBMIT);
        UnusualRegisterFragment page = ZfbPages.page(activity);

        // The tap leads to the type picker, which is read from the activity below because it
        // replaces the page.
        page.getView().findViewById(R.id.urv_register).performClick();
        ZfbPages.idle();
        // The first pick chooses type E1 and leads to its sub-reasons; the second chooses E101 and
        // returns to the report page.
        pickFirst(ZfbPages.page(activity));
        pickFirst(ZfbPages.page(activity));
        // Reference equality shows that the original report fragment came back, not a new one.
        assertTrue(ZfbPages.page(activity) == page);
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1102");

        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("mtop.milavan.dms.practice.exception.reg.doreg", MtopBackend.lastRequest().getApiName());
        assertEquals("WB1102", data.getString("barcode"));
        assertEquals("E1", data.getString("execptionTypeCode"));
        assertEquals("E101", data.getString("execptionValueCode"));
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("WB1102"));
    }

    /** Taps the first row of a picker's list. */
    private static void pickFirst(Fragment picker) {
        // Used for both pickers, so both must hold their list under the same id.
        RecyclerView list = (RecyclerView) picker.getView().findViewById(R.id.rv_list);
        list.measure(0, 0);
        // Laying the list out creates its rows, so row 0 has a view holder to click.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling after the click lets the work the click started run before the next page is read.
        ZfbPages.idle();
    }
}
