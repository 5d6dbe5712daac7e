/*
 * Flattens an object into a string map: fastjson turns the object into a JSON object, and each
 * top-level value is then serialized again as JSON text.
 */
package com.milavan.wireless.sdk.tracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrackerParamUtils {

    public static Map<String, String> object2StringMap(Object object) {
        Map<String, String> result = new HashMap<>();
        // The cast needs the object to serialize to a JSON object; a null object gives null here
        // and so produces an empty map.
        JSONObject jsonObject = (JSONObject)JSON.toJSON(object);
        if(jsonObject != null) {
            Map<String, Object> stringObjectMap =  jsonObject.getInnerMap();
            if(stringObjectMap != null) {
                Set<Map.Entry<String, Object>> entries = stringObjectMap.entrySet();
                for(Map.Entry<String, Object> entry : entries) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Values are stored as JSON text: a String abc keeps its quotes as "abc", the
                    // number 3 becomes 3, and nested objects stay as JSON strings.
                    result.put(key, JSON.toJSONString(value));
                }
            }
        }
        return result;
    }
}
