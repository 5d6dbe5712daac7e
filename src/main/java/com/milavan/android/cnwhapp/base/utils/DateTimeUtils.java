package com.milavan.android.cnwhapp.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.android.cnwhapp.base.R;

import java.util.Calendar;

/**
 * The home screen's greeting by the time of day.
 */
public class DateTimeUtils {

    /**
     * 早上好 (before 9), 上午好 (before 12), 中午好 (before 14), 下午好 (before 18), 晚上好.
     */
    public static String getTimeGreeting(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int resId;
        if (hour < 9) {
            resId = R.string.base_greeting_early_morning;
        } else if (hour < 12) {
            resId = R.string.base_greeting_morning;
        } else if (hour < 14) {
            resId = R.string.base_greeting_noon;
        } else if (hour < 18) {
            resId = R.string.base_greeting_afternoon;
        } else {
            resId = R.string.base_greeting_evening;
        }
        return context.getString(resId);
    }

    /**
     * The greeting followed by the user's name (the greeting alone without a name).
     */
    public static String getNickVal(Context context, String name) {
        String greeting = getTimeGreeting(context);
        if (TextUtils.isEmpty(name)) {
            return greeting;
        }
        return greeting + context.getString(R.string.base_greeting_separator) + name;
    }
}
