/*
 * Formats epoch milliseconds into strings through the shared SimpleDateFormat constants, and
 * parses strings back into milliseconds, returning 0 when parsing fails. The convenience getters
 * all lead to getTime(long, SimpleDateFormat), with System.currentTimeMillis() as the source of
 * the current time. isCurrentInTimeScope uses android.text.format.Time to test whether now lies
 * inside a daily hour:minute window, including a window that wraps past midnight.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static final SimpleDateFormat DEFAULT_TIME_FORMAT = new SimpleDateFormat(
        "HH:mm:ss");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    public static String getTime(long time, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Builds a new formatter from the pattern on every call; a string that does not match prints
     * the stack trace and returns 0.
     */
    public static long stringToLong(String str, String formatString) {
        long lTime = 0;
        DateFormat df = new SimpleDateFormat(formatString);
        try {
            Date d = df.parse(str);
            lTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTime;
    }

    public static long stringToLong(String str, DateFormat formatString) {
        long lTime = 0;
        try {
            Date d = formatString.parse(str);
            lTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * Treats str as a clock time on today's date. "08:30" becomes "<today> 08:30" and is parsed
     * with yyyy-MM-dd HH:mm in the default time zone. Empty input or a parse failure returns 0.
     */
    public static long stringToLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String newStrTimes = getCurrentTimeInString(DATE_FORMAT_DATE) + " " + str;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // Accepts a full-width colon, so "08：30" parses the same as "08:30".
        String _str = newStrTimes.replace("：", ":");
        Date date;
        try {
            date = format.parse(_str);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return 0;
        }
        return date.getTime();
    }

    public static String getSimpleTime() {
        return getTime(getCurrentTimeInLong(), DEFAULT_TIME_FORMAT);
    }

    public static String getTime(long time) {
        return getTime(time, DEFAULT_DATE_FORMAT);
    }

    public static String getTimehhmmss(long time) {
        return getTime(time, DEFAULT_TIME_FORMAT);
    }

    /**
     * 得到当前的系统时间long
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 得到当前的系统时间String
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * Date.parse reads the string with its lenient rules, and only the four-digit year is
     * returned, in the default time zone.
     */
    public static String getYearFromString(String dateStr) {
        Date date = new Date();
        date = new Date(Date.parse(dateStr)); //判断一下日期字符串的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(date);
    }

    // 判断当前时间是否在[开始时间, 结束时间]区间，支持跨日
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // Equal or reversed bounds are treated as a window that wraps past midnight. Start and end
        // keep today's date and the current seconds, with only hour and minute replaced. For
        // 22:00–06:00 at 23:00, the range from yesterday 22:00 to today 06:00 excludes now, but
        // the today-22:00 check below sets true. At 05:00 the first test already gives true.
        if (!startTime.before(endTime)) {
            // 构造跨日的情况,构造跨日时刻先判断是否在起始时间之前或者结束时间之后
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !(now.before(startTime) || now.after(endTime));

            Time startTimeInAnotherDay = new Time();
            startTimeInAnotherDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInAnotherDay)) {
                // 现在时刻已到当日的开始时间之后，属于区间内
                result = true;
            }
        } else {
            result = !(now.before(startTime) || now.after(endTime));
        }
        return result;
    }
}
