package com.milavan.android.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSSendRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import mtopsdk.stub.MtopBackend;

/** The day's send records, from the template picker's menu; a failed message is sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSSendRecordTest {

    @Before
    public void setUp() {
        SmsScreens.signIn();
    }

    @Test
    public void aFailedMessageIsResentAndLeavesTheList() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        final RecyclerView templates = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        final android.view.View notice = activity.findViewById(R.id.tv_notice);
        // The picker's own answers come first, so the record page's request is the last one.
        SmsScreens.await(() -> templates.getAdapter().getItemCount() == 2
                && notice.getVisibility() == android.view.View.VISIBLE);
        SmsScreens.top(activity).onOptionsItemSelected(new RoboMenuItem(R.id.m_sms_record));
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSendRecordFragment);

        final android.view.View page = SmsScreens.top(activity).getView();
        final TextView des = (TextView) page.findViewById(R.id.tv_sms_send_des);
        final RecyclerView records = (RecyclerView) page.findViewById(R.id.recyclerView);
        SmsScreens.await(() -> "成功1条，失败1条".equals(des.getText().toString())
                && records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("mtop.milavan.tms.wireless.smssendops.listsmssendrecord", MtopBackend.lastRequest().getApiName());
        long start = Long.parseLong(MtopBackend.lastRequest().dataParams.get("sendStartTime"));
        long end = Long.parseLong(MtopBackend.lastRequest().dataParams.get("sendEndTime"));
        assertEquals(24 * 3600 * 1000L, end - start);

        // Both messages went out under one template at one time: one group with two receivers.
        final RecyclerView details = (RecyclerView) records.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.rv_sms_send_detail);
        SmsScreens.await(() -> details.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, details.getAdapter().getItemCount());
        TextView resend = (TextView) details.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sms_resend);
        assertEquals("重新发送", resend.getText().toString());

        // A pull at the top of a group's list reaches the page's refresh once: 40 px is short of
        // the 64 px a refresh takes.
        details.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        details.dispatchNestedScroll(0, 0, 0, -40, null);
        details.stopNestedScroll();
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

        resend.performClick();
        SmsScreens.await(() -> details.getAdapter().getItemCount() == 1);
        assertEquals("mtop.milavan.tms.wireless.smssendops.resendmessage", MtopBackend.lastRequest().getApiName());
        assertEquals("102", MtopBackend.lastRequest().dataParams.get("messageId"));

        // Both receivers' numbers start with 1380: the search lists the day's records again,
        // the resent one no longer failed.
        ((EditText) page.findViewById(R.id.et_sms_search)).setText("1380");
        SmsScreens.await(() -> records.getAdapter().getItemCount() == 1);
        assertEquals("成功1条，失败0条", des.getText().toString());
    }
}
