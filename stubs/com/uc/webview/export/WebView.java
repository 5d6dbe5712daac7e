// Stands in for the UC web core's WebView: Android's WebView with JavaScript on.
package com.uc.webview.export;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
