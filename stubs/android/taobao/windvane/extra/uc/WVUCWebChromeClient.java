// Stands in for WindVane's chrome client of the UC web view.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {

    protected Context mContext;

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
