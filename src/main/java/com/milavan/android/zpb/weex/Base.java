/*
 * Turns a CNWXResponse into the plain map that Weex callbacks receive, with the keys data,
 * errorInfo, success, error, message and code.
 */
package com.milavan.android.zpb.weex;

import com.alibaba.fastjson.JSON;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.milavan.sdk.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class Base {
    public static Map<String, Object> getResponseMap(CNWXResponse resp) {
        Map<String, Object> map = new HashMap<>();
        if (resp.data == null) {
            // A null payload becomes an empty object, so the script never reads a null data.
            map.put("data", new Object());
        } else if (resp.data instanceof String) {
            if (JsonUtil.isJsonFormat((String) resp.data)) {
                // A JSON string is parsed into a fastjson structure, so '{"a":1}' arrives as an
                // object. A non-JSON string such as "abc" is passed as-is.
                map.put("data", JSON.parse((String) resp.data));
            } else {
                map.put("data", resp.data);
            }
        } else {
            map.put("data", resp.data);
        }
        map.put("errorInfo", resp.errorInfo);
        map.put("success", resp.success);
        map.put("error", resp.error);
        map.put("message", resp.message);
        map.put("code", resp.code);
        return map;
    }
}
