/*
 * Static string helpers: emptiness and containment checks, joining, regex checks for decimal
 * numbers and phone numbers, span styling of keywords in a TextView, trimmed resource string
 * lookup, tail masking and ASCII character class tests. Null handling differs by method: isEmpty,
 * isBlank and both contains overloads return a result for null, while join, isPhoneNumber and the
 * getString overloads need non-null arguments.
 */
package com.milavan.y2.android.y2library.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 字符串判断方法类
 */

public class StringUtil {

    public static boolean isEmpty(String input) {
        if (TextUtils.isEmpty(input)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for null, for "", and for strings made only of Character.isWhitespace characters: "
     * \t\n" is blank, " a " is not.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int length = s.length();
        if (length == 0) {
            return true;
        } else {
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean contains(String s, String substr) {
        if (s == null || substr == null) {
            return false;
        }
        return s.contains(substr);
    }

    public static boolean contains(String[] list, String s) {
        if (list == null || s == null) {
            return false;
        }

        for (String needle : list) {
            // Calling equals on s means null entries in the list simply do not match.
            if (s.equals(needle)) {
                return true;
            }
        }

        return false;
    }

    public static String join(Collection collection,String delimiter) {
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        // The delimiter goes only between elements: [a, b, c] with "," gives "a,b,c", and an empty
        // collection gives "". toString is called on each element, so elements must be non-null.
        for (Object o : collection) {
            if (!first) {
                buffer.append(delimiter);
            }
            buffer.append(o.toString());
            first = false;
        }
        return  buffer.toString();
    }
    /**
     * 是否数字
     * @param str
     * @return
     */
    public static boolean isDecimalNumber(String str) {
        if (str == null || str.trim().equals(("")))
            return false;
        // Accepts an optional sign, then digits with an optional fractional part or a leading dot,
        // then an optional exponent. "-1.5e3", ".5" and "5." match; "1e" and "." do not. The match
        // runs on the untrimmed string, so " 12" fails even though the blank check trimmed it.
        return Pattern.compile("([+-])?(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))((e|E)([+-])?[0-9]+)?")
                .matcher(str).matches();
    }

    /**
     * 是否手机号
     * @param phoneStr
     * @return
     */
    public static boolean isPhoneNumber(String phoneStr) {
        // Eleven digits in total: a leading 1, a second digit from 3 to 9, then nine more. The
        // anchors require the whole string to match.
        String reg = "^1(3|4|5|6|7|8|9)\\d{9}$";
        return Pattern.matches(reg, phoneStr);
    }

    /**
     * 高亮textView的sourceString中的某些字段，keyWords为要高亮的字符串List
     * @param context
     * @param textView
     * @param KeyWordsColor
     * @param sourceString
     * @param keyWords
     */
    public static void highNightWords(Context context, TextView textView, int KeyWordsColor, String sourceString, String... keyWords) {
        if (sourceString == null) {
            sourceString = "";
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sourceString);
        if (keyWords != null) {
            for (String keyWord : keyWords) {
                if (!TextUtils.isEmpty(keyWord) && sourceString.contains(keyWord)) {
                    // KeyWordsColor is a color resource id resolved through getResources, not a
                    // color value.
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(KeyWordsColor));
                    // indexOf finds only the first occurrence: in "abab", the keyword "ab" is
                    // colored at positions 0 to 2 only.
                    int start = sourceString.indexOf(keyWord);
                    int end = start + keyWord.length();
                    // EXCLUSIVE_INCLUSIVE makes text later inserted right after the keyword take
                    // on the span as well.
                    style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        textView.setText(style);
    }

    /**
     * 给textView的sourceString中的某些字段设置特定字号，keyWords为要修改的字符串List
     * @param textView
     * @param textSize
     * @param sourceString
     * @param keyWords
     */
    public static void resizeWords(TextView textView, int textSize, String sourceString, String... keyWords) {
        if (sourceString == null) {
            sourceString = "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(sourceString);
        if (keyWords != null) {
            for (String keyWord : keyWords) {
                if (!TextUtils.isEmpty(keyWord) && sourceString.contains(keyWord)) {
                    // false means textSize is in pixels, not dip. As in highNightWords, only the
                    // first occurrence of each keyword is changed.
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize, false);
                    int start = sourceString.indexOf(keyWord);
                    int end = start + keyWord.length();
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        textView.setText(builder);
    }

    /**
     * 获取字符串
     *
     * @param module
     * @param resId
     * @return
     */
    public static String getString(Application module, @StringRes int resId) {
        // Leading and trailing whitespace of the resource text is trimmed.
        return module.getString(resId).trim();
    }

    /**
     * 获取字符串
     *
     * @param module
     * @param resId
     * @param formatArgs
     * @return
     */
    public static String getString(Application module, @StringRes int resId, Object... formatArgs) {
        // Formatting happens before the trim, so whitespace that an argument puts at either end is
        // removed too.
        return String.format(module.getString(resId), formatArgs).trim();
    }

    /**
     * 从尾部获取子字符串
     * @param s
     * @param number
     * @return
     */
    public static String getSubStringFromTail(String s, int number) {
        // Keeps the last number characters behind one asterisk: "abcdefgh" with 4 gives "*efgh". A
        // string no longer than number, including null, comes back unchanged.
        int length = s == null ? 0 : s.length();
        if (length <= number) {
            return s;
        } else {
            return "*" + s.substring(length - number, length);
        }
    }

    public static boolean isDigit (char c) {
        return '0' <= c && c <= '9';
    }

    public static boolean isLetterOrDigit(char c) {
        // ASCII ranges only, unlike Character.isLetterOrDigit, which also accepts non-Latin
        // letters and digits.
        if ('A' <= c && c <= 'Z' || 'a' <= c && c <= 'z' || '0' <= c && c <= '9') {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPhoneChar(char c) {
        // Digits plus '-', so every character of "010-1234" passes.
        if ('0' <= c && c <= '9' || '-' == c) {
            return true;
        } else {
            return false;
        }
    }
}
