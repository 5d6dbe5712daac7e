// Stands in for Nebula's web view client interface (the callbacks an APWebView reports).
package com.alipay.mobile.nebula.webview;

public interface APWebViewClient {
    void onPageFinished(APWebView webView, String url, long pageSize);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);
}
