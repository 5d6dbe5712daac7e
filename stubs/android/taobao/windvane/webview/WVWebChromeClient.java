// Stands in for WindVane's chrome client.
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
