/*
 * Builds Intents for the caller to start: one places a phone call, the other opens the system
 * location settings.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * @ClassName: IntentUtil
 * @Description: intent 工具类
 */
public class IntentUtil {

    private static final String TAG = "IntentUtil";

    public static Intent callPhone(String phoneNumber) {
        // ACTION_CALL dials immediately, and starting it requires the CALL_PHONE permission.
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
    }

    public static Intent openLocationSetting() {
         Intent intent = new Intent();
         intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
         // NEW_TASK allows starting from a non-Activity Context.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         return intent;
    }




}
