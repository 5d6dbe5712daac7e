package com.milavan.android.sms.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号校验与提取.
 */
public class RegexUtils {

    /** an 11-digit mainland mobile number: 1, then 3 to 9, then nine digits */
    private static final String MOBILE = "1[3-9]\\d{9}";

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^" + MOBILE + "$");

    /** a mobile number inside text, not part of a longer run of digits */
    private static final Pattern MOBILE_IN_TEXT = Pattern.compile("(?<!\\d)" + MOBILE + "(?!\\d)");

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }

    /**
     * Every mobile number in the text, in order, with where it starts and ends (end exclusive).
     */
    public static List<RegexResult> queryPhoneNumber(String text) {
        List<RegexResult> results = new ArrayList<>();
        if (text == null) {
            return results;
        }
        Matcher matcher = MOBILE_IN_TEXT.matcher(text);
        while (matcher.find()) {
            results.add(new RegexResult(matcher.start(), matcher.end(), matcher.group()));
        }
        return results;
    }

    public static class RegexResult {
        private final int start;
        private final int end;
        private final String vaule;

        public RegexResult(int start, int end, String vaule) {
            this.start = start;
            this.end = end;
            this.vaule = vaule;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getVaule() {
            return vaule;
        }
    }
}
