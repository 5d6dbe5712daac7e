// Stands in for WindVane's WVApiPlugin: a JSAPI plugin that answers execute(action, params).
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    protected abstract boolean execute(String action, String params, WVCallBackContext callbackContext);

    public void onDestroy() {
    }
}
