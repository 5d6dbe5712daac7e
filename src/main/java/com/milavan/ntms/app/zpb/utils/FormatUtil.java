/*
 * Converts between epoch milliseconds, Date objects and display strings for times, prices and
 * phone numbers. The two shared static formatters are used only inside synchronized methods; the
 * other methods build their formatters locally or delegate to DvDateUtils. Booking slots go both
 * ways: formatBookDate(String, String) checks a y-M-d date and an H:m-H:m range with the regex
 * methods and turns them into start and end milliseconds, and formatBookDate(long, long) turns
 * such a pair back into two strings. Parse errors are caught and give -1, null or an empty string
 * instead of an exception.
 */
package com.milavan.ntms.app.zpb.utils;

import android.text.TextUtils;

import com.quavanex.framework.util.DvDateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化工具类
 */

public class FormatUtil {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static final String PHONE_NUM_PLACEHOLDER = "^_^";

    /**
     * synchronized because the static SimpleDateFormat keeps mutable state while it formats. The
     * class lock serialises every caller.
     */
    public synchronized static String convertToDateAndTime(Date date) {
        return dateFormat.format(date);
    }

    /**
     * The same class lock guards the shared DecimalFormat. Output always has two decimals, e.g.
     * 3.5 gives "3.50".
     */
    public synchronized static String convertDoubleToString(double value) {
        return decimalFormat.format(value);
    }

