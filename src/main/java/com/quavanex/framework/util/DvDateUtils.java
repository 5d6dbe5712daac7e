package com.quavanex.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. The offsets count calendar units (days, hours, minutes on the clock), not elapsed
 * time: a positive offset means the second moment lies before the first.
 */
public class DvDateUtils {

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    public static String getStringByFormat(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Calendar days from date2 to date1: 1 when date2 is the day before date1, -1 the day after.
     */
    public static int getOffectDay(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);
        int days = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
        Calendar walk = (Calendar) (c1.before(c2) ? c1.clone() : c2.clone());
        int from = walk.get(Calendar.YEAR);
        int to = Math.max(c1.get(Calendar.YEAR), c2.get(Calendar.YEAR));
        int yearDays = 0;
        for (int y = from; y < to; y++) {
            walk.set(Calendar.YEAR, y);
            yearDays += walk.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return c1.get(Calendar.YEAR) >= c2.get(Calendar.YEAR) ? days + yearDays : days - yearDays;
    }

    /**
     * Clock hours from date2 to date1, counting the days between them.
     */
    public static int getOffectHour(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);
        return c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY) + getOffectDay(date1, date2) * 24;
    }

    /**
     * Clock minutes from date2 to date1, counting the hours between them.
     */
    public static int getOffectMinutes(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);
        return c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE) + getOffectHour(date1, date2) * 60;
    }
}
