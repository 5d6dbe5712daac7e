/*
 * Runs the load task's intercept flow under Robolectric against the stubbed backend. A load task
 * whose one order carries an intercept status is served, the load page is opened through the base
 * class's helper, and the test waits for the intercept list to take over. Every order row is
 * ticked, then confirm is tapped twice on the same page: first with the backend refusing T1, then
 * accepting it. The shared Answers map decides each reply, so an entry must be put before the tap
 * that sends its request.
 */
package com.milavan.ntms.app.zyb.fragment.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.LoadTruckFragment;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * An intercepted order on the load task sends the driver to the intercept list before
 * loading; the ticked order is marked intercepted (a refusal is told and the list stays) and the
 * load task comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterceptListFragmentTest extends ZybPageTest {

    /**
     * The single %d fills interceptStatus of order O1, whose transport code is T1. So
     * String.format(TASK, 1) serves an order still to intercept, and String.format(TASK, 2) serves
     * one already intercepted.
     */
    private static final String TASK = "{\"result\": [{\"shipperName\": \"杭州仓配中心\", \"scheduleCenterCode\": \"SC01\","
            + " \"loadOrderCode\": \"LO1001\", \"loadOrderStatus\": 200, \"toList\": [{\"toCode\": \"S01\","
            + " \"toName\": \"文三路便利店\", \"orderList\": [{\"orderCode\": \"O1\", \"transOrderCode\": \"T1\","
            + " \"orderSubType\": 1, \"orderStatus\": 300, \"interceptStatus\": %d,"
            + " \"waybillList\": [{\"waybillCode\": \"W1\", \"waybillStatus\": 300}]}]}]}]}";

    @Test
    public void theTickedOrderIsInterceptedBeforeLoading() throws Exception {
        Answers answers = answers();
        // Status 1 makes the load page route to the intercept list instead of the scan page, which
        // is why InterceptListFragment is awaited next.
        answers.put("mtop.milavan.tms.trans.retail.queryloadtask", String.format(TASK, 1));
        final FragmentActivity activity = host();
        final LoadTruckFragment task = openLoadTaskAndTapScan(activity);
        // Kept because the load page's bottom button text is checked again at the end, after the
        // task is reloaded.
        final TextView bottom = (TextView) task.getView().findViewById(R.id.fragment_truckloading_operatorname_id);

        final InterceptListFragment[] list = new InterceptListFragment[1];
        // The one-element array lets the lambda hand the found fragment out, since a lambda can
        // only capture effectively final locals. isResumed is also required so its view is ready.
        Answers.waitFor(() -> (list[0] = (InterceptListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("InterceptListFragment")) != null && list[0].isResumed());
        final TextView confirm = (TextView) list[0].getView().findViewById(R.id.fragment_truckloading_operatorname_id);
        // The list reuses the bottom button id; waiting for its text "拦截确认" makes sure the orders
        // are loaded before rows are read.
        Answers.waitFor(() -> "拦截确认".equals(confirm.getText().toString()));
        ListView rows = (ListView) list[0].getView().findViewById(R.id.fragment_truckloading_list_id);
        // The ListView has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives positions over the data items only, without the headers.
        ListAdapter orders = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < orders.getCount(); i++) {
            if (orders.getItem(i) instanceof OrderItem) {
                // A row built with a null convertView is bound to the same item, so its click
                // ticks that order in the adapter's data. Only OrderItem entries are clicked;
                // other items have no order tick.
                orders.getView(i, null, rows).findViewById(R.id.fl_item_order).performClick();
            }
        }

        // The reply maps a transport order code to its outcome; false for T1 means the intercept
        // was refused.
        answers.put("mtop.milavan.tms.trans.intercept", "{\"T1\": false}");
        confirm.performClick();
        Answers.waitFor(() -> "拦截失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.trans.intercept", MtopBackend.lastRequest().getApiName());
        assertEquals("2.0", MtopBackend.lastRequest().getVersion());
        String sent = MtopBackend.lastRequest().dataParams.get("interceptOrders");
        // interceptOrders is sent as one JSON string, so substrings are checked. SC01 comes from
        // the task's scheduleCenterCode.
        assertTrue(sent, sent.contains("\"orderCode\":\"T1\"") && sent.contains("\"interceptStatus\":\"2\"")
                && sent.contains("\"scheduleCenterId\":\"SC01\""));
        assertTrue(list[0].isResumed());

        answers.put("mtop.milavan.tms.trans.intercept", "{\"T1\": true}");
        // The reload that follows success is answered with status 2, so the reloaded task has
        // nothing left to intercept.
        answers.put("mtop.milavan.tms.trans.retail.queryloadtask", String.format(TASK, 2));
        confirm.performClick();
        // Both must hold: the load page is back on top, and its reload is the last request sent.
        Answers.waitFor(() -> task.isResumed() && "mtop.milavan.tms.trans.retail.queryloadtask".equals(MtopBackend.lastRequest().getApiName()));
        Answers.waitFor(() -> "扫码装车".equals(bottom.getText().toString()));
    }
}
