/*
 * Returns the status bar height in pixels, reading the platform's internal dimension resource via
 * reflection.
 */
package com.milavan.octopussdk.util;

import android.content.Context;

import java.lang.reflect.Field;

public class StatusBarUtils {

    /**
     * On any reflection failure this falls back to 25dp; for example, a density of 2.0 gives 50
     * px.
     */
    public static int getHeight(Context context) {
        int resourceId;
        try {
            Class<?> r = Class.forName("com.android.internal.R$dimen");
            Object obj = r.newInstance();
            Field field = r.getField("status_bar_height");
            // The field holds a resource id, which is then resolved in pixels against this
            // context's resources.
            resourceId = Integer.parseInt(field.get(obj).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return getDefaultHeight(context);
        } catch (Throwable t) {
            return getDefaultHeight(context);
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    // 25dp fallback when the system dimension cannot be resolved
    private static int getDefaultHeight(Context context) {
        return Math.round(25 * context.getResources().getDisplayMetrics().density);
    }
}
