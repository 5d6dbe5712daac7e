// Stands in for WindVane's WVWebView: Android's WebView with JavaScript on.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebView;

public class WVWebView extends WebView implements IWVWebView {

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
