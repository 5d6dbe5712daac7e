// Stands in for Nebula's default web view client of an H5 page.
package com.alipay.mobile.nebulacore.web;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5WebViewClient implements APWebViewClient {

    protected final H5PageImpl h5Page;

    public H5WebViewClient(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }

    @Override
    public void onPageFinished(APWebView webView, String url, long pageSize) {
    }

    @Override
    public void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl) {
    }
}
