/*
 * Checks the two-step bagging flow: the first scan names the bag, and each later scan is a waybill
 * sent along with that bag number. setUp points the backend stub at a temporary folder. Each step
 * writes its answer for the package API just before scanning, so the reply the page reads matches
 * that step. The first request has no setPkgNum because no bag is current yet; the second must
 * carry the bag the first answer returned.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The bag tile opens the bagging page; a scanned bag number becomes the current bag, and the
 * waybills scanned next are sent into that bag and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SetPackageFragmentTest {

    /**
     * Both steps go to this one API, and only the request body tells a bag scan from a waybill
     * scan.
     */
    private static final String API = "mtop.milavan.dms.practice.package.dopackage";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfJibaoManager1");
        ZfbPages.answerFrom(mFolder.getRoot());
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void waybillsGoIntoTheScannedBag() throws Exception {
        SetPackageFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_SET_PACKAGE));

        // The answer echoes BAG7001 as setPkgNum; the page keeps this value as the current bag for
        // the next scan.
        ZfbPages.answer(mFolder.getRoot(), API, "{\"setPkgNum\":\"BAG7001\",\"distDir\":\"杭州-西湖\",\"waybillCount\":0}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "BAG7001");
        JSONObject first = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(API, MtopBackend.lastRequest().getApiName());
        assertEquals("BAG7001", first.getString("barcode"));
        assertFalse(first.has("setPkgNum"));
        // The prompt asserted here is the one the page shows once a bag is current.
        assertEquals("运单号/切换集包号", text(page, R.id.tv_message));

        ZfbPages.answer(mFolder.getRoot(), API, "{\"setPkgNum\":\"BAG7001\",\"waybillNum\":\"WB7001\",\"distDir\":\"杭州-西湖\",\"waybillCount\":1}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB7001");
        JSONObject second = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WB7001", second.getString("barcode"));
        // The bag number here is the first answer's setPkgNum, which the page kept between the two
        // scans.
        assertEquals("BAG7001", second.getString("setPkgNum"));
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("WB7001"));
        assertTrue(text(page, R.id.catv_set_pkg_num).replace(" ", "").contains("BAG7001"));
        // The count shown is the second answer's waybillCount, 1.
        assertEquals("1", text(page, R.id.tv_left_content));
    }
}
