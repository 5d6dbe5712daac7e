/*
 * Builds a waybill, adds NSMSFragment made from it to a bare FragmentActivity, recreates that
 * activity, then reads the recreated list's adapter. The fragment is added only once, before
 * recreation, so the list read afterwards belongs to the instance that the FragmentManager
 * restores.
 */
package com.milavan.ntms.app.zpb.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.sendsms.SmsContentItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The SMS template page of a waybill fills the waybill's number into its templates, also when
 * the system makes the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NSMSFragmentTest {

    @Test
    public void theTemplatesKeepTheWaybillWhenThePageIsMadeAgain() {
        WayBillItem waybill = new WayBillItem();
        // This distinctive number is what the assertion looks for in the template text.
        waybill.setWaybillNo("W1001");
        waybill.setReceiverMobile("13800000000");
        // setup() creates, starts and resumes the activity, so android.R.id.content exists before
        // the fragment is added to it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once; a pending commit() could miss the recreation
        // below.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NSMSFragment.newInstance(waybill)).commitNow();

        // After recreate, host.get() returns the new activity, so the lookup below must come after
        // it.
        host.recreate();
        ListView list = (ListView) host.get().findViewById(R.id.fragment_sms_listview);
        // The third template names the waybill.
        assertTrue(((SmsContentItem) list.getAdapter().getItem(5)).getName().contains("W1001"));
    }
}
