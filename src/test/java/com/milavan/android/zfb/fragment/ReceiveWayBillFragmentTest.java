/*
 * Robolectric tests of the waybill receive page. The first test uses the answers served with no
 * folder set and checks the request, the package, the site code and a count of 1. The warning
 * tests point answers at a temporary folder and write ret codes into it. An intercept warning must
 * show its message and package and still count. A warning with any other code shows its message
 * but leaves the count unchanged. An intercept answer with no data part is counted too.
 */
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import mtopsdk.stub.MtopBackend;

/**
 * The receive tile opens the waybill receive page; a scanned waybill is received and counted,
 * and an intercepted one is shown with its package and counted too, while other warnings are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceiveWayBillFragmentTest {

    private static final String API = "mtop.com.milavan.dms.platform.operation.opt.inland.package";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfOrderReceive1");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void scannedWaybillIsReceivedAndCounted() throws Exception {
        ReceiveWayBillFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_RECEIVE_WAY_BILL));

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB3001");

        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(API, MtopBackend.lastRequest().getApiName());
        assertEquals("WB3001", data.getString("barcode"));
        assertEquals("INLAND_OPT_RECEIVING", data.getString("action"));
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("PKG1001"));
        // No answer folder is set, so A12 and PKG1001 come from the answers ZfbPages serves
        // without one.
        assertEquals("A12", text(page, R.id.tv_right_content));
        assertEquals("1", text(page, R.id.tv_left_content));
    }

    @Test
    public void interceptWarningShowsThePackageAndCountsButOtherWarningsDoNot() throws Exception {
        ZfbPages.answerFrom(mFolder.getRoot());
        ReceiveWayBillFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_RECEIVE_WAY_BILL));

        // Intercept code with data; the page must show the message after "::", show the package,
        // and count it.
        answer("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL::拦截件", "PKG3002");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB3002");
        assertEquals("拦截件", text(page, R.id.tv_message));
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("PKG3002"));
        assertEquals("1", text(page, R.id.tv_left_content));

        // A warning with another code shows its message, but the count must stay at 1 from the
        // intercept.
        answer("FAIL_BIZ_WARN_OTHER::重复收货", "PKG3003");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB3003");
        assertEquals("重复收货", text(page, R.id.tv_message));
        assertEquals("1", text(page, R.id.tv_left_content));
    }

    @Test
    public void interceptWarningWithoutDataIsStillShownAndCounted() throws Exception {
        ZfbPages.answerFrom(mFolder.getRoot());
        ReceiveWayBillFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_RECEIVE_WAY_BILL));

        // The intercept answer here has no data object, yet the scan must still be counted.
        ZfbPages.answer(mFolder.getRoot(), API, "{\"ret\":[\"FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL::拦截件\"]}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB3004");
        assertEquals("拦截件", text(page, R.id.tv_message));
        assertEquals("1", text(page, R.id.tv_left_content));
    }

    private void answer(String ret, String packageNo) throws Exception {
        // Builds the answer JSON with the ret entry and a data object holding the package number
        // and site short code B7.
        String json = "{\"ret\":[\"" + ret + "\"],\"data\":{\"packageNo\":\"" + packageNo + "\",\"siteShortCode\":\"B7\"}}";
        ZfbPages.answer(mFolder.getRoot(), API, json);
    }

}
