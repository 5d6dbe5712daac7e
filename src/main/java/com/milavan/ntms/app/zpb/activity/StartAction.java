/*
 * Starts the map screen for one waybill, passed under "key_waybillitem", and returns true without
 * checking anything.
 */
package com.milavan.ntms.app.zpb.activity;

import android.content.Context;
import android.content.Intent;

import com.milavan.ntms.app.zpb.activity.map.MapActivity;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

public class StartAction {
    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
     */
    public static boolean startNavi(Context context, WayBillItem wayBillItem) {
        Intent intent = new Intent();
        intent.setClass(context, MapActivity.class);
        intent.putExtra("key_waybillitem", wayBillItem);
        context.startActivity(intent);
        return true;
    }

}
