package com.milavan.octopussdk.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Sets the window's screen brightness, brightness in 0..255 (clamped); it applies to this
     * activity's window only, not to the system setting.
     */
    public static void setLight(Activity activity, int brightness) {
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }
}
