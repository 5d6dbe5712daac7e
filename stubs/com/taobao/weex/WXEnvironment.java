// Stands in for the Weex SDK's WXEnvironment: global options and defaults.
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {

    public static int sDefaultWidth = 750;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";

    private static final Map<String, String> sCustomOptions = new ConcurrentHashMap<>();

    public static void addCustomOptions(String key, String value) {
        if (key != null && value != null) {
            sCustomOptions.put(key, value);
        }
    }

    public static Map<String, String> getCustomOptions() {
        return sCustomOptions;
    }
}
