package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A postman picks up his own parcels at the station. A scanned waybill goes out with
 * site.dopicking for the signed-in postman and the page shows the success (the PDA page; the
 * phone twin, PickFragmentV2, waits on the face check of the courier part). A picked box on the
 * phone page is followed by asks after its batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickScanTest extends StationScanTestBase {

    @Test
    public void pdaPickUpOfAWaybill() throws Exception {
        PickFragment page = openTile("doPostPick", new PickFragment());

        scanCode(page, "WB40002");

        assertEquals("mtop.milavan.sms.practice.site.dopicking", lastApi());
        assertEquals("WB40002", lastParam("waybillNo"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
    }

    /**
     * A picked box's batch is asked for every 600 ms; when every status reply comes later than
     * that, the tenth still tells the failure.
     */
    @Test
    public void aBoxBatchWhoseStatusRepliesAreAllLateEndsInAFailure() throws Exception {
        answer("mtop.milavan.sms.practice.site.scanboxforpick", "{\"reqNo\": \"R1\", \"bizNo\": \"B1\"}");
        answer("mtop.milavan.sms.practice.site.batch.task.info.get", "{\"status\": \"fail\"}");
        PickFragmentV2 page = openTile("doPostPick", new PickFragmentV2());
        page.getView().findViewById(R.id.tv_title_center_scan).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items)).getChildAt(1).performClick();
        typeCode(page, "BOX1");

        // The asks go out from the timer's thread; their replies wait on the main looper, which
        // runs only after the ten asks and the stop (about 6 s).
        Thread.sleep(6800);
        idle();
        assertEquals("领件失败", text(page, R.id.tv_scan_center_top));
    }

    /**
     * A box of several types, picked from the box choice while another box's batch is still asked
     * after: its own batch is then asked after up to the tenth, which tells the failure.
     */
    @Test
    public void aBoxPickedFromTheChoiceDuringAnotherBatchIsAskedAfterToItsEnd() throws Exception {
        fail("mtop.milavan.sms.practice.site.scanboxforpick", "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX", "多种箱型");
        answer("mtop.milavan.sms.practice.site.listboxes", "{\"result\": [{\"boxNo\": \"BOX2\", \"boxType\": \"T1\", \"batchNo\": \"P2\"}]}");
        answer("mtop.milavan.sms.practice.site.batch.task.info.get", "{\"status\": \"fail\"}");
        PickFragmentV2 page = openTile("doPostPick", new PickFragmentV2());
        page.getView().findViewById(R.id.tv_title_center_scan).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items)).getChildAt(1).performClick();
        typeCode(page, "BOX2");
        answer("mtop.milavan.sms.practice.site.scanboxforpick", "{\"reqNo\": \"R1\", \"bizNo\": \"B1\"}");
        later();
        typeCode(page, "BOX1");

        // The first batch's asks have gone on for more than two periods when the choice is made.
        Thread.sleep(1300);
        top(BoxSelectFragment.class).getView().findViewById(R.id.appzpb_box_select_confirm).performClick();
        idle();
        Thread.sleep(6800);
        idle();
        assertEquals("领件失败", text(page, R.id.tv_scan_center_top));
    }
}
