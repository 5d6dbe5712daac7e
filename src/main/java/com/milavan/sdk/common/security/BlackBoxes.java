package com.milavan.sdk.common.security;

import java.util.TreeMap;

/**
 * Signs the parameters of a TOP request for an app key without handing the key's secret out.
 */
public interface BlackBoxes {
    String sign(String appKey, TreeMap<String, String> params);
}
