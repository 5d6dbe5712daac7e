// Stands in for the Weex SDK's WXViewUtils: converts device pixels to Weex's 750-wide units.
package com.taobao.weex.utils;

import android.content.res.Resources;

import com.taobao.weex.WXEnvironment;

public class WXViewUtils {

    public static float getWebPxByWidth(float pxValue) {
        return getWebPxByWidth(pxValue, WXEnvironment.sDefaultWidth);
    }

    public static float getWebPxByWidth(float pxValue, int viewport) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (screenWidth <= 0) {
            return pxValue;
        }
        return pxValue * viewport / screenWidth;
    }
}
