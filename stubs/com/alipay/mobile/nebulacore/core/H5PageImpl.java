// Stands in for Nebula's H5PageImpl: a web view page for a URL. sendEvent dispatches a DOM
// event of that name to the page's script, with the data as its detail.
package com.alipay.mobile.nebulacore.core;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

public class H5PageImpl implements H5Page {

    private final APWebView mWebView;
    private final String mUrl;

    public H5PageImpl(Context context, String url) {
        mWebView = new APWebView(context);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void load() {
        mWebView.loadUrl(mUrl);
    }

    @Override
    public APWebView getWebView() {
        return mWebView;
    }

    @Override
    public View getContentView() {
        return mWebView.getView();
    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {
        JSONObject detail = data == null ? new JSONObject() : data;
        mWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.toJSONString(eventName)
                + ",{detail:" + detail.toJSONString() + "}));");
    }
}
