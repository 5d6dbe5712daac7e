// Stands in for Nebula's chrome client interface.
package com.alipay.mobile.nebula.webview;

public interface APWebChromeClient {
    void onReceivedTitle(APWebView webView, String title);

    void onProgressChanged(APWebView webView, int progress);
}
