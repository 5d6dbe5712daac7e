/*
 * Receives the route table, mapping each route key to its Target, that a route fetch ends with.
 */
package com.milavan.sdk.router;

import com.milavan.phoenix.Target;

import java.util.Map;

public interface FeatchCallBack {

    void featchResult(final Map<String, Target> maps);
}
