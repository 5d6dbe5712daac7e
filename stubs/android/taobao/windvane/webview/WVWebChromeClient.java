// Stand-in for WindVane's chrome client (android.taobao.windvane.webview), which no registry
// serves: a plain WebChromeClient.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient() {
    }

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
