/*
 * Reads the wallet's pay answer out of a string map. Only the three known keys are taken, other
 * keys are ignored, and a null map leaves every field null.
 */
package com.milavan.android.sms.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付结果: the map the wallet's pay call answers with, keys resultStatus, result and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are compared with TextUtils.equals, which also copes with a null key in the map.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
