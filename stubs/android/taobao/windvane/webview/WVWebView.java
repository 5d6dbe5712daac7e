// Stand-in for WindVane's web view (android.taobao.windvane.webview), which no registry serves:
// a plain WebView without WindVane's JS bridge.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebView;

public class WVWebView extends WebView {
    public WVWebView(Context context) {
        super(context);
    }
}
