// Stands in for WindVane's web view interface.
package android.taobao.windvane.webview;

import android.content.Context;

public interface IWVWebView {
    Context getContext();

    void loadUrl(String url);

    void evaluateJavascript(String script);
}
