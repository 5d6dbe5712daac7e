// Stands in for Nebula's APWebView over Android's WebView: passes page-finished, error, title
// and progress callbacks to the Nebula clients set on it.
package com.alipay.mobile.nebula.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class APWebView {

    private final WebView mWebView;

    public APWebView(Context context) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    public View getView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script) {
        mWebView.evaluateJavascript(script, null);
    }

    public void setWebViewClient(final APWebViewClient client) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(APWebView.this, url, 0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (client != null) {
                    client.onReceivedError(APWebView.this, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void setWebChromeClient(final APWebChromeClient client) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (client != null) {
                    client.onReceivedTitle(APWebView.this, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (client != null) {
                    client.onProgressChanged(APWebView.this, newProgress);
                }
            }
        });
    }
}
