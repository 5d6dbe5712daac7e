/*
 * Checks whether the GPS location provider is enabled, and opens the system location settings
 * screen from either a Fragment or an Activity.
 */
package com.brinovia.android.idreader.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class GPSManager {
    public GPSManager() {
    }

    /**
     * Any Throwable, such as a missing location service, is reported as GPS off rather than
     * thrown.
     */
    public static boolean isOpenGPS(Context context) {
        try {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Nothing is returned here; check isOpenGPS again when onActivityResult receives requestCode.
     */
    public static void openGPS(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openGPS(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }
}
