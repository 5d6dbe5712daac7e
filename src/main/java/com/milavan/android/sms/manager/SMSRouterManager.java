/*
 * Starts the SMS module's screens through an implicit view intent that names the wanted fragment.
 * intent() puts the fragment tag into the route as a query parameter and also as an extra. It
 * limits resolution to this app's package and adds NEW_TASK when the context is not an Activity.
 * openSMSTmplSelect also attaches the receivers grouped by phone.
 */
package com.milavan.android.sms.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milavan.android.sms.model.bill.BillItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the SMS module's screens through its route tms://sms?key_fragment=… (SMSActivity).
 */
public class SMSRouterManager {

    private static final String URI_SMS = "tms://sms";
    /** SMSActivity.KEY_FRAGMENT and its fragment tags */
    private static final String KEY_FRAGMENT = "key_fragment";
    private static final String FRAGMENT_SMS_SELECT_TEMPLATE = "fragment_sms_select_templage";
    private static final String FRAGMENT_SMS_BUY_PACKAGE = "fragment_sms_buy_package";
    /** SMSSelectTemplateFragment.KEY_RECEIVERS: the receivers keyed by phone number */
    private static final String KEY_RECEIVERS = "key_receivers";

    /**
     * Eager singleton with no state of its own.
     */
    private static final SMSRouterManager sInstance = new SMSRouterManager();

    public static SMSRouterManager getInstance() {
        return sInstance;
    }

    /**
     * The template picker, with the waybills' receivers grouped by phone number when any are given.
     */
    public void openSMSTmplSelect(Context context, List<BillItem> billItems) {
        Intent intent = intent(context, FRAGMENT_SMS_SELECT_TEMPLATE);
        // Without waybills the picker opens with no receivers extra at all, rather than an empty
        // map.
        if (billItems != null && !billItems.isEmpty()) {
            HashMap<String, List<BillItem>> receivers = new HashMap<>();
            for (BillItem item : billItems) {
                // Waybills with the same phone share one list, in input order. For example, three
                // items on two phones give two keys, one of them holding two items. A null phone
                // becomes a key of its own, since HashMap allows it.
                List<BillItem> items = receivers.get(item.getPhoneNO());
                if (items == null) {
                    items = new ArrayList<>();
                    receivers.put(item.getPhoneNO(), items);
                }
                items.add(item);
            }
            // The HashMap goes in as a Serializable extra.
            intent.putExtra(KEY_RECEIVERS, receivers);
        }
        context.startActivity(intent);
    }

    public void openSMSBuyPackage(Context context) {
        context.startActivity(intent(context, FRAGMENT_SMS_BUY_PACKAGE));
    }

    private Intent intent(Context context, String fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(URI_SMS).buildUpon().appendQueryParameter(KEY_FRAGMENT, fragment).build());
        // Only activities of the calling app's own package can resolve the route.
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_FRAGMENT, fragment);
        // Android does not start an activity from a non-Activity context without the new-task
        // flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
