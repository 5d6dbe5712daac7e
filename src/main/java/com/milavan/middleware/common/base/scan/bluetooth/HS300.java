/*
 * Turns hex packets from the scanner into text, joining fragments split across packets. parseData
 * drops a 4-character header and a 2-character tail, then looks for a terminating suffix. A packet
 * with a terminator returns its decoded text, prefixed by the cached fragment if that was stored
 * within the last second. A packet without one is cached with its time, and null is returned.
 */
package com.milavan.middleware.common.base.scan.bluetooth;

import android.text.TextUtils;

public class HS300 {
    private static HS300 instance;
    /**
     * Shared parsing state on the singleton: the pending fragment and when it was stored.
     */
    boolean isComplete = true;
    String mainNoCache;
    long recordTime;

    public static HS300 getInstance() {
        if (instance == null) {
            instance = new HS300();
        }
        return instance;
    }

    private HS300() {

    }

    public String parseData(String data) {
        try {
            // Example: "abcd3132330d0aXX" becomes "3132330d0a", then "313233", decoded to "123".
            String mainString = data.substring(4);
            mainString = mainString.substring(0, mainString.length() - 2);
            isComplete = true;
            if (mainString.endsWith("0d0a")) {
                mainString = mainString.substring(0, mainString.length() - 4);
            } else if (mainString.endsWith("0a")) {
                mainString = mainString.substring(0, mainString.length() - 2);
            } else if (mainString.endsWith("80")) {
                mainString = mainString.substring(0, mainString.length() - 2);
            } else {
                isComplete = false;
            }
            String resultContent = BleScanManager.getInstance().convertHexToString(mainString);
            if (isComplete) {
                // 一秒内的未完成片段拼接到本次结果前
                if (!TextUtils.isEmpty(mainNoCache)) {
                    if (System.currentTimeMillis() - recordTime < 1000) {
                        resultContent = mainNoCache + resultContent;
                    }
                }
                // The cache is cleared after any complete packet, whether or not its prefix was
                // used.
                mainNoCache = null;
                recordTime = 0L;
                return resultContent;
            } else {
                // A fragment within 1000 ms of the cached one is appended to it.
                if (!TextUtils.isEmpty(mainNoCache) && System.currentTimeMillis() - recordTime < 1000) {
                    resultContent = mainNoCache + resultContent;
                }
                mainNoCache = resultContent;
                recordTime = System.currentTimeMillis();
            }
            return null;
        } catch (Exception e) {
            // Input too short for the header and tail, or holding non-hex pairs, lands here and
            // yields null.
            e.printStackTrace();
            return null;
        }
    }
}
