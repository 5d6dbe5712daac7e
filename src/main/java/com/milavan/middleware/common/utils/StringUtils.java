/*
 * Static, independent string helpers for UI text. They cover blank and empty checks, first-letter
 * capitalisation, URL-encoding of non-ASCII text and extracting an anchor's inner text. They also
 * unescape entities, convert between full and half width, mask phone numbers, build bold
 * order-number markup and spell digits as Chinese numerals. Several of the converters hand back
 * null or empty input as it is.
 */
package com.milavan.middleware.common.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StringUtils
 */
public class StringUtils {

    /**
     * <p>Checks if a String is null, empty ("") or whitespace only.</p>
     * <p>
     * <pre>
     *  StringUtils.isBlank(null)      = true
     *  StringUtils.isBlank("")        = true
     *  StringUtils.isBlank("   ")     = true
     *  StringUtils.isBlank("bob")     = false
     *  StringUtils.isBlank("  bob  ") = false
     *  </pre>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is null, empty, or blank
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }


    /**
     * 判断字符串是否空指针或空字符串("")
     *
     * <p>
     * 空格,\t,\n,\r均不认为是空.
     *
     * <pre>
     * isEmpty(null)  =  true
     * isEmpty("") = true
     * isEmpty("a") = false
     * isEmpty(" ") = false
     * isEmpty("\n") = false
     * </pre>
     */
    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isEquals(String actual, String expected) {
        return ObjectUtils.isEquals(actual, expected);
    }

    public static String capitalizeFirstLetter(final String string) {
        if (isEmpty(string)) {
            return string;
        }
        final char c = string.charAt(0);
        // The same instance is returned when the first character is not a letter or is already
        // upper case, as with "1abc" or "Abc". "abc" becomes "Abc".
        return !Character.isLetter(c) || Character.isUpperCase(c) ? string
                : new StringBuilder(string.length()).append(Character.toUpperCase(c)).append(string.substring(1))
                .toString();
    }

    public static String utf8Encode(String s) {
        // getBytes uses the default charset. When the byte count equals the character count, as
        // with plain ASCII under UTF-8, the string is returned unencoded, so spaces or '&' pass
        // through. Otherwise the whole string is URL-encoded, e.g. "a中" becomes "a%E4%B8%AD".
        if (!StringUtils.isEmpty(s) && s.getBytes().length != s.length()) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return s;
    }

    public static String utf8Encode(String s, String defaultReturn) {
        if (!StringUtils.isEmpty(s) && s.getBytes().length != s.length()) {
            try {
                return URLEncoder.encode(s,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Unlike the one-argument overload, an encoding failure returns the caller's
                // fallback instead of throwing.
                return defaultReturn;
            }
        } else {
            return s;
        }
    }

    public static String getHrefInnerHtml(String href)
    {
        if(isEmpty(href)){
            return "";
        }
        // matches() needs the whole input to fit, and '.' does not cross line breaks, so
        // multi-line text or text with no closing anchor comes back unchanged. The greedy leading
        // .* makes the last anchor win. Example: "<a href='x'>Go</a>" gives "Go".
        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(href);
        if(hrefMatcher.matches()) {
            return hrefMatcher.group(1);
        }
        return href;
    }

    public static String htmlEscapeCharsToString(String source) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<". Doubly escaped text is
        // unescaped one level only.
        return StringUtils.isEmpty(source) ? source
                : source.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&");
    }

    /**
     * 转半角的函数(DBC case)
     *
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String fullWidthToHalfWidth(String input)
    {
        if(isEmpty(input)){
            return input;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++)
        {
            if (c[i] == 12288)
            {
                c[i] = (char) 32;
                continue;
            }

            // Example: full-width 'Ａ' (65313) minus 65248 gives 'A' (65). Characters outside the
            // range keep their value.
            if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
            else
                c[i] = c[i];
        }
        return new String(c);
    }

    public static String halfWidthToFullWidth(String input)
    {
        if(isEmpty(input)){
            return input;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++)
        {
            if (c[i] == 32)
            {
                c[i] = (char) 12288;
                continue;
            }

            // The inverse mapping: 'A' (65) plus 65248 gives 65313, and a space becomes the
            // ideographic space 12288. Other characters are unchanged.
            if (c[i]> 32&& c[i]< 127)
                c[i] = (char) (c[i] + 65248);
            else
                c[i] = c[i];
        }
        return new String(c);
    }
    /**
     * 检查指定的字符串是否为空。
     * <ul>
     * <li>instance == null</li>
     * <li>instance.length() == 0</li>
     * <li>instance是空白字符</li>
     * </ul>
     *
     * @param instance 被检查的字符串
     * @return 若输入字符串为null或空白字符，则返回 true
     */
    public static boolean isNullOrEmptyOrSpace(String instance) {
        // trim() strips every character up to U+0020, so this gives the same answers as isBlank.
        boolean result = (instance == null) || ("".equals(instance.trim()));
        return result;
    }

    /**
     * @param prefix 前缀, 如“运单号” 这样的格式
     * @param orderNumber 值
     */
    public static Spanned getFormatOrderNumber(String prefix, String orderNumber) {
        // An empty number gives the prefix plus an empty font span. Up to four characters are all
        // bold. Longer numbers bold only the last four, e.g. "12345678" renders "1234" plain and
        // "5678" bold.
        if(StringUtils.isEmpty(orderNumber)){
            return Html.fromHtml(prefix + "<font> </font>");
        } else if(orderNumber.length()<= 4) {
            return Html.fromHtml(prefix + " " + "<font color='#000000'><b>" + orderNumber + "</b></font>");
        } else {
            // 后四位加粗显示
            return Html.fromHtml(prefix + " " + orderNumber.substring(0, orderNumber.length() - 4)
                    + "<font color='#000000'><b> " + orderNumber.substring(orderNumber.length() - 4) + "</b></font>");
        }
    }

    public static String getDisplayPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 6) {
            return phoneNumber;
        }

        StringBuilder phoneBuilder = new StringBuilder();

        for(int i=0;i<phoneNumber.length();i++){
            char c = phoneNumber.charAt(i);
            // Indexes 3 to 6 are masked, four characters in all, so "13812345678" becomes
            // "138****5678". Inputs of six or fewer characters are returned unmasked.
            if(i >= 3 && i <= 6){
                phoneBuilder.append('*');
            } else {
                phoneBuilder.append(c);
            }
        }

        return phoneBuilder.toString();

    }

    public static String getDisplayPhoneNumber2(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 6) {
            return phoneNumber;
        }

        StringBuilder phoneBuilder = new StringBuilder();

        for(int i=0;i<phoneNumber.length();i++){
            char c = phoneNumber.charAt(i);
            if(i >= 3 && i <= 6){
                phoneBuilder.append("***");
                // Setting i to 6 makes the loop's increment resume at index 7, so indexes 3 to 6
                // collapse into three stars: "13812345678" becomes "138***5678".
                i = 6;
            } else {
                phoneBuilder.append(c);
            }
        }

        return phoneBuilder.toString();
    }

    private static final char[] CHINESE_NUMERALS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * 数字转化为汉字字符串
     */
    public static String numberToStrings(int number) {
        StringBuilder builder = new StringBuilder();
        int index;
        // Each decimal digit is converted on its own, without place words. 105 yields 五, 零, 一,
        // which is reversed to "一零五". Zero or a negative number skips the loop and yields an empty
        // string.
        while (number > 0){
            index = number % 10;
            builder.append(CHINESE_NUMERALS[index]);
            number /= 10;
        }

        return builder.reverse().toString();
    }

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }
}
