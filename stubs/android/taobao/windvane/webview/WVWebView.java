// Stand-in for WindVane's web view (android.taobao.windvane.webview), which no registry serves:
// a plain WebView with WindVane's JS bridge (WVJsBridge, named "WVJsBridge" to the page's script).
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.WebView;

public class WVWebView extends WebView implements IWVWebView {
    public WVWebView(Context context) {
        super(context);
        addJavascriptInterface(new WVJsBridge(this), "WVJsBridge");
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
