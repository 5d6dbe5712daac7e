// Stands in for WindVane's WVCallBackContext: how a JSAPI answers the page. Each answer is kept
// (getLastResult) and, with a web view, handed to the page's bridge callback.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {

    private final IWVWebView webView;
    private final String token;
    private volatile boolean lastSuccess;
    private volatile String lastResult;

    public WVCallBackContext(IWVWebView webView, String token) {
        this.webView = webView;
        this.token = token;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        success(result == null ? new WVResult(WVResult.SUCCESS).toJsonString() : result.toJsonString());
    }

    public void success(String json) {
        answer(true, json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        error(result == null ? new WVResult(WVResult.FAIL).toJsonString() : result.toJsonString());
    }

    public void error(String message) {
        answer(false, message);
    }

    private void answer(boolean success, String data) {
        lastSuccess = success;
        lastResult = data;
        if (webView != null) {
            webView.evaluateJavascript("window.WindVane&&WindVane.onComplete&&WindVane.onComplete("
                    + org.json.JSONObject.quote(String.valueOf(token)) + "," + success + ","
                    + org.json.JSONObject.quote(String.valueOf(data)) + ")");
        }
    }

    public boolean isLastSuccess() {
        return lastSuccess;
    }

    public String getLastResult() {
        return lastResult;
    }
}
