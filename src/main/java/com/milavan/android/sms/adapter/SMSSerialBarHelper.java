package com.milavan.android.sms.adapter;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 短信取件码编号栏辅助类: the serial bar numbers receivers as "group-order", e.g. "14-3"; a group of
 * none gives the order alone.
 */
public class SMSSerialBarHelper {

    /** 0 decrease, 1 increase, 2 unchanged: how the order steps after each added receiver */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    /** the group that numbers by order alone (shown as 无) */
    public static final String GROUP_NONE = "无";

    public static final int MIN_ORDER = 1;
    public static final int MAX_ORDER = 9999;

    /** the choices of the group picker: none, then the days of a month */
    public static final String[] GROUPS = new String[32];

    static {
        GROUPS[0] = GROUP_NONE;
        for (int i = 1; i < GROUPS.length; i++) {
            GROUPS[i] = String.valueOf(i);
        }
    }

    public static boolean isGroupNone(String group) {
        return TextUtils.isEmpty(group) || GROUP_NONE.equals(group);
    }

    public static boolean isGroupValid(String group) {
        if (isGroupNone(group)) {
            return false;
        }
        for (String g : GROUPS) {
            if (g.equals(group)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOrderValid(int order) {
        return order >= MIN_ORDER && order <= MAX_ORDER;
    }

    public static String generateSerialDisplay(String group, int order) {
        return isGroupNone(group) ? String.valueOf(order) : group + "-" + order;
    }

    /** 138****5678 */
    public static String obscurePhone(String phone) {
        return StringUtils.getDisplayPhoneNumber(phone);
    }

    /** speaks the typed digit */
    public static void play(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TtsEngine.instance().playTextImmediately(text);
    }

    /**
     * 扫描结果: state 0 added, 1 no item, 2 no bill number, 3 no phone, 4 invalid phone, 5 a repeat,
     * with the group and order the receiver got (or already had).
     */
    public static class SerialSmsResult {
        public int state;
        public String group;
        public int order;

        public SerialSmsResult(int state) {
            this.state = state;
        }
    }
}
