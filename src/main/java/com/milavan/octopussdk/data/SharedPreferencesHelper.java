/*
 * Stores values in one private preferences file, wrapping each as a JSON object that holds the
 * write time in epoch milliseconds and the string value, and reads them back as SpModel. Every
 * write commits synchronously.
 */
package com.milavan.octopussdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SharedPreferencesHelper {

    private static final String FILE_NAME = "milavan_octopus";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void put(String key, String json) {
        // An empty key or value is dropped silently, leaving any earlier entry under that key in
        // place.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("value", json);
        editor.putString(key, jsonObject.toJSONString());
        editor.commit();
    }

    public void put(String key, int count) {
        // Counts are stored as text, e.g. 3 becomes value "3", so get returns a string that SPTool
        // parses.
        put(key, String.valueOf(count));
    }

    public SpModel get(String key) {
        String jsonObject = null;
        try {
            jsonObject = sharedPreferences.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            // getString throws when the key holds a non-string. The int read is then turned into
            // text and sent through the same parse.
            jsonObject = String.valueOf(sharedPreferences.getInt(key, 0));
        }
        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                return JSON.parseObject(jsonObject, SpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null when the key is missing or empty, or when its text fails to parse as
        // SpModel.
        return null;
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
