// Stands in for Nebula's H5Page: one H5 page, its web view and content view.
package com.alipay.mobile.h5container.api;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5Page {
    APWebView getWebView();

    View getContentView();

    void sendEvent(String eventName, JSONObject data);
}
