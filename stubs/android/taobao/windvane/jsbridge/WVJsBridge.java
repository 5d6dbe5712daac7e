// Stand-in for WindVane's JS bridge of a web view: a page's call (plugin name, action, parameters and its
// callback token) goes, on the main thread, to the plugin registered under that name (one for the web view,
// made on its first call), and the plugin's answer goes back to the page through WVCallBackContext; a call
// that no plugin takes is answered with a failure.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class WVJsBridge {

    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> plugins = new HashMap<>();

    public WVJsBridge(IWVWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String plugin, final String action, final String params, final String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WVCallBackContext callback = new WVCallBackContext(webView, token);
            WVApiPlugin target = plugin(plugin);
            if (target == null || !target.execute(action, params, callback)) {
                callback.error();
            }
        });
    }

    private WVApiPlugin plugin(String name) {
        WVApiPlugin plugin = plugins.get(name);
        Class<? extends WVApiPlugin> type = WVPluginManager.getPlugin(name);
        if (plugin == null && type != null) {
            try {
                plugin = type.newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            plugin.initialize(webView.getContext(), webView);
            plugins.put(name, plugin);
        }
        return plugin;
    }
}
