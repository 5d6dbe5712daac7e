// Stand-in for WindVane's web view client (android.taobao.windvane.webview), which no registry
// serves: a plain WebViewClient.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }
}
