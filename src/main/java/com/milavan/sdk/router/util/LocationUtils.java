package com.milavan.sdk.router.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;

/**
 * The position sent with the route-table request.
 */
public class LocationUtils {

    private static final String PREFS = "router_location";
    private static final String KEY_LAST = "last_location";

    /**
     * The last fix of the location service, or null; a fix found is also kept as the cached last
     * location.
     */
    public static SimpleLocation getLatestLocation(Context context) {
        SimpleLocation location = Locus.getLastLocation(context);
        if (location != null && context != null) {
            prefs(context).edit()
                    .putString(KEY_LAST, location.getLatitude() + "," + location.getLongitude())
                    .apply();
        }
        return location;
    }

    /**
     * "latitude,longitude" of the last fix kept, or "" when there is none.
     */
    public static String getCachedLastLocation(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY_LAST, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
