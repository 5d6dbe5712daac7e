// Stands in for Nebula's H5BridgeContext: how a JSAPI handler answers the H5 page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);

    boolean sendError(int code, String message);
}
