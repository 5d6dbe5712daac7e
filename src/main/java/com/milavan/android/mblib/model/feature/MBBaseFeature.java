package com.milavan.android.mblib.model.feature;

import java.util.HashMap;
import java.util.Map;

/**
 * The content of a report; extra fields go into its extend map.
 */
public class MBBaseFeature {

    private final Map<String, Object> extend = new HashMap<String, Object>();

    public MBBaseFeature putExtend(String key, Object value) {
        extend.put(key, value);
        return this;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }
}
