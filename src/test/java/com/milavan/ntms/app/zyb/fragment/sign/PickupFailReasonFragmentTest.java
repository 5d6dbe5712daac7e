/*
 * Both tests start from causesOfAPickup. It serves a transport task with one pickup order and a
 * grouped cause list, opens the worklist, ticks the order, taps the left bottom button and waits
 * until the cause page has its causes. The first test picks the first cause and checks the pickUp
 * request. The second picks it too, then taps 其它 and backs out of the reason input page without
 * confirming. It then checks that the earlier cause is still the one selected and the one sent.
 * The worklist field is set in the helper and read by both tests' waits.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.model.DDRejectCause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * For a pickup order on the worklist the driver taps 取件失败, picks an offered cause, and
 * the failed pickup reaches the backend with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickupFailReasonFragmentTest extends ZybPageTest {

    /**
     * Set by causesOfAPickup and used after confirming, to wait until the worklist is back on top.
     */
    private TransGoodsFragment worklist;

    @Test
    public void aFailedPickupIsReportedWithItsCause() throws Exception {
        PickupFailReasonFragment page = causesOfAPickup();
        final ListView causes = (ListView) page.getView().findViewById(R.id.list);
        assertEquals("mtop.milavan.tms.trans.queryCause", MtopBackend.lastRequest().getApiName());
        // The cause list is asked for with the pickUp scene.
        assertEquals("pickUp", MtopBackend.lastRequest().dataParams.get("scenes"));
        // Position 1 is 客户不在, the first cause, because position 0 is the header row; the id passed
        // equals the position.
        causes.performItemClick(causes, 1, 1);
        page.getView().findViewById(R.id.btn_sure).performClick();

        Answers.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.pickUp", MtopBackend.lastRequest().getApiName());
        assertEquals("2.0", MtopBackend.lastRequest().getVersion());
        assertEquals("3", sent.get("pickupStatus"));
        assertEquals("客户不在", sent.get("reason"));
        // TO1001 and SC01 come from the task served in causesOfAPickup: its order's transOrderCode
        // and its scheduleCenterCode.
        assertEquals("TO1001", sent.get("transOrderCode"));
        assertEquals("SC01", sent.get("scheduleCenterId"));
        Answers.waitFor(() -> worklist.isResumed());
    }

    /**
     * Back from 其它原因 without 确定 leaves the cause chosen before (其它 was taken as chosen with
     * an empty reason, and that was sent).
     */
    @Test
    public void aBackOutFromTheOtherReasonKeepsTheCauseChosen() throws Exception {
        final PickupFailReasonFragment page = causesOfAPickup();
        ListView causes = (ListView) page.getView().findViewById(R.id.list);
        // 客户不在 is chosen first. Then position 3, 其它, is tapped, which opens the reason input page
        // awaited next.
        causes.performItemClick(causes, 1, 1);
        causes.performItemClick(causes, 3, 3);
        Answers.waitFor(() -> worklist.getFragmentManager().findFragmentByTag("DDRejectReasonInputFragment") != null);
        // The back press on the host activity pops the input page without 确定.
        worklist.getActivity().onBackPressed();

        Answers.waitFor(() -> page.isResumed());
        // Looked up again after the page resumes, rather than reusing the reference taken before
        // it was covered.
        causes = (ListView) page.getView().findViewById(R.id.list);
        assertTrue("客户不在 chosen", ((DDRejectCause.DDRejectCauseItemData) causes.getItemAtPosition(1)).selected);
        assertFalse("其它 chosen", ((DDRejectCause.DDRejectCauseItemData) causes.getItemAtPosition(3)).selected);
        page.getView().findViewById(R.id.btn_sure).performClick();
        Answers.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客户不在", MtopBackend.lastRequest().dataParams.get("reason"));
    }

    /** The worklist with a pickup order, the order ticked and 取件失败 tapped: the cause page with its causes. */
    private PickupFailReasonFragment causesOfAPickup() throws Exception {
        Answers answers = answers();
        // One shop with one order marked pickUp "1"; for that order the left bottom button is the
        // one tapped for 取件失败.
        answers.put("mtop.milavan.tms.trans.retail.querytranstask", "{\"result\": [{\"scheduleCenterCode\": \"SC01\","
                + " \"loadOrderCode\": \"LO1001\", \"loadOrderStatus\": 300, \"toList\": [{\"toCode\": \"S001\","
                + " \"toName\": \"便利店一号\", \"toLonLat\": \"120.10,30.28\", \"orderList\": [{\"orderCode\": \"OD1001\","
                + " \"transOrderCode\": \"TO1001\", \"orderStatus\": 300, \"orderSubType\": 1, \"pickUp\": \"1\","
                + " \"waybillList\": [{\"waybillCode\": \"WB1001\", \"waybillStatus\": 300}]}]}]}]}");
        // The result is a JSON object serialised into a string and grouped by category: two causes
        // under 客户原因 and one under 其它, three in all. The triple backslashes yield escaped quotes
        // inside that inner string.
        answers.put("mtop.milavan.tms.trans.queryCause",
                "{\"result\": \"{\\\"客户原因\\\":[\\\"客户不在\\\",\\\"货未备好\\\"],\\\"其它\\\":[\\\"其它\\\"]}\"}");
        worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
        Worklist.button(worklist, R.id.layout_trans_bottom_left).performClick();
        final PickupFailReasonFragment[] page = new PickupFailReasonFragment[1];
        Answers.waitFor(() -> (page[0] = (PickupFailReasonFragment) worklist.getFragmentManager()
                .findFragmentByTag("PickupFailReasonFragment")) != null && page[0].isResumed());
        final ListView causes = (ListView) page[0].getView().findViewById(R.id.list);
        // Three causes after the list's header row.
        Answers.waitFor(() -> causes.getAdapter().getCount() >= 4);
        return page[0];
    }
}
