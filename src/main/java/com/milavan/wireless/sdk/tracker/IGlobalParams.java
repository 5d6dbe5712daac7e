package com.milavan.wireless.sdk.tracker;

import java.util.Map;

/** Fields attached to every tracking point (user, device). */
public interface IGlobalParams {
    Map<String, String> getGlobalParams();
}
