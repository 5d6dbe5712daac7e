package com.milavan.ntms.app.zyb.weex;

import android.support.annotation.NonNull;

/**
 * What the web component's view offers beyond Weex's IWebView: showing raw HTML.
 */
public interface IWebViewEnhance {

    void loadData(@NonNull String data);
}
