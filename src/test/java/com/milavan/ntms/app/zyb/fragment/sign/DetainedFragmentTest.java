/*
 * Runs the detain flow from the worklist that the Worklist helper opens. The first order is ticked
 * and 滞留 is tapped, and the detain page loads its reasons through querydelaycause. The test picks
 * the second reason row, then sets the start and the end of the window through pickTomorrow.
 * Confirming sends dodelaysubmit. The test then checks the toast, the sent reason, the order code
 * and the start day. Last, it checks that the resumed worklist has no unsigned shops left.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.wireless.sdk.uikit.dialog.DateTimePickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The driver taps 滞留 on a ticked order, picks an offered reason and tomorrow's time
 * window, and the detained order leaves the unsigned shops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetainedFragmentTest extends ZybPageTest {

    /** Opens the page's date-time picker from the given button and confirms tomorrow, at the time it offers. */
    private static Calendar pickTomorrow(final DetainedFragment page, int button) throws Exception {
        // The picker opens as a dialog fragment with no known tag, so the wait scans every
        // fragment of the page's manager for a resumed DateTimePickerDialogFragment.
        page.getView().findViewById(button).performClick();
        final DateTimePickerDialogFragment[] picker = new DateTimePickerDialogFragment[1];
        Answers.waitFor(() -> {
            for (Fragment f : page.getFragmentManager().getFragments()) {
                if (f instanceof DateTimePickerDialogFragment && f.isResumed()) {
                    picker[0] = (DateTimePickerDialogFragment) f;
                    return true;
                }
            }
            return false;
        });
        // Taken from the clock at call time. Adding one to DAY_OF_MONTH rolls over into the next
        // month or year when needed.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The date is set on the dialog's DatePicker; the time fields are left as the picker
        // offers them.
        Dialog dialog = picker[0].getDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.b_ok).performClick();
        // Waiting until the dialog fragment is removed makes sure the chosen value is applied
        // before the caller taps the next button.
        Answers.waitFor(() -> !picker[0].isAdded());
        // Returned so the caller can compare its day with the start time that was sent.
        return tomorrow;
    }

    @Test
    public void anOrderIsDetainedWithAReasonAndATimeWindow() throws Exception {
        final TransGoodsFragment worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
        Worklist.button(worklist, R.id.layout_trans_bottom_detained).performClick();

        final DetainedFragment[] page = new DetainedFragment[1];
        Answers.waitFor(() -> (page[0] = (DetainedFragment) worklist.getFragmentManager()
                .findFragmentByTag("DetainedFragment")) != null && page[0].isResumed());
        final RecyclerView reasons = (RecyclerView) page[0].getView().findViewById(R.id.rv_detain_reason);
        // Two offered reasons and the row for one's own.
        Answers.waitFor(() -> reasons.getAdapter().getItemCount() == 3);
        assertEquals("mtop.milavan.tms.trans.retail.querydelaycause", MtopBackend.lastRequest().getApiName());
        assertEquals("2.0", MtopBackend.lastRequest().getVersion());
        RecyclerView.Adapter rows = reasons.getAdapter();
        // A holder for position 1 is created and bound through the adapter itself. Its itemView
        // click then runs the listener bound for that position, whether or not the row is laid out
        // on screen.
        RecyclerView.ViewHolder second = rows.createViewHolder(reasons, rows.getItemViewType(1));
        rows.bindViewHolder(second, 1);
        second.itemView.performClick();

        Calendar day = pickTomorrow(page[0], R.id.tv_book_date_start_btn);
        // The end is picked on the same day; only the start's day is checked below.
        pickTomorrow(page[0], R.id.tv_book_date_stop_btn);
        page[0].getView().findViewById(R.id.tv_detained_confirm).performClick();

        Answers.waitFor(() -> "滞留成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.retail.dodelaysubmit", MtopBackend.lastRequest().getApiName());
        // Position 1, the second offered reason.
        assertEquals("收货人不在", sent.get("delayReason"));
        assertEquals("OD1001", sent.get("orderCode"));
        Calendar start = Calendar.getInstance();
        // stratTime holds epoch milliseconds as decimal text.
        start.setTimeInMillis(Long.parseLong(sent.get("stratTime")));
        // Only the day of year is compared, because the time of day comes from the picker.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        Answers.waitFor(() -> worklist.isResumed());
        assertEquals(0, worklist.getUnSignShopList().size());
    }
}
