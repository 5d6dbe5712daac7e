// Stands in for the Weex SDK's per-instance performance recorder: keeps stages and properties.
package com.taobao.weex.performance;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXInstanceApm {

    private final Map<String, Long> stages = new LinkedHashMap<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void onStageWithTime(String name, long time) {
        stages.put(name, time);
    }

    public void addProperty(String key, Object value) {
        properties.put(key, value);
    }
}
