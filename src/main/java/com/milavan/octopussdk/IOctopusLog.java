package com.milavan.octopussdk;

import java.util.Map;

/**
 * Log channel the host app gives Octopus: one hit per event (page, event name, params).
 */
public interface IOctopusLog {
    void hit(String page, String event, Map<String, String> params);
}
