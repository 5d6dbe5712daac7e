/*
 * Adjusts the location update interval from battery broadcasts, acting on at most one broadcast
 * every three minutes. Outside the 06:00–22:00 window it stops location. While charging it uses
 * the shortest interval. Otherwise it picks a value from the charge percentage. mGpsInternal
 * remembers the last setting sent to LocationManager, so an unchanged state causes no further
 * call.
 */
package com.milavan.ntms.app.zpb.locus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.wireless.locus.location.LocationManager;

import java.util.Calendar;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    private static final String MODULE_NAME = "BatteryBroadcast";

    /**
     * Three minutes in milliseconds: 1000 * 60 * 3 = 180000.
     */
    private static final long BATTERY_INTERVAL = 1000 * 60 * 3;
    /**
     * Starting at 0 lets the first broadcast pass the throttle; it is set only after the context
     * check, so a broadcast dropped for a null Config.sContext does not start a new three-minute
     * window.
     */
    private long mLastTime = 0;

    private static final int LOW_BATTERY = 5;
    private static final int MIDDLE_BATTERY = 30;
    private static final int HIGH_BATTERY = 70;
    /**
     * Sentinel kept only in mGpsInternal; it is never passed to setInterval, since stopLocation is
     * called instead.
     */
    private static final int STOP_GPS = -1;
    private static final int LOW_GPS_INTERVAL = 30;
    private static final int MIDDLE_GPS_INTERVAL = 20;
    private static final int HIGH_GPS_INTERVAL = 10;

    /**
     * Starts at the high value, so a first in-hours broadcast while charging or at 70% or more
     * makes no setInterval call.
     */
    private int mGpsInternal = HIGH_GPS_INTERVAL;

    /**
     * Times use the hour * 100 + minute form of getCalendar: 600 is 06:00 and 2200 is 22:00; 22:00
     * itself is still in hours, and 22:01 stops location.
     */
    private static final int GPS_START_TIME = 600;
    private static final int GPS_END_TIME = 2200;

    @Override
    public void onReceive(Context context, Intent intent) {

        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastTime < BATTERY_INTERVAL) {
            return;
        }

        if (Config.sContext == null) {
            return;
        }

        mLastTime = System.currentTimeMillis();

        int calendar = getCalendar();

        CNLog.i(MODULE_NAME, "onReceive", "now time = " + calendar);

        // Outside working hours location is stopped, unless it has already been stopped
        if (calendar < GPS_START_TIME || calendar > GPS_END_TIME) {

            if (mGpsInternal != STOP_GPS) {
                CNLog.i(MODULE_NAME, "onReceive", "set gps internal = stop---time");
                LocationManager.getInstance(Config.sContext).stopLocation();
                mGpsInternal = STOP_GPS;
            }

            return;
        }

        // A missing status defaults to unknown, which is not charging, so the level bands decide.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        CNLog.i(MODULE_NAME, "onReceive", "now status = " + status);

        if (BatteryManager.BATTERY_STATUS_CHARGING == status) {

            if (mGpsInternal != HIGH_GPS_INTERVAL) {
                CNLog.i(MODULE_NAME, "onReceive", "now status = 充电中");
                CNLog.i(MODULE_NAME, "onReceive", "set gps internal = high---status");

                LocationManager.getInstance(Config.sContext).setInterval(HIGH_GPS_INTERVAL);
                mGpsInternal = HIGH_GPS_INTERVAL;
            }

            return;
        }

        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        CNLog.i(MODULE_NAME, "onReceive", "now health = " + health);

        if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health && mGpsInternal != STOP_GPS) {

            CNLog.i(MODULE_NAME, "onReceive", "now health = 过热");
            CNLog.i(MODULE_NAME, "onReceive", "set gps internal = stop---health");
        }

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Float division keeps precision, e.g. level 45 and scale 150 give 0.3 * 100 = 30. A scale
        // of 0 yields Infinity (cast to Integer.MAX_VALUE, high band) or NaN for 0/0 (cast to 0,
        // low band).
        int levelPercent = (int)((float)level / scale * 100);

        CNLog.i(MODULE_NAME, "onReceive", "now levelPercent = " + levelPercent);

        // Bands: below 30% uses interval 30, 30–69% uses 20, 70% and up uses 10; e.g. 29% falls in
        // the first band and sets 30.
        if (levelPercent < MIDDLE_BATTERY) {

            if (mGpsInternal == LOW_GPS_INTERVAL) {
                return;
            }

            CNLog.i(MODULE_NAME, "onReceive", "set gps internal = low---level");

            LocationManager.getInstance(Config.sContext).setInterval(LOW_GPS_INTERVAL);
            mGpsInternal = LOW_GPS_INTERVAL;

        } else if (levelPercent >= MIDDLE_BATTERY && levelPercent < HIGH_BATTERY) {

            if (mGpsInternal == MIDDLE_GPS_INTERVAL) {
                return;
            }

            CNLog.i(MODULE_NAME, "onReceive", "set gps internal = middle---level");

            LocationManager.getInstance(Config.sContext).setInterval(MIDDLE_GPS_INTERVAL);
            mGpsInternal = MIDDLE_GPS_INTERVAL;

        } else {

            if (mGpsInternal == HIGH_GPS_INTERVAL) {
                return;
            }

            CNLog.i(MODULE_NAME, "onReceive", "set gps internal = high---level");

            LocationManager.getInstance(Config.sContext).setInterval(HIGH_GPS_INTERVAL);
            mGpsInternal = HIGH_GPS_INTERVAL;
        }
    }

    /**
     * Returns the local time as hhmm in one int, e.g. 14:05 gives 14 * 100 + 5 = 1405, so plain
     * integer comparison orders times of day.
     */
    private static int getCalendar() {

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        int time = hour * 100 + minute;

        return time;
    }
}
