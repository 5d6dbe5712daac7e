package com.milavan.wireless.sdk.platform.event.weex;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a native event's parameters into the map a Weex global event carries.
 */
public class WXParamConvert {

    /** A copy of the parameters; null gives an empty map. */
    public static Map<String, Object> buildParamsFromNative(Map<String, Object> extras) {
        Map<String, Object> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }
}
