/*
 * Reports whether the device location setting is on by reading secure settings through the
 * Context's ContentResolver.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * @Description: 手机定位工具
 */

public class LocationUtil {

	private static final String TAG = "LocationUtil";
    /**
     * 判断手机是否打开定位
    * @Title: isLocationEnabled
    * @param context
    * @return boolean
     */
	public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        // From KitKat on, LOCATION_MODE is read, and any mode other than LOCATION_MODE_OFF counts
        // as on; a missing setting is logged and treated as off. Earlier versions read the
        // allowed-providers string, and any non-empty value counts as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                LogUtil.i(TAG, "failed", e);
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
