/*
 * Covers the cross-border grouping page in two tests. The first writes an answer before each scan.
 * The first scan's request must carry PACKAGE_GROUP and the scanned barcode, and its answer names
 * big bag BB1901. The second scan's request must carry BB1901 as packageCode, and the page then
 * shows the count 2 from the second answer. The second test feeds a scale frame through
 * WeightFragmentTest.scale into this page's bluetoothScale field and checks that the check weight
 * reads 1250g.
 */
package com.milavan.android.zfb.fragment.cross_border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.fragment.WeightFragmentTest;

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
 * The cross-border group tile groups scanned packages into a big bag; the first scan takes
 * the bag the answer names and the next scans go into it, with the bag's count shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrossBorderFragmentTest {

    /**
     * The operation rides as a JSON string under data, so each request below is parsed twice.
     */
    private static final String API = "mtop.milavan.idms.practice.dooperate";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("dmsAppGsdpPackageGroup");
        ZfbPages.answerFrom(mFolder.getRoot());
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void scannedPackagesGoIntoOneBigBag() throws Exception {
        CrossBorderFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_SET_CROSS_BORDER));
        assertEquals("订单号/小包号/大包号", ZfbPages.text(page, R.id.tv_message));

        ZfbPages.answer(mFolder.getRoot(), API, "{\"packageCode\":\"BB1901\",\"weight\":\"1.2\",\"waybillCount\":\"1\"}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "PK1901");
        JSONObject first = new JSONObject(new JSONObject(MtopBackend.lastRequest().getData()).getString("data"));
        assertEquals(API, MtopBackend.lastRequest().getApiName());
        assertEquals("PACKAGE_GROUP", first.getString("operateAction"));
        assertEquals("PK1901", first.getString("barcode"));

        ZfbPages.answer(mFolder.getRoot(), API, "{\"packageCode\":\"BB1901\",\"weight\":\"2.5\",\"waybillCount\":\"2\"}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "PK1902");
        JSONObject second = new JSONObject(new JSONObject(MtopBackend.lastRequest().getData()).getString("data"));
        // The packageCode from the first answer is kept by the page and sent with the next scan.
        assertEquals("BB1901", second.getString("packageCode"));
        // The count comes from the second answer's waybillCount, 2.
        assertEquals("2", ZfbPages.text(page, R.id.tv_left_content));
    }

    /** The connected scale's first reading becomes the bag's check weight, in grams. */
    @Test
    public void scaleReadingBecomesTheCheckWeight() throws Exception {
        CrossBorderFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_SET_CROSS_BORDER));

        // This page names its scale field differently from the weigh page, and scale looks it up
        // by that name.
        WeightFragmentTest.scale(page, "bluetoothScale", "ST,GS,  1.250kg\r\n");

        String shown = ZfbPages.text(page, R.id.catv_set_pkg_check_weight);
        // The shown text is passed as the failure message so that a mismatch prints what the page
        // displayed; 1.250 kg is 1250 g.
        assertTrue(shown, shown.contains("1250g"));
    }
}
