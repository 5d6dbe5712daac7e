package com.milavan.android.cnwhapp.base.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The screen brightness as a percentage: read from the system setting (0 to 255), set on the
 * window of the calling activity.
 */
public class ScreenManagerUtils {

    private static final int MAX_BRIGHTNESS = 255;

    /** 0 to 100; the window's own brightness when the activity has set one */
    public static int getScreenBrightnessByPer(Context context) {
        if (context instanceof Activity) {
            float window = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (window >= 0) {
                return Math.round(window * 100);
            }
        }
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS / 2);
        return value * 100 / MAX_BRIGHTNESS;
    }

    /** percent is kept within 1 to 100; only an activity's window can take it */
    public static void setScreenBrightnessByPer(Context context, int percent) {
        if (!(context instanceof Activity)) {
            return;
        }
        percent = Math.max(1, Math.min(100, percent));
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.screenBrightness = percent / 100f;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
