/*
 * Drives two reverse-flow pages through their tiles under Robolectric, reading each sent request
 * back from the Mtop backend stub. setUp grants the return-sign permission before any tile opens,
 * and tearDown resets the shared page state, so every test starts from the same grants. The first
 * test checks that the scan is sent with the sign action inside a nested data string, and that the
 * page shows the waybill, the company and the count. The second writes an answer carrying
 * needConfirm and checks that the page then switches to the reason picker.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;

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
 * The return-sign tile opens the reverse-flow page; a scanned return is sent as a signed
 * return through the operation gateway and the parcel and its company are shown and counted.
 * The other-receive tile counts a scanned parcel, or asks for a reason first where the answer
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReturnDmsBackwardReturnGoodsSignFragmentTest {

    /**
     * Holds the answer files for the second test; JUnit creates the folder before each test and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfDmsBackwardReturnGoodsSign");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void scannedReturnIsSigned() throws Exception {
        ReturnDmsBackwardReturnGoodsSignFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN));

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1201");

        assertEquals("mtop.milavan.dms.practice.dooperate", MtopBackend.lastRequest().getApiName());
        // The operation sits as a JSON string under data in the request body, so it is parsed
        // twice: once for the body and once for that string.
        JSONObject operation = new JSONObject(new JSONObject(MtopBackend.lastRequest().getData()).getString("data"));
        assertEquals("RETURNGOODS_SIGN", operation.getString("operateAction"));
        assertEquals("WB1201", operation.getString("barcode"));
        // Spaces are stripped because the shown waybill number may contain them; contains then
        // still finds WB1201.
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("WB1201"));
        // This test writes no answers of its own, so the company and the C3 count come from the
        // backend stub's reply.
        assertTrue(text(page, R.id.catv_dist_cp).contains("快递一号"));
        assertEquals("C3", text(page, R.id.tv_right_content));
    }

    @Test
    public void otherReceiveAsksForAReasonWhereTheAnswerSaysSo() throws Exception {
        // The other-receive page needs its own permission on top of the one granted in setUp.
        ZfbPages.grant("rfDmsBackwardOtherRecive");
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_DMS_BACKWARD_OTHER_RECIVE);
        ReturnDmsBackwardOtherReciveFragment page = ZfbPages.page(activity);

        // An answer without needConfirm counts the parcel.
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1201");
        assertEquals("1", text(page, R.id.tv_left_content));

        // answerFrom is called only after the first scan, so that scan is not answered with the
        // needConfirm reply written below.
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.dms.practice.dooperate", "{\"needConfirm\":true,\"upPackageId\":\"WB1202\"}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1202");
        // page(activity) is read again because the reply replaces the shown fragment; the old page
        // reference would still point to the receive page.
        assertTrue(ZfbPages.page(activity) instanceof ReturnReceiverOtherChooseFragment);
    }
}
