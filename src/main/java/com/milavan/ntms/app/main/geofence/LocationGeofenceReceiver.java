/*
 * Turns geofence broadcasts into spoken prompts. onReceive reads the event code and custom id from
 * the extras. An entry is announced with the number of waybills still to dispatch for that id. A
 * leave is announced either with what is left, with a completion message, or as a plain drive-out.
 * Counts are summed over every SendDataManager instance, matching groups by the custom id. After
 * each event the id is taken out of the manager's idList once.
 */
package com.milavan.ntms.app.main.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.fence.GeoFence;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.wireless.sdk.map.location.TTSController;

/**
 * 定义接收广播的类
 */
public class LocationGeofenceReceiver extends BroadcastReceiver {
    public static final String TAG = "LocationGeofenceReceiver";
    /**
     * 定义接收广播的action字符串
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.milavan.location.apis.geofence.broadcast";
    private static TTSController mTtsManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getAction() is dereferenced directly, so the intent must carry an action; any other
        // action is ignored.
        if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
            Bundle bundle = intent.getExtras();
            /*
             * status标识的是当前的围栏状态，不是device的状态
             * 例如当status为进入时，表明的是进入围栏区域状态
             * 不是device距离围栏的距离状态
             */
            int status = bundle.getInt("event");
            // customId is what gets matched against idList and against waybill group names, and it
            // is also spoken in the prompts.
            String customId = bundle.getString("customId");
            String fenceId = bundle.getString("fenceid");
            GeoFence fence = bundle.getParcelable("fence");
            //判断进入地理围栏(1)或离开(2)
            if (status == 1) {
                enterArea(customId);
            } else if (status == 2) {
                // A leave is spoken only once the id is no longer in idList. For example, after
                // addGeoFence with id "A", idList is [A]; if the first event is a leave, it is
                // silent and A is removed, and the next leave is spoken.
                if (!LocationGeofenceManager.getInstance(context).getIdList().contains(customId)) {
                    outArea(customId);
                }
            }
            // Runs for enter, leave and any other status code alike, and removes only one
            // occurrence, so an id added twice needs two events to drop out.
            if (LocationGeofenceManager.getInstance(context).getIdList().contains(customId)) {
                LocationGeofenceManager.getInstance(context).getIdList().remove(customId);
            }

        }
    }

    /**
     * Managers with no group named customId add nothing. A total of 0, including the case where no
     * manager knows the id, gives the entry-only prompt.
     */
    private void enterArea(String customId) {
        int size = 0;
        for (SendDataManager manager : SendDataManager.getAllInstance()) {
            WayBillGroupItemV2 groupItemByName = manager.getGroupItemByName(customId);
            if (groupItemByName != null) {
                size += groupItemByName.getDispatchingWaybillItemCount();
            }
        }
        if (size > 0) {
            // For example, groups holding 3 and 2 dispatching waybills in two managers give size 5
            // in this prompt.
            TtsEngine.instance().playText("您已进入" + customId + "待派送" + size + "单");
        } else {

            TtsEngine.instance().playText("您已进入" + customId);

        }
    }


    /**
     * Unlike enterArea, this also tracks whether any manager has the group at all, which gives
     * three outcomes: remaining count, all delivered, or a plain drive-out when no group matches.
     */
    private void outArea(String customId) {
        int size = 0;
        boolean contain = false;
        for (SendDataManager manager : SendDataManager.getAllInstance()) {
            WayBillGroupItemV2 groupItemByName = manager.getGroupItemByName(customId);
            if (groupItemByName != null) {
                contain = true;
                size += groupItemByName.getDispatchingWaybillItemCount();
            }
        }
        // A matching group with zero waybills gets the completion prompt, not the drive-out one.
        if (contain) {
            if (size > 0) {
                TtsEngine.instance().playText("您在" + customId + "剩余" + size + "单未派送");

            } else {

                TtsEngine.instance().playText("恭喜您在" + customId + "的单子已经全部配送完毕");
            }
        } else {
            TtsEngine.instance().playText("您已驶出" + customId);
        }
    }
}
