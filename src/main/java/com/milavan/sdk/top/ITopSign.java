package com.milavan.sdk.top;

import java.util.TreeMap;

/**
 * Signs the parameters of a TOP request, given in ascending key order. Returns the value sent as
 * "sign".
 */
public interface ITopSign {
    String sign(TreeMap<String, String> params);
}
