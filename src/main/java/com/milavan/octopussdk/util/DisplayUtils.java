package com.milavan.octopussdk.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Sets the activity window's screen brightness, brightness in 0..255 (clamped); it applies to
     * this window only, not to the system setting. Rules call it from their worker thread, so the
     * window is changed on the activity's UI thread.
     */
    public static void setLight(final Activity activity, int brightness) {
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        final float value = brightness / 255.0f;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = value;
                window.setAttributes(lp);
            }
        });
    }
}
