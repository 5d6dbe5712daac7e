package com.milavan.octopussdk;

import java.util.Map;

/**
 * Sends an mtop request that a Command rule names (api, version, params).
 */
public interface IMtop {
    void doRequest(String api, String version, Map<String, String> params);
}
