/*
 * Listens for charger plug and unplug broadcasts and, on each, reads the last battery broadcast
 * and passes it to MBBattery.report2MB.
 */
package com.milavan.android.mblib.biz.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the battery to MB when the charger is plugged in or out.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // With a null receiver nothing is registered; the call just returns the last sticky
            // battery broadcast, or null if none has been sent yet.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                MBBattery.report2MB(battery);
            }
        }
    }
}
