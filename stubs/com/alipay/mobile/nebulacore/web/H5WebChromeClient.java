// Stands in for Nebula's default chrome client of an H5 page.
package com.alipay.mobile.nebulacore.web;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5WebChromeClient implements APWebChromeClient {

    protected final H5PageImpl h5Page;

    public H5WebChromeClient(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }

    @Override
    public void onReceivedTitle(APWebView webView, String title) {
    }

    @Override
    public void onProgressChanged(APWebView webView, int progress) {
    }
}
