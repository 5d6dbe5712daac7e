/*
 * Tests the detain and reject flows that start from the waybill row in the delivery list, driven
 * through Robolectric against gateway answers set per test. Each test opens the list, taps a row
 * button, picks a reason on the reasons page and confirms on the panel. It then reads the last
 * gateway call and its parameters. The fbStatus of the reasons call and the backType of the
 * feedback show which flow ran: 400 for a detain, 420 for a rejection and 520 for a callback
 * rejection. Tests that change an answer do so before the list opens or before the step that needs
 * it.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NDetainFragment;
import com.milavan.ntms.app.zpb.widget.RetentedDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mtopsdk.stub.MtopBackend;

/**
 * Detain or reject a waybill from its row in the delivery list: the reasons come from
 * site.getreason, a detain asks for the next delivery time, and the choice goes to site.dofedback;
 * a detained or rejected waybill leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatchDetainTest extends StationScanTestBase {

    /**
     * Gateway API names, compared with what lastApi returns after each step.
     */
    private static final String TASKS = "mtop.milavan.sms.practice.site.gettasklist";
    private static final String REASONS = "mtop.milavan.sms.practice.site.getreason";
    private static final String FEEDBACK = "mtop.milavan.sms.practice.site.dofedback";

    /**
     * The list page of the running test, set by openList and removed again in noListLeft.
     */
    private DispatchingFragment mList;

    /**
     * Every test starts signed in, with a task list holding one type-1 waybill in status 300; a
     * test that needs another waybill answers TASKS again before openList.
     */
    @Before
    public void aCourierWithOneWaybill() throws Exception {
        XCommonManager.init(app);
        signIn();
        answer(TASKS, "{\"result\":[{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\",\"receiverMobile\":\"13800000001\","
                + "\"receiveAddress\":\"杭州市余杭区文一西路969号\",\"waybillType\":1,\"waybillStatus\":300}]}");
    }

    @After
    public void noListLeft() {
        // The list leaves the task manager's listeners as it closes; its answers switched the
        // smart call on and filled the delivery data: later tests start without them.
        FragmentManager pages = host.getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE with a null name pops every back-stack entry, so the reasons
        // page and the panel go before the list itself is removed.
        pages.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        pages.beginTransaction().remove(mList).commitNowAllowingStateLoss();
        forgetDeliveryList();
    }

    private void openList() {
        // The list is opened in the container under the sendTask tile, then given a location fix
        // at latitude 30.27, longitude 120.03 before the queued work runs.
        mList = openInContainer("sendTask", DispatchingFragment.class);
        later();
        fixAt(30.27, 120.03);
        idle();
    }

    private void tapOnRow(int id) {
        // findViewById returns the first view with that id in the list, which is the one waybill's
        // row while the list holds only one.
        mList.getView().findViewById(id).performClick();
        idle();
    }

    private static List<String> reasons(BatchDetainFragment page) {
        List<String> texts = new ArrayList<>();
        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.recyclerView);
        // Reads the child views the reasons list holds, in their order on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.appzpb_sign_item_way_name)).getText().toString());
        }
        return texts;
    }

    private void pickReason(BatchDetainFragment page, String reason) {
        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.recyclerView);
        // A reason that is not shown gives index -1, so getChildAt returns null and the click
        // throws, which fails the test at that step.
        rows.getChildAt(reasons(page).indexOf(reason)).performClick();
        idle();
    }

    @Test
    public void aDetainFromTheRowSendsTheReasonAndTheNextTime() throws Exception {
        openList();
        tapOnRow(R.id.appzpb_dispatch_item_ex_detain);
        // Tapping the row's detain button opens the reasons page, which asks for reasons with
        // fbStatus 400.
        BatchDetainFragment page = top(BatchDetainFragment.class);
        assertEquals(REASONS, lastApi());
        assertEquals("400", lastParam("fbStatus"));
        assertEquals(Arrays.asList("客户不在家", "客户要求改期"), reasons(page));

        pickReason(page, "客户要求改期");
        // The time dialog opens once a reason is picked; appzpb_time_02 is the choice that is
        // later sent as the next day at 11:00:00.
        top(RetentedDialogFragment.class).getDialog().findViewById(R.id.appzpb_time_02).performClick();
        idle();
        NDetainFragment panel = top(NDetainFragment.class);
        // The panel repeats the picked reason as its remark.
        assertEquals("客户要求改期", text(panel, R.id.tv_remark_sub));
        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        // The feedback is read after a location fix; gis carries it longitude first, so 30.27,
        // 120.03 becomes "120.03,30.27".
        fixAt(30.27, 120.03);

        assertEquals(FEEDBACK, lastApi());
        assertEquals("9001000000001", lastParam("waybillNo"));
        assertEquals("400", lastParam("backType"));
        // The reason goes out both as its code, R02, and as its text.
        assertEquals("R02", lastParam("exceptionReason"));
        assertEquals("客户要求改期", lastParam("exceptionReasonValue"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The expected time is built from the device clock: the date one day after today in
        // yyyy-MM-dd form, followed by " 11:00:00".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 11:00:00", lastParam("nextSendTime"));
        assertEquals("120.03,30.27", lastParam("gis"));

        idle();
        assertNull(top(NDetainFragment.class));
        assertNull(top(BatchDetainFragment.class));
        // Once the detain succeeds the panel and the reasons page are gone, and the unsent count
        // drops from one to 0.
        assertEquals("0", text(mList, R.id.send_type_unsend_num));
    }

    /** The options of the row's second button (navigation and the rejection), as the dialog shows them. */
    private List<String> options() {
        // The options dialog is looked up by its fragment tag, bottom_dialog.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        ViewGroup rows = (ViewGroup) dialog.getView().findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private void pickOption(String option) {
        // As with pickReason, an option that is not listed gives index -1 and a null row, and the
        // click fails the test.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        ((ViewGroup) dialog.getView().findViewById(R.id.list)).getChildAt(options().indexOf(option)).performClick();
        idle();
    }

    /** The courier drags the panel's slider to its end. */
    private void slide(NDetainFragment panel) {
        View slider = panel.getView().findViewById(R.id.appzpb_sign_common_slideview);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (1, 1), a move to the slider's full width, then up at that width, all stamped
        // with the same time t: this drags the thumb from the left edge to the end.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        idle();
    }

    /**
     * A rejection from the row's options is confirmed by sliding and sent with back type 420; a
     * refusal of the gateway keeps the panel open with its message, and sliding again sends it.
     */
    @Test
    public void aRejectionIsSlidToConfirmAndARefusalKeepsThePanel() throws Exception {
        // The refusal is set before the list opens, so the first feedback for the rejection is
        // refused with this code and message.
        fail(FEEDBACK, "FAIL_BIZ_WAYBILL_STATUS_ERROR", "运单状态已变更");
        openList();
        // the button that offers the rejection has a word
        assertEquals("更多", text(mList, R.id.appzpb_dispatch_item_ex_reject));
        tapOnRow(R.id.appzpb_dispatch_item_ex_reject);
        assertEquals(Arrays.asList("导航", "拒收"), options());
        pickOption("拒收");
        BatchDetainFragment page = top(BatchDetainFragment.class);
        // Choosing 拒收 opens the same reasons page, asking with fbStatus 420 instead of 400.
        assertEquals("420", lastParam("fbStatus"));
        pickReason(page, "客户不在家");
        NDetainFragment panel = top(NDetainFragment.class);
        // For a rejection the confirm button is hidden, so the only way to send is the slider.
        assertEquals(View.GONE, panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).getVisibility());

        slide(panel);
        fixAt(30.27, 120.03);
        assertEquals(FEEDBACK, lastApi());
        assertEquals("420", lastParam("backType"));
        assertEquals("R01", lastParam("exceptionReason"));
        // A rejection carries no next delivery time, unlike the detain in the first test.
        assertNull(MtopBackend.lastRequest().dataParams.get("nextSendTime"));
        idle();
        assertEquals("运单状态已变更", ShadowToast.getTextOfLatestToast());
        // After the refusal the same panel instance is still on top, so the courier can slide
        // again without picking the reason a second time.
        assertEquals(panel, top(NDetainFragment.class));

        // The next feedback is answered true, so the second slide succeeds.
        answer(FEEDBACK, "{\"result\":true}");
        slide(panel);
        fixAt(30.27, 120.03);
        // The panel closes a second after the slider shows the rejection done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(top(NDetainFragment.class));
        assertEquals("0", text(mList, R.id.send_type_unsend_num));
    }

    /**
     * No reasons in the answer leave the page empty; a reason picked with the row's waybill
     * unselected only asks for a waybill.
     */
    @Test
    public void noReasonsOrNoWaybillOpenNothing() throws Exception {
        // An empty array as the reasons answer gives a reasons page with no rows.
        answer(REASONS, "[]");
        openList();
        tapOnRow(R.id.appzpb_dispatch_item_ex_detain);
        assertEquals(REASONS, lastApi());
        assertEquals(0, reasons(top(BatchDetainFragment.class)).size());

        // Pops the empty reasons page so that the list's row can be tapped again.
        host.getSupportFragmentManager().popBackStackImmediate();
        idle();
        answer(REASONS, "[{\"reasonCode\":\"R01\",\"reasonText\":\"客户不在家\"}]");
        // Tapping the row's selector icon leaves the waybill unselected before the detain is asked
        // for.
        tapOnRow(R.id.appzpb_sub_item_selector_icon);
        tapOnRow(R.id.appzpb_dispatch_item_ex_detain);
        later();
        pickReason(top(BatchDetainFragment.class), "客户不在家");
        // With no waybill selected, the reason only brings up this toast: no time dialog opens and
        // the last call is still the reasons request, so nothing is sent.
        assertEquals("请选择运单", ShadowToast.getTextOfLatestToast());
        assertNull(top(RetentedDialogFragment.class));
        assertEquals(REASONS, lastApi());
    }

    /**
     * A big-goods (type 2) waybill's rejection is a callback rejection (520): the panel's confirm
     * button asks first, and only a yes sends it.
     */
    @Test
    public void aCallbackRejectionIsSentOnlyWhenConfirmed() throws Exception {
        // Replaces the setup's task list with a waybill of type 2, answered before the list opens.
        answer(TASKS, "{\"result\":[{\"waybillNo\":\"9001000000002\",\"receiverName\":\"李四\",\"receiverMobile\":\"13800000002\","
                + "\"receiveAddress\":\"杭州市西湖区文三路1号\",\"waybillType\":2,\"waybillStatus\":300}]}");
        openList();
        tapOnRow(R.id.appzpb_dispatch_item_ex_reject);
        // For a type-2 waybill the second option is 撤销拒收 in place of 拒收, and choosing it asks for
        // reasons with fbStatus 520.
        assertEquals(Arrays.asList("导航", "撤销拒收"), options());
        pickOption("撤销拒收");
        assertEquals("520", lastParam("fbStatus"));
        pickReason(top(BatchDetainFragment.class), "客户不在家");
        NDetainFragment panel = top(NDetainFragment.class);
        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        ConfirmDialogFragmentV2 ask = top(ConfirmDialogFragmentV2.class);
        // Answering no closes the question; the last call is still the reasons request, so no
        // feedback has gone out.
        ask.getDialog().findViewById(R.id.ll_scan_confirm_no).performClick();
        idle();
        fixAt(30.27, 120.03);
        assertEquals(REASONS, lastApi());

        // A second confirm asks again, and this time yes sends the feedback with backType 520.
        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        top(ConfirmDialogFragmentV2.class).getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle();
        fixAt(30.27, 120.03);
        assertEquals(FEEDBACK, lastApi());
        assertEquals("9001000000002", lastParam("waybillNo"));
        assertEquals("520", lastParam("backType"));
    }
}
