/*
 * Turns dates, prices, decimals and phone numbers into display strings. formatDate compares a date
 * with the current clock through getOffectDay, getOffectHour and getOffectMinutes. Each of those
 * builds on the one before it by comparing calendar fields in the default time zone. formatDate
 * then picks a relative label, or a pattern rendered by getStringByFormat. Every method shown
 * creates its formatter per call, so no formatter instance is shared between callers.
 */
package com.milavan.android.sms.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FormatUtil {

    /**
     * The String overload of getStringByFormat expects its input to match this pattern; other
     * input fails to parse and yields null.
     */
    public final static String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public final static String DATE_FORMAT_MDHM = "MM-dd HH:mm";

    /**
     * Inserted by formatPhoneNum in place of the middle four characters.
     */
    public static final String PHONE_NUM_PLACEHOLDER = "^_^";

    /**
     * 类型转换
     */
    public static synchronized String convertToDateAndTime(Date date) {
        // A new formatter per call; it gives month-day hour:minute in the default locale and zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MDHM);
        return sdf.format(date);
    }

    public static synchronized String convertDoubleToString(double input) {
        // Always gives two decimals with DecimalFormat's default half-even rounding, e.g. 3.14159
        // becomes "3.14" and 2 becomes "2.00".
        return new DecimalFormat("0.00").format(input);
    }

    /**
     * 将时间格式化为相对当前时间的描述，出错时返回空串
     *
     * @param date 时间
     * @return 格式化后的描述
     */
    public static String formatDate(Date date) {
        // A null date gives an empty string instead of an exception.
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        try {
            last.setTime(date);
            now.setTime(new Date());
            // Positive means the date lies on an earlier calendar day than now; negative means a
            // later one.
            int offectDay = getOffectDay(now.getTimeInMillis(), last.getTimeInMillis());
            if (offectDay == 0) {
                int offectHour = getOffectHour(now.getTimeInMillis(), last.getTimeInMillis());
                // Hour and minute offsets are differences of clock fields, not elapsed time. At
                // 10:05, a date at 09:58 has an hour offset of 1 and shows as "今天09:58". A date at
                // 10:02 has offset 0, falls through to the minute check and gives "3分钟前".
                if (offectHour != 0) {
                    return "今天" + getStringByFormat(date, "HH:mm");
                }
                int offectMinutes = getOffectMinutes(now.getTimeInMillis(), last.getTimeInMillis());
                if (offectMinutes > 0) {
                    return offectMinutes + "分钟前";
                } else if (offectMinutes < 0) {
                    return Math.abs(offectMinutes) + "分钟后";
                }
                // Same hour and same minute of today.
                return "刚刚";
            } else if (offectDay > 0) {
                if (offectDay == 1) {
                    return "昨天" + getStringByFormat(date, "HH:mm");
                }
                // Two or more days back, or two or more days ahead in the branch below, drops the
                // relative word and shows month and day.
                return getStringByFormat(date, "MM-dd HH:mm");
            } else {
                if (offectDay == -1) {
                    return "明天" + getStringByFormat(date, "HH:mm");
                }
                return getStringByFormat(date, "MM-dd HH:mm");
            }
        } catch (Exception ex) {
        }
        // Reached only when something inside the try block threw.
        return "";
    }

    /**
     * 替换特殊手机号
     */
    public static String formatPhoneNum(String phoneNum) {
        // Only 11-character strings are masked; null and other lengths come back unchanged.
        if (phoneNum != null && 11 == phoneNum.length()) {
            String phoneHead = phoneNum.substring(0, 3);
            // Keeps the last four characters, so "abcdefghijk" becomes "abc^_^hijk".
            String phoneTail = phoneNum.substring(7);
            return phoneHead + PHONE_NUM_PLACEHOLDER + phoneTail;
        }

        return phoneNum;
    }

    public static String formatPrice2Yuan(long price) {
        DecimalFormat df = new DecimalFormat("#.##");
        // The price is in hundredths; "#.##" drops trailing zeros, so 1250 gives "12.5", 100 gives
        // "1" and 1999 gives "19.99".
        return df.format(price / 100.0);
    }

    /**
     * 计算2个时间间隔的 天
     */
    public static int getOffectDay(long fristTime, long secondTime) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(fristTime);
        Calendar cd2 = Calendar.getInstance();
        cd2.setTimeInMillis(secondTime);
        int year = cd.get(Calendar.YEAR);
        int year_second = cd2.get(Calendar.YEAR);
        int day = cd.get(Calendar.DAY_OF_YEAR);
        int day_second = cd2.get(Calendar.DAY_OF_YEAR);
        // The year difference decides whether the other year's length is added or subtracted.
        int minValue = year - year_second;
        int maxDay = 0;
        if (minValue > 0) {
            // Example: the first time on day 2 of a year and the second on day 365 of a preceding
            // 365-day year gives 2 - 365 + 365 = 2.
            maxDay = cd2.getActualMaximum(Calendar.DAY_OF_YEAR);
            return day - day_second + maxDay;
        } else if (minValue < 0) {
            maxDay = cd.getActualMaximum(Calendar.DAY_OF_YEAR);
            return day - day_second - maxDay;
        } else {
            // Same year: a plain difference of day-of-year values.
            return day - day_second;
        }
    }

    /**
     * 计算2个时间间隔的 小时
     */
    public static int getOffectHour(long fristTime, long secondTime) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(fristTime);
        Calendar cd2 = Calendar.getInstance();
        cd2.setTimeInMillis(secondTime);
        int hour = cd.get(Calendar.HOUR_OF_DAY);
        int hour_second = cd2.get(Calendar.HOUR_OF_DAY);
        // Each day of offset adds 24 hours on top of the hour-of-day difference.
        return hour - hour_second + getOffectDay(fristTime, secondTime) * 24;
    }

    /**
     * 计算2个时间间隔的分钟
     */
    public static int getOffectMinutes(long fristTime, long secondTime) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(fristTime);
        Calendar cd2 = Calendar.getInstance();
        cd2.setTimeInMillis(secondTime);
        int minute = cd.get(Calendar.MINUTE);
        int minute_second = cd2.get(Calendar.MINUTE);
        // Builds on the hour offset, so the full chain runs days to hours to minutes.
        return minute - minute_second + getOffectHour(fristTime, secondTime) * 60;
    }

    public static String getStringByFormat(String date, String format) {
        String dateString = null;
        try {
            Calendar sourceCalendar = new GregorianCalendar();
            // Parses against the full date-time pattern, then reformats with the requested one; a
            // time part of "14:30:00" with format "HH:mm" yields "14:30".
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_YMDHMS);
            Date sourceTime = formatter.parse(date);
            sourceCalendar.setTime(sourceTime);
            SimpleDateFormat sF = new SimpleDateFormat(format);
            dateString = sF.format(sourceCalendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when parsing or formatting failed; the stack trace is only printed.
        return dateString;
    }

    /**
     * 按照指定格式
     *
     * @param d           时间
     * @param DATE_FORMAT 传入的时间格式
     * @return 返回format后的String
     */
    public static String getStringByFormat(Date d, String DATE_FORMAT) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String rtn = null;
        try {
            rtn = formatter.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null if formatting threw, for instance on a null date.
        return rtn;
    }
}
