/*
 * Started service that keeps BatteryBroadcastReceiver registered for battery-change broadcasts
 * from onCreate until onDestroy. It cannot be bound, and START_STICKY asks the system to recreate
 * it after it is killed.
 */
package com.milavan.ntms.app.zpb.locus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.milavan.android.log.CNLog;

public class BatteryService extends Service {

    private static final String TAG = "BatteryService";

    /**
     * A single receiver instance per service; it holds the throttle time and the current interval,
     * so that state lasts as long as the service.
     */
    private BroadcastReceiver batteryReceiver = new BatteryBroadcastReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CNLog.i(TAG, "onCreate", "create");

        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        CNLog.i(TAG, "onStart", "start");

        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        CNLog.i(TAG, "onStartCommand", "startCommand");

        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        CNLog.i(TAG, "onDestory", "destory");

        unregisterReceiver(batteryReceiver);
    }
}
