/*
 * Rendering strategy backed by a Nebula H5 page. renderPage asks NebulaUtil to create the page
 * asynchronously; once the page is ready, it is stored, gets its own web view and chrome clients,
 * and its content view goes to the render listener. The web view client then reports load
 * completion and errors as render callbacks. Lifecycle calls, activity results and events become
 * page events sent through the stored page, and they are dropped while no page exists. Template
 * rendering, refresh, bundle URL and permission results do nothing, and touch and key-up handling
 * always return false.
 */
package com.milavan.one.hybrid.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.milavan.one.hybrid.common.utils.NebulaUtil;

import java.util.HashMap;
import java.util.Map;

public class CNNebulaRenderController implements IRenderStrategy{
    private Activity activity = null;
    private String pageUrl = null;
    private CNHybridController hybridController = null;
    private IRenderListener renderListener = null;
    /**
     * Null until the async page is ready, and null again after onDestroy. Every event send checks
     * it.
     */
    private H5Page h5Page = null;
    /**
     * Decides whether a finished load is reported as a refresh or as a first render.
     */
    private boolean isRefresh = false;

    public CNNebulaRenderController(Activity activity
            , String pageUrl
            , IRenderListener renderListener
            , CNHybridController hybridController){
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.hybridController = hybridController;
        this.renderListener = renderListener;
    }

    @Override
    public void renderPage(String uri, @Nullable Map<String, Object> params) {
        // Returns before the page exists, so events sent before getH5Page runs are dropped.
        NebulaUtil.createPageAsync(activity, uri, params, new H5PageReadyListener() {
            @Override
            public void getH5Page(H5Page h5Page) {
                // The casts below require the delivered page to be an H5PageImpl, because the
                // client constructors take that type.
                CNNebulaRenderController.this.h5Page = h5Page;
                //设置webview
                h5Page.getWebView().setWebViewClient(new NebulaWebViewClient((H5PageImpl)h5Page));
                //设置chromeClient
                h5Page.getWebView().setWebChromeClient(new NebulaChromeClient((H5PageImpl)h5Page));
                //渲染监听
                if(renderListener != null){
                    renderListener.onViewCreated(hybridController,h5Page.getContentView());
                }
            }
        });
    }

    @Override
    public void renderData(String template, @Nullable Map<String, Object> params) {

    }

    @Override
    public void refreshPage(Map<String, Object> options) {

    }

    @Override
    public void onCreate() {
        sendEventToPage("onCreate");
    }

    @Override
    public void onResume() {
        sendEventToPage("onResume");
    }

    @Override
    public void onPause() {
        sendEventToPage("onPause");
    }

    @Override
    public void onStart() {
        sendEventToPage("onStart");
    }

    @Override
    public void onStop() {
        sendEventToPage("onStop");
    }

    @Override
    public void onDestroy() {
        // The event is sent before the page reference is cleared. After that, every send does
        // nothing.
        sendEventToPage("onDestroy");
        h5Page = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Packs both codes and the result extras into one event, with null extras when no intent
        // came back; for example {requestCode: 1, resultCode: -1, data: extras}.
        Map<String, Object> result = new HashMap<>();
        result.put("requestCode", requestCode);
        result.put("resultCode", resultCode);
        result.put("data", data != null ? data.getExtras() : null);
        sendEvent("onActivityResult", result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> params) {
        if(h5Page != null){
            // The parameter map is wrapped in a fastjson JSONObject before it reaches the page.
            h5Page.sendEvent(eventName, new JSONObject(params));
        }
    }

    @Override
    public void sendEventToRef(String ref, String eventName, Map<String, Object> params) {
        // There is no element-level delivery here. The ref, event name and params are wrapped as
        // {ref, type, params} and sent as an ordinary page event named eventName.
        Map<String, Object> result = new HashMap<>();
        result.put("ref", ref);
        result.put("type", eventName);
        result.put("params", params);
        sendEvent(eventName, result);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setBundleUrl(String bundleUrl) {

    }


    /**
     * An inner class, so it can read renderListener, hybridController and isRefresh from the
     * enclosing controller.
     */
    class NebulaWebViewClient extends H5WebViewClient{

        public NebulaWebViewClient(H5PageImpl h5Page) {
            super(h5Page);
        }

        @Override
        public void onPageFinished(APWebView webView, String url, long pageSize) {
            super.onPageFinished(webView, url, pageSize);
            if(renderListener != null){
                // A finished load becomes onRefreshSuccess when isRefresh is set, and
                // onRenderSuccess otherwise.
                if(isRefresh){
                    renderListener.onRefreshSuccess(hybridController);
                }else{
                    renderListener.onRenderSuccess(hybridController);
                }
            }
        }

        @Override
        public void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if(renderListener != null){
                // The integer error code is turned into a string to match the listener signature.
                renderListener.onRenderException(hybridController, errorCode+"", description);
            }
        }
    }

    /**
     * Both overrides only call the base implementation.
     */
    class NebulaChromeClient extends H5WebChromeClient{

        public NebulaChromeClient(H5PageImpl h5Page) {
            super(h5Page);
        }

        @Override
        public void onReceivedTitle(APWebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(APWebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }
    }


    private void sendEventToPage(String eventName) {
        if(h5Page != null){
            // Lifecycle events carry an empty JSON object.
            h5Page.sendEvent(eventName, new JSONObject());
        }
    }
}
