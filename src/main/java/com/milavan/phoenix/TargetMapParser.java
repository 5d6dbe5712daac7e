/*
 * Converts between the route table map and its JSON text. toJson skips null keys and throws no
 * checked exception. fromJson passes on the JSONException from org.json when the text is not a
 * JSON object.
 */
package com.milavan.phoenix;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Route table to and from JSON: {"key": {"handleName": "...", "pageUrl": "..."}, ...}.
 * A key whose target is null is written as JSON null and read back as null.
 */
public class TargetMapParser {

    private static final String HANDLE_NAME = "handleName";
    private static final String PAGE_URL = "pageUrl";

    public String toJson(Map<String, Target> targetMap) {
        JSONObject json = new JSONObject();
        if (targetMap == null) {
            return json.toString();
        }
        try {
            for (Map.Entry<String, Target> entry : targetMap.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                Target target = entry.getValue();
                if (target == null) {
                    json.put(entry.getKey(), JSONObject.NULL);
                    continue;
                }
                JSONObject item = new JSONObject();
                // org.json drops a key put with a null value, so a null handleName or pageUrl is
                // simply absent; fromJson's optString with a null fallback reads it back as null.
                item.put(HANDLE_NAME, target.getHandleName());
                item.put(PAGE_URL, target.getPageUrl());
                json.put(entry.getKey(), item);
            }
        } catch (JSONException e) {
            // Turns the checked exception that put declares into an unchecked one, so toJson
            // declares none.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public Map<String, Target> fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Map<String, Target> map = new HashMap<String, Target>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject item = json.optJSONObject(key);
            // optJSONObject gives null for JSON null and for any value that is not an object, so
            // such a key maps to a null Target.
            if (item == null) {
                map.put(key, null);
                continue;
            }
            map.put(key, new Target(item.optString(HANDLE_NAME, null), item.optString(PAGE_URL, null)));
        }
        return map;
    }
}