    /**
     * Expects whitespace-separated "y-M-d H:m:s" text; tokens after the time are ignored. The
     * month is decremented because Calendar months start at 0, and milliseconds are zeroed so that
     * equal inputs give equal results. Returns -1 for null, fewer than two tokens, fewer than
     * three date or time parts, or a non-numeric part, whose NumberFormatException is caught.
     */
    public static long convertDateTimeStr2Ts(String dateTimeStr) {
        long result = -1;
        try {
            if (dateTimeStr != null) {
                String[] split = dateTimeStr.split("\\s+");
                if (split.length >= 2) {
                    String dateStr = split[0];
                    String timeStr = split[1];
                    if (dateStr != null && timeStr != null) {
                        String[] dateSplit = dateStr.split("-");
                        String[] timeSplit = timeStr.split(":");

                        if (dateSplit.length >= 3 && timeSplit.length >= 3) {
                            Calendar c = Calendar.getInstance();
                            c.set(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]) - 1,
                                Integer.parseInt(dateSplit[2]), Integer.parseInt(timeSplit[0]),
                                Integer.parseInt(timeSplit[1]), Integer.parseInt(timeSplit[2]));
                            c.set(Calendar.MILLISECOND, 0);
                            result = c.getTimeInMillis();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 格式化倒计时
     * 
     * @param remainTime 剩余毫秒数
     * @return [HH:]mm:ss，例如 01:30
     */
    public static String formatRemainTime(long remainTime) {
        // Works in whole seconds; zero or a negative value leaves every part at 0 and gives
        // "00:00". Hours appear only when non-zero. For example, 5,400,000 ms is 5400 s, giving
        // hour 1, min 30, sec 0 and "01:30:00", while 90,000 ms gives "01:30".
        StringBuilder sb = new StringBuilder();
        long s = remainTime / 1000;
        long hour = 0;
        long min = 0;
        long sec = 0;

        if (s > 0) {
            hour = s / 3600;
            min = (s - hour * 3600) / 60;
            sec = (s - hour * 3600 - min * 60);
        }
        boolean isAppend = false;
        if (hour > 0) {
            isAppend = true;
            if (hour <= 9) {
                sb.append("0");
            }
            sb.append(hour);
        }
        if (min >= 0) {
            if (isAppend) {
                sb.append(":");
            }
            if (min <= 9) {
                sb.append("0");
            }
            sb.append(min);
        }
        if (sec >= 0) {
            sb.append(":");

            if (sec <= 9) {
                sb.append("0");
            }
            sb.append(sec);
        }
        return sb.toString();
    }

    /**
     * Wraps the three timestamps in Date objects; a zero or negative start still returns "" in the
     * overload below.
     */
    public static String formatAppointDate(long pickUpTimeStart, long pickUpTimeEnd,
        long dispatchTime) {

        Date timeStart = new Date(pickUpTimeStart);
        Date timeEnd = new Date(pickUpTimeEnd);
        return formatAppointDate(timeStart, timeEnd, new Date(dispatchTime));
    }

    public static String formatAppointDate(Date timeStart, Date timeEnd, Date dispatchTime) {
        if (timeStart == null || timeEnd == null || dispatchTime == null) {
            return "";
        }

        long start = timeStart.getTime();
        if (start <= 0) {
            //如果预约时间开始时间戳无效，返回空
            return "";
        }
        String timeStartString = DvDateUtils.getStringByFormat(timeStart, "MM-dd");
        String timeString;
        // A non-positive end means no range, so only the start clock time is shown, e.g. "09:00";
        // otherwise the text is "09:00-11:30".
        if (timeEnd.getTime() <= 0) {
            timeString = DvDateUtils.getStringByFormat(timeStart, "HH:mm");
        } else {
            timeString = DvDateUtils.getStringByFormat(timeStart, "HH:mm") + "-"
                + DvDateUtils.getStringByFormat(timeEnd, "HH:mm");
        }

        try {
            // The prefix depends on the day offset that DvDateUtils.getOffectDay reports between
            // dispatch time and start. 0 shows only the time, -1 prefixes "明日 ", and any other
            // offset prefixes the start's MM-dd. An exception here returns "".
            int startDay = DvDateUtils.getOffectDay(dispatchTime.getTime(), timeStart.getTime());
            String finalTime;
            if (startDay > 0) {
                finalTime = timeStartString + " " + timeString;
            } else if (startDay == 0) {
                finalTime = "" + timeString;
            } else {
                if (startDay == -1) {
                    finalTime = "明日 " + timeString;
                } else {
                    finalTime = timeStartString + " " + timeString;
                }
            }
            return finalTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param date
     * @return 今天13:14   3分钟前   刚刚   昨天13:14   明天13:14   11-01 13:14
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        try {
            calendarDate.setTime(date);
            calendarNow.setTime(new Date());

            //            为当天(24小时)时间，不显示日期
            int startDay = DvDateUtils.getOffectDay(calendarNow.getTimeInMillis(),
                calendarDate.getTimeInMillis());

            if (startDay == 0) {
                int startHour = DvDateUtils.getOffectHour(calendarNow.getTimeInMillis(),
                    calendarDate.getTimeInMillis());
                // Both non-zero hour offsets give the same "今天HH:mm" text; only an hour offset of
                // 0 goes on to minutes.
                if (startHour > 0) {
                    //超1小时前,今天 13:14
                    return "今天" + DvDateUtils.getStringByFormat(date, "HH:mm");
                } else if (startHour < 0) {
                    //超1小时后,今天 13:14
                    return "今天" + DvDateUtils.getStringByFormat(date, "HH:mm");
                } else {
                    if (startHour == 0) {
                        int minutes = DvDateUtils.getOffectMinutes(calendarNow.getTimeInMillis(),
                            calendarDate.getTimeInMillis());
                        // Minute offsets: 3 gives "3分钟前", -3 gives "3分钟后" through Math.abs, and 0
                        // gives "刚刚".
                        if (minutes > 0) {
                            //                            3分钟前
                            return minutes + "分钟前";
                        } else if (minutes < 0) {
                            //                            3分钟后
                            return Math.abs(minutes) + "分钟后";
                        } else {
                            //                            刚刚
                            return "刚刚";
                        }
                    }
                }

            } else if (startDay > 0) {
                // Offset 1 shows "昨天HH:mm" and larger offsets show "MM-dd HH:mm". Offset -1 shows
                // "明天HH:mm", and other negative offsets show the full MM-dd form.
                if (startDay == 1) {
                    //                    昨天 12:05
                    return "昨天" + DvDateUtils.getStringByFormat(date, "HH:mm");
                } else {
                    //                    11-01 13:14
                    return DvDateUtils.getStringByFormat(date, "MM-dd HH:mm");
                }
            } else {
                if (startDay == -1) {
                    return "明天" + DvDateUtils.getStringByFormat(date, "HH:mm");
                }
                return DvDateUtils.getStringByFormat(date, "MM-dd HH:mm");
            }

            return DvDateUtils.getStringByFormat(date, "MM-dd HH:mm");
        } catch (Exception e) {
        }

        // An exception from the helpers is swallowed and ends here as an empty string.
        return "";
    }

    public static String formatPhoneNum(String phoneNum) {
        // Masks the middle four characters of an 11-character string: "abcdefghijk" becomes
        // "abc^_^hijk". null or any other length is returned unchanged.
        if (phoneNum != null && 11 == phoneNum.length()) {
            return phoneNum.substring(0, 3) + PHONE_NUM_PLACEHOLDER + phoneNum.substring(7);
        }
        return phoneNum;
    }

    /**
     * 格式化金额
     * @param money
     * @return
     */
    public static String formatPrice2Yuan(long money) {
        // Input is in cents. "#.##" drops trailing zeros, so 12345 gives "123.45", 1250 gives
        // "12.5" and 1200 gives "12".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        double yuan = money / 100.0;
        return decimalFormat.format(yuan);
    }

    public static boolean isBookDateValid(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // 日期格式 yyyy-MM-dd
        String patternString = "[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(date);
        // matches() needs the whole string to fit the pattern, so a trailing character fails. Only
        // the digit counts are checked here.
        return matcher.matches();
    }

    public static boolean isBookTimeValid(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // 时间格式 14:54-18:58
        String patternString = "[0-9]{1,2}:[0-9]{1,2}-[0-9]{1,2}:[0-9]{1,2}";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(time);
        // Needs the whole string to be start-end, each with one- or two-digit hour and minute,
        // e.g. "14:54-18:58".
        return matcher.matches();
    }

    public static long[] formatBookDate(String bookDate, String bookTime) {
        if (TextUtils.isEmpty(bookDate) || TextUtils.isEmpty(bookTime)) {
            return null;
        }
        boolean isDateValid = isBookDateValid(bookDate);
        boolean isTimeValid = isBookTimeValid(bookTime);
        if (!isDateValid || !isTimeValid) {
            return null;
        }
        try {
            String[] dates = bookDate.split("-");
            String[] times = bookTime.split("-");
            String[] temp1 = times[0].split(":");
            String[] temp2 = times[1].split(":");

            // Start and end share the booking date. Seconds and milliseconds are zeroed before
            // start is read, and those zeros carry over to end because only hour and minute change
            // after that. "14:54-18:58" gives 14:54:00.000 and 18:58:00.000 of that day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(dates[0]).intValue());
            calendar.set(Calendar.MONTH, Integer.valueOf(dates[1]) - 1);
            calendar.set(Calendar.DATE, Integer.valueOf(dates[2]).intValue());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(temp1[0]).intValue());
            calendar.set(Calendar.MINUTE, Integer.valueOf(temp1[1]).intValue());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long start = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(temp2[0]).intValue());
            calendar.set(Calendar.MINUTE, Integer.valueOf(temp2[1]).intValue());
            long end = calendar.getTimeInMillis();
            return new long[]{start, end};
        } catch (Exception e) {
            // Any parse failure returns null, the same as empty or pattern-failing input above.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将毫秒值formatBookDate成日期和时间
     * @param bookTimeStart
     * @param bookTimeEnd
     * @return [年-月-日，时:分-时:分]
     */
    public static String[] formatBookDate(long bookTimeStart, long bookTimeEnd) {
        if (bookTimeStart <= 0 || bookTimeEnd <= 0) {
            return null;
        }
        // The date comes from the start only. Calendar months are 0-based, hence month + 1. A
        // start at 9:05 and an end at 14:30 on day 3 of month index 0 in year Y give ["Y-01-03",
        // "09:05-14:30"].
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(bookTimeStart);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMin = calendar.get(Calendar.MINUTE);

        calendar.setTimeInMillis(bookTimeEnd);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMin = calendar.get(Calendar.MINUTE);

        DecimalFormat decimalFormat = new DecimalFormat("00");
        String dateTime = decimalFormat.format(startHour) + ":"
            + decimalFormat.format(startMin) + "-" + decimalFormat.format(endHour) + ":"
            + decimalFormat.format(endMin);
        String realMonth = decimalFormat.format(month + 1);
        String realDate = decimalFormat.format(date);
        String dateString = String.format("%d-%s-%s", year, realMonth, realDate);
        return new String[]{dateString, dateTime};
    }
}
