package com.milavan.android.weex.util;

import java.util.HashMap;
import java.util.Map;

public class CallbackUtils {

    /**
     * The result map a module hands to its JS callback: "success" and, when there is one,
     * "errorMsg". Callers add their data to it.
     */
    public static Map<String, Object> buildResultMap(boolean success, String errorMsg) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        if (errorMsg != null) {
            result.put("errorMsg", errorMsg);
        }
        return result;
    }
}
