/*
 * Exposes a web page as a Weex component backed by WeexWebViewEnhance. The "src" and "data" props
 * only record a pending URL or HTML string, and flushView performs the actual load. Page start,
 * page finish, title and error callbacks from the web view are turned into Weex events. Each event
 * is sent only when the bundle has registered that event name. destroy tears down the web view
 * together with the component.
 */
package com.milavan.ntms.app.zyb.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.IWebView;

import java.util.HashMap;
import java.util.Map;

public class WeexWebEnhance extends WXComponent<View> {
    /**
     * Holds the wrapper, not the Android WebView. Its real view only exists once getView has run
     * in initComponentHostView.
     */
    protected IWebView mWebView;
    private String mUrl;
    private String mHtmlData;
    /**
     * Pending-load flags, set by the prop setters and cleared by flushView.
     */
    private boolean mUrlChanged;
    private boolean mDataChanged;

    public WeexWebEnhance(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WeexWebEnhance(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WeexWebEnhance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WeexWebEnhance(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * The listeners are attached to the wrapper before getView creates the underlying WebView. The
     * returned view is the frame that holds the WebView and its progress bar.
     */
    @Override
    protected View initComponentHostView(Context context) {
        mWebView = new WeexWebViewEnhance(context);
        mWebView.setOnErrorListener(new IWebView.OnErrorListener() {
            @Override
            public void onError(String type, Object message) {
                // Routes to this class's private fireEvent, so every web view error reaches the
                // bundle as an "error" event.
                fireEvent(type, message);
            }
        });
        mWebView.setOnPageListener(new IWebView.OnPageListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Each event carries the instance id and this component's ref, along with its
                // params map.
                if(getEvents().contains("receivedtitle")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("title", title);
                    WXSDKManager.getInstance().fireEvent(
                            getInstance().getInstanceId(),
                            getRef(),
                            "receivedtitle",
                            params);
                }
            }

            @Override
            public void onPageStart(String url) {
                if(getEvents().contains("pagestart")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    WXSDKManager.getInstance().fireEvent(
                            getInstance().getInstanceId(),
                            getRef(),
                            "pagestart",
                            params);
                }
            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                // The history flags are the WebView's canGoBack and canGoForward values at the
                // moment loading finished.
                if(getEvents().contains("pagefinish")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    params.put("canGoBack", canGoBack);
                    params.put("canGoForward", canGoForward);
                    WXSDKManager.getInstance().fireEvent(
                            getInstance().getInstanceId(),
                            getRef(),
                            "pagefinish",
                            params);
                }
            }
        });
        return mWebView.getView();
    }

    /**
     * A URL takes priority over HTML. If both are pending, the URL loads now and the HTML stays
     * pending until the next flushView call. Each flag is cleared before loading, so calling
     * flushView again without new prop values loads nothing.
     */
    public void flushView() {
        if (!TextUtils.isEmpty(mUrl) && mUrlChanged) {
            mUrlChanged = false;
            loadUrl(mUrl);
        } else if (!TextUtils.isEmpty(mHtmlData) && mDataChanged) {
            mDataChanged = false;
            loadData(mHtmlData);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        getWebView().destroy();
    }

    /**
     * This only affects later progress updates; see WeexWebViewEnhance.showProgressBar.
     */
    @WXComponentProp(name = "cshow-loading")
    public void setShowLoading(boolean showLoading) {
        getWebView().setShowLoading(showLoading);
    }

    /**
     * Empty values are ignored. A URL set while getRealView() returns null is also ignored.
     * Nothing loads until flushView runs.
     */
    @WXComponentProp(name = "src")
    public void setUrl(String url){
        if(TextUtils.isEmpty(url) || getRealView()==null){
            return;
        }
        this.mUrl = url;
        mUrlChanged = true;
    }

    /**
     * Unlike src, data is recorded even before the host view exists.
     */
    @WXComponentProp(name = "data")
    public void setData(String data){
        if(TextUtils.isEmpty(data)){
            return;
        }
        this.mHtmlData = data;
        this.mDataChanged = true;
    }

    /**
     * Only "goBack", "goForward" and "reload" do anything. Any other string, or empty input, is
     * ignored.
     */
    public void setAction(String action){
        if(TextUtils.isEmpty(action)){
            return;
        }
        if (action.equals("goBack")) {
            goBack();
        } else if (action.equals("goForward")) {
            goForward();
        } else if (action.equals("reload")) {
            reload();
        }
    }

    private void fireEvent(String type,Object message){
        if(getEvents().contains("error")) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("errorMsg", message);
            WXSDKManager.getInstance().fireEvent(getInstance().getInstanceId(),
                    getRef(),
                    "error",
                    params);
        }
    }

    private void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /**
     * Loading HTML needs the IWebViewEnhance interface; with any other IWebView the data is
     * dropped without notice.
     */
    private void loadData(String data) {
        if (!(mWebView instanceof IWebViewEnhance)) return;
        ((IWebViewEnhance)mWebView).loadData(data);
    }

    private void reload() {
        getWebView().reload();
    }

    private void goForward() {
        getWebView().goForward();
    }

    private void goBack() {
        getWebView().goBack();
    }

    private IWebView getWebView() {
        return mWebView;
    }
}
