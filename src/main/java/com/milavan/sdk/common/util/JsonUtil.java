package com.milavan.sdk.common.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /**
     * True when the text parses as a JSON object or array.
     */
    public static boolean isJsonFormat(String text) {
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        if (!(trimmed.startsWith("{") || trimmed.startsWith("["))) {
            return false;
        }
        try {
            JSON.parse(trimmed);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
