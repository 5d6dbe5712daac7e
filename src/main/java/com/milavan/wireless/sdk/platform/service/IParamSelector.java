package com.milavan.wireless.sdk.platform.service;

import java.util.Map;

/** Gives the common params and headers added to a page platform's mtop calls of an api. */
public interface IParamSelector {
    Map<String, String> getParam(String api);

    Map<String, String> getHeaders(String api);
}
