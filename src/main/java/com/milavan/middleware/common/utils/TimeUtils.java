/*
 * Formats the current time as text with shared SimpleDateFormat instances, defaulting to the
 * pattern yyyy-MM-dd HH:mm:ss.
 */
package com.milavan.middleware.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Every formatter here uses Locale.CHINA and the device's default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMATTER_yyyyMMddHHmmSS = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMATTER_yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMATTER_yyyyMM = new SimpleDateFormat("yyyyMM", Locale.CHINA);

    public static String getCurrentTimeInString() {
        return getCurrentTimeInString(DEFAULT_DATE_FORMAT);
    }

    /**
     * Formats the moment of the call with the given formatter; DATE_FORMATTER_yyyyMM, for example,
     * gives six digits of year then month.
     */
    public static String getCurrentTimeInString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
