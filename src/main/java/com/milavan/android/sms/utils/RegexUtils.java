package com.milavan.android.sms.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mobile numbers: checking a typed number, and finding the numbers in a text (speech turned to
 * text). A mobile number is 11 digits, 1 then 3 to 9, as the handover module's StringUtil has it.
 */
public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /** A mobile number not inside a longer run of digits. */
    private static final Pattern MOBILE_IN_TEXT = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    public static boolean checkPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    /** The mobile numbers in the text, in order, with where each one ends. */
    public static List<RegexResult> queryPhoneNumber(String text) {
        List<RegexResult> results = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return results;
        }
        Matcher m = MOBILE_IN_TEXT.matcher(text);
        while (m.find()) {
            results.add(new RegexResult(m.group(), m.end()));
        }
        return results;
    }

    public static class RegexResult {
        private final String vaule;
        private final int end;

        RegexResult(String vaule, int end) {
            this.vaule = vaule;
            this.end = end;
        }

        public String getVaule() {
            return vaule;
        }

        /** The offset just after the number. */
        public int getEnd() {
            return end;
        }
    }
}
