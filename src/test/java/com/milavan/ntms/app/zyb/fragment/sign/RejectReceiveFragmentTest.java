package com.milavan.ntms.app.zyb.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.ZBarCamera;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.wireless.tmszbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * T7: the driver taps 拒收 on a ticked order, rejects all its packages with the first reason
 * offered, confirms with the shop's store code, and the order leaves the unsigned shops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ZBarCamera.Decoder.class, ZBarCamera.Camera.class})
public class RejectReceiveFragmentTest extends ZybPageTest {

    @Test
    public void aWholeOrderIsRejectedWithTheStoreCode() throws Exception {
        Worklist.signIn();
        final TransGoodsFragment worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
        Worklist.button(worklist, R.id.layout_trans_bottom_left).performClick();
        Worklist.locate(30.28, 120.10);

        final RejectReceiveFragment[] reject = new RejectReceiveFragment[1];
        Answers.waitFor(() -> (reject[0] = (RejectReceiveFragment) worklist.getFragmentManager()
                .findFragmentByTag("RejectReceiveFragment")) != null && reject[0].isResumed());
        reject[0].getView().findViewById(R.id.fl_info_view).performClick();
        reject[0].getView().findViewById(R.id.b_confirm).performClick();

        final RejectSignScanFragment[] scan = new RejectSignScanFragment[1];
        Answers.waitFor(() -> (scan[0] = (RejectSignScanFragment) worklist.getFragmentManager()
                .findFragmentByTag("RejectSignScanFragment")) != null && scan[0].isResumed());
        assertTrue(scan[0].getView().isShown());
        Result code = new Result();
        code.setContents("S001");
        scan[0].handleResult(code);

        Answers.waitFor(() -> worklist.getString(R.string.receive_reject_sign_scan_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.retail.dosign", MtopBackend.lastRequest().getApiName());
        assertEquals("700", sent.get("signMethod"));
        assertEquals("WB1001", sent.get("waybillList"));
        assertEquals("{\"WB1001\":\"门店拒收\"}", sent.get("rejectWaybillList"));
        Answers.waitFor(() -> worklist.isResumed());
        assertEquals(0, worklist.getUnSignShopList().size());
    }
}
