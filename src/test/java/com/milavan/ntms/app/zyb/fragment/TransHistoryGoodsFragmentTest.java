/*
 * Opens the delivery worklist, then sets the querytranstask answer to one load order with one
 * signed order, so only the history page's query gets it. Taps the history icon, moves the looper
 * past the page's delayed request and checks that it asked for yesterday's date. Clicks every
 * order row, then checks the getorderdetail parameters, the remark and the order number shown on
 * the signed order detail.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * From the worklist's history icon the driver sees yesterday's deliveries, and a signed
 * order's detail with its remark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransHistoryGoodsFragmentTest extends ZybPageTest {

    @Test
    public void yesterdaysSignedOrderShowsItsDetail() throws Exception {
        final TransGoodsFragment worklist = Worklist.open();
        answers().put("mtop.milavan.tms.trans.retail.querytranstask", "{\"result\": [{\"scheduleCenterCode\": \"SC01\","
                + " \"loadOrderCode\": \"LO0901\", \"loadOrderStatus\": 400, \"toList\": [{\"toCode\": \"S001\","
                + " \"toName\": \"便利店一号\", \"orderList\": [{\"orderCode\": \"OD0901\", \"transOrderCode\": \"TO0901\","
                + " \"orderStatus\": 600, \"orderSubType\": 1, \"waybillList\": [{\"waybillCode\": \"WB0901\", \"waybillStatus\": 600}]}]}]}]}");
        // Yesterday is now minus 86,400,000 ms (24 hours), formatted by TimeUtil the way the
        // request's date is compared below.
        String yesterday = TimeUtil.getYearMonthDay(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        worklist.getView().findViewById(R.id.search_head_right).performClick();

        final TransHistoryGoodsFragment[] history = new TransHistoryGoodsFragment[1];
        // Found by tag through the worklist's fragment manager, and used only once it is resumed.
        Answers.waitFor(() -> (history[0] = (TransHistoryGoodsFragment) worklist.getFragmentManager()
                .findFragmentByTag("TransHistoryGoodsFragment")) != null && history[0].isResumed());
        // The page asks for its day 100 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final ListView list = (ListView) history[0].getView().findViewById(R.id.trans_history_listview);
        // More than two rows means the answer's entries have been laid into the list.
        Answers.waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("mtop.milavan.tms.trans.retail.querytranstask", MtopBackend.lastRequest().getApiName());
        assertEquals(yesterday, MtopBackend.lastRequest().dataParams.get("date"));
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof OrderItem) {
                // A fresh row view is built for each OrderItem and its order name tapped, which is
                // expected to open the signed order detail.
                rows.getView(i, null, list).findViewById(R.id.item_trans_order_name).performClick();
            }
        }

        final SignedOrderDetailFragment[] detail = new SignedOrderDetailFragment[1];
        Answers.waitFor(() -> (detail[0] = (SignedOrderDetailFragment) worklist.getFragmentManager()
                .findFragmentByTag("SignedOrderDetailFragment")) != null && detail[0].isResumed());
        // The detail is asked for 300 ms after the page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final TextView remark = (TextView) detail[0].getView().findViewById(R.id.tv_remark);
        Answers.waitFor(() -> "已放门卫室".equals(remark.getText().toString()));
        // Read once the remark shows, by which time the detail's answer has arrived.
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.retail.getorderdetail", MtopBackend.lastRequest().getApiName());
        assertEquals("OD0901", sent.get("orderCode"));
        assertEquals("TO0901", sent.get("transOrderCode"));
        // SC01 comes from the load order in the answer, not from the order entry itself.
        assertEquals("SC01", sent.get("scheduleCenterCode"));
        // The order code sent as OD0901 is shown with a space after its first two characters, as
        // OD 0901.
        assertEquals("OD 0901", ((TextView) detail[0].getView().findViewById(R.id.tv_order_number)).getText().toString());
    }
}
