/*
 * Robolectric test of the bag query page. Answers are served from a temporary folder, and each
 * answer is written just before its scan. A bag answer is expected to show the bag and its parcel
 * count, and a waybill answer to show the waybill and the bag holding it, in the same two labels.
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
 * The query tile opens the bag query; a scanned bag shows the bag and its parcel count, a
 * scanned waybill shows the waybill and the bag it is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryFragmentTest {

    private static final String API = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfQueryList");
        // Answers come from this folder, so each scan gets whatever file was written just before
        // it for the API.
        ZfbPages.answerFrom(mFolder.getRoot());
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void bagAndWaybillAreLookedUp() throws Exception {
        QueryFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_QUERY));

        ZfbPages.answer(mFolder.getRoot(), API, "{\"bigBagNo\":\"BAG8001\",\"packageAmount\":12,\"flowText\":\"杭州分拨\"}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "BAG8001");
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(API, MtopBackend.lastRequest().getApiName());
        assertEquals("BAG8001", data.getString("barcode"));
        // Scanning a bag code sends the query with this action.
        assertEquals("INLAND_OPT_QUERY_BIGBAG", data.getString("action"));
        assertTrue(text(page, R.id.catv_num1).replace(" ", "").contains("BAG8001"));
        // The answer's packageAmount of 12 appears in the second label.
        assertTrue(text(page, R.id.catv_num2).contains("12"));

        // Written under the same API, so the next scan gets this waybill answer; a packageNo is
        // present.
        ZfbPages.answer(mFolder.getRoot(), API, "{\"bigBagNo\":\"BAG8001\",\"packageNo\":\"WB8002\",\"waybillFlowCode\":\"HZ\"}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB8002");
        assertTrue(text(page, R.id.catv_num1).replace(" ", "").contains("WB8002"));
        // For a waybill the labels change meaning: the first holds the waybill and the second the
        // bag it is in.
        assertTrue(text(page, R.id.catv_num2).replace(" ", "").contains("BAG8001"));
    }
}
