/*
 * Two independent static helpers: one paints the status bar, the other picks dark or light icons
 * from the colour's brightness.
 */
package com.milavan.y2.android.y2library.component.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar, and switches its icons to dark on a light bar.
 */
public class StatusBar {

    public static void setStatusBarColor(Activity activity, int color) {
        // Below Android 5.0 the call does nothing, since window.setStatusBarColor first appears
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window paints the bar in the given colour only when it draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Dark icons when the bar colour is light, light icons otherwise.
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        // The light-status-bar flag exists from Android 6.0; earlier versions are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Starts from the current flags, so only the icon bit changes.
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness scaled to 0..1. White gives 1.0, so the icons turn dark; pure
            // red (255, 0, 0) gives 0.299, so they stay light.
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            if (luminance > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
