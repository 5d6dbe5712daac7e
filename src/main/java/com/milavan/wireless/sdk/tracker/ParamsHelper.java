/*
 * Collects tracking params in a map. getParams returns the live map rather than a copy, so edits
 * through it change this helper; addParam chains and stores values via String.valueOf.
 */
package com.milavan.wireless.sdk.tracker;

import java.util.HashMap;
import java.util.Map;

/** Builds a tracking param map; values are kept as text, null stays null. */
public class ParamsHelper {

    protected final Map<String, String> mParams = new HashMap<>();

    public ParamsHelper() {
    }

    /**
     * Copies the given entries; a null map leaves the helper empty.
     */
    public ParamsHelper(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public ParamsHelper addParam(String key, Object value) {
        mParams.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public String getParam(String key) {
        return mParams.get(key);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
