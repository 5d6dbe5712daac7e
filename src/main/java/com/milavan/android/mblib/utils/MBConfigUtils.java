package com.milavan.android.mblib.utils;

import com.milavan.android.mblib.biz.time.MBTimeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MBConfigUtils {

    /**
     * Whether now lies between start and end ("yyyy-MM-dd HH:mm:ss", both included); false for
     * a missing or unreadable bound.
     */
    public static boolean isNowTimeValid(String start, String end) {
        if (start == null || end == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long now = MBTimeManager.currentTimeMillis();
            return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
