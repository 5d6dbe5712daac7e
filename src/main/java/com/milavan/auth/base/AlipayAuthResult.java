/*
 * Parses the SDK's answer once, in the constructor, into fields read through getters. The raw
 * string is split on ";" into its three braced parts. The result part is then split on "&" to get
 * the result code and the auth code.
 */
package com.milavan.auth.base;

import android.text.TextUtils;

/**
 * The Alipay SDK's auth answer, "resultStatus={..};memo={..};result={..}", where result holds
 * "key=value" pairs joined by "&" (success, result_code, auth_code, user_id). Missing parts stay
 * null.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String authCode;

    public AlipayAuthResult(String rawResult) {
        // Null or empty input leaves every field null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // "resultStatus" also starts with "result", so it must be tested before the result branch.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code")) {
                    // A value in double quotes loses them: result_code="x" gives x.
                    resultCode = removeQuotes(pair.substring("result_code=".length()));
                } else if (pair.startsWith("auth_code")) {
                    authCode = removeQuotes(pair.substring("auth_code=".length()));
                }
            }
        }
    }

    /** The text between the braces of "key={value}". */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // A part not in "key={...}" form, such as "memo=ok", gives null.
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    private static String removeQuotes(String value) {
        // Both quotes are needed; a lone quote or an unquoted value comes back unchanged.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        // Rebuilds the raw form from the parsed parts; a missing part shows as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
