// Stands in for the Weex SDK's WXUtils: lenient conversion of JS values, and the clock.
package com.taobao.weex.utils;

import android.os.SystemClock;

public class WXUtils {

    /**
     * Gives uptime milliseconds here; the SDK adds a fixed offset to uptime so that its result is
     * Unix time.
     */
    public static long getFixUnixTime() {
        return SystemClock.uptimeMillis();
    }

    public static String getString(Object value, String df) {
        if (value == null) {
            return df;
        }
        return value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return df;
    }

    public static Integer getInteger(Object value, Integer df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            String s = value.toString().trim();
            if (s.endsWith("px")) {
                s = s.substring(0, s.length() - 2);
            }
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }
}
