// Stand-in for the UT (user tracking) SDK: builders of control (click) and custom hits. A built hit
// is a plain map of its fields and properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                hit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(null, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            hit.put("_hit_type", "control");
            hit.put("_page", pageName);
            hit.put("_control", controlName);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            hit.put("_hit_type", "custom");
            hit.put("_event", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            hit.put("_page", pageName);
            return this;
        }
    }
}
