package com.milavan.auth.sign;

import java.util.TreeMap;

/**
 * Signs a TOP request's parameters (ascending key order).
 */
public interface Signature {
    String sign(TreeMap<String, String> params);
}
