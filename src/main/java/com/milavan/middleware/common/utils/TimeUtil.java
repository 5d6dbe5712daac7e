package com.milavan.middleware.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time on the server's clock: the difference to the device's clock is set once the server's time
 * is known.
 */
public class TimeUtil {

    private static volatile long sTimeDiff = 0;

    /**
     * @param timeDiff server time minus device time, in ms
     */
    public static void setTimeDiff(long timeDiff) {
        sTimeDiff = timeDiff;
    }

    public static long getSystemTimeStamp() {
        return System.currentTimeMillis();
    }

    public static long getServerTimeStamp() {
        return System.currentTimeMillis() + sTimeDiff;
    }

    public static String getFormated(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * e.g. 03月08日
     */
    public static String getMonthDay(Date date) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * e.g. 2018年03月08日
     */
    public static String getYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * e.g. 09:05
     */
    public static String getHourMinute(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }
}
