/*
 * Robolectric tests of the dispatch page. One test opens the tile, checks the English title, and
 * scans a parcel. It then checks the handover request's barcode, action and interceptOperate, the
 * labels, and a count of 1. The other serves, from a temporary folder, an error answer with no
 * data part and expects its message on the page.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
 * The dispatch tile opens the dispatch page, titled in English outside a Chinese locale; a
 * scanned parcel is sent as a dispatch and the answer's number, flow and delivery company are shown
 * and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeliverNormalFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfConsignMent");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void scannedParcelIsDispatched() throws Exception {
        DeliverNormalFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_DELIVER_NORMAL));
        // Robolectric's default locale is en-US, so the English title is expected.
        assertEquals("Dispatch", ((TextView) page.getActivity().findViewById(R.id.menu_main_center_title)).getText().toString());

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB9001");

        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.handover", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WB9001", data.getString("barcode"));
        assertEquals("INLAND_OPT_DISPATCH", data.getString("action"));
        // The dispatch request also carries this intercept setting.
        assertEquals("CHOOSE", data.getString("interceptOperate"));
        assertTrue(text(page, R.id.catv_num).replace(" ", "").contains("WB9001"));
        assertTrue(text(page, R.id.catv_dist_dir).contains("杭州分拨"));
        // One scan made, so the count is 1.
        assertEquals("1", text(page, R.id.tv_left_content));
    }

    @Test
    public void errorAnswerWithoutDataIsShown() throws Exception {
        ZfbPages.answerFrom(mFolder.getRoot());
        DeliverNormalFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_DELIVER_NORMAL));

        // The answer has only ret and no data object; the message must still be taken from ret.
        ZfbPages.answer(mFolder.getRoot(), "mtop.com.milavan.dms.platform.operation.opt.inland.handover",
                "{\"ret\":[\"FAIL_BIZ_ERROR_NO_WAYBILL::运单不存在\"]}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB9002");
        assertEquals("运单不存在", text(page, R.id.tv_message));
    }
}
