package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D11: the add-code tile opens the page that fills in a parcel's missing site code; the scanned
 * waybill is sent and the site code the answer gives is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnusualAppendFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfManualAddCode");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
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
        assertTrue(text(page, R.id.catv_flow).contains("A12"));
    }
}
