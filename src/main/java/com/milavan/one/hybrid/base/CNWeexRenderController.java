/*
 * Weex rendering strategy. renderPage replaces any previous WXSDKInstance, fetches the page bundle
 * through CacheManager and renders it as a template. When the cache returns nothing, it falls back
 * to a local file or a network URL. The instance reports view creation, success, refresh and
 * exceptions to this class, which passes them to the IRenderListener tagged with the owning
 * CNHybridController. Lifecycle, result, permission and event calls go to the current instance,
 * and each lifecycle call also fires a global event of the same name. In debug mode a
 * WXAnalyzerDelegate observes the same flow and may wrap the created view.
 */
package com.milavan.one.hybrid.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.one.hybrid.common.utils.FileUtil;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理weex的容器控制器
 *
 */
public class CNWeexRenderController implements IRenderStrategy, IWXRenderListener{
    private Context mContext;
    /**
     * Created in renderPage. Every method except renderPage and setBundleUrl uses it without a
     * null check, so renderPage must run first.
     */
    private WXSDKInstance mInstance;
    /**
     * Created only when isDebug is true; otherwise it stays null and every delegate call is
     * skipped.
     */
    protected WXAnalyzerDelegate mWxAnalyzerDelegate;
    private IRenderListener mRenderListener;
    private String pageName;
    private CNHybridController mHybridController;

    public CNWeexRenderController(Context context, String pageName, IRenderListener renderListener, CNHybridController hybridController, boolean isDebug){
        mContext = context;
        mRenderListener = renderListener;
        this.pageName = pageName;
        mHybridController = hybridController;
        if (isDebug) {
            mWxAnalyzerDelegate = new WXAnalyzerDelegate(context);
        }
    }
    @Override
    public void renderPage(final String url, @Nullable final Map<String, Object> params) {
        if (mInstance != null) {
            // The old instance is unregistered before it is destroyed, so it can no longer report
            // to this class.
            mInstance.registerRenderListener(null);
            mInstance.destroy();
        }

        mInstance = new WXSDKInstance(mContext);
        mInstance.onActivityCreate();
        // Registered on the fresh instance so that its view, render and exception callbacks arrive
        // here.
        mInstance.registerRenderListener(this);

        //获取页面数据
        final long startTime = WXUtils.getFixUnixTime();
        // A one-element array lets the anonymous callback record the end time; startTime is taken
        // when the fetch begins.
        final long[] endTime = {0};
        CacheManager.getInstance().featchContent(url, new Action<String>() {
            @Override
            public boolean action(String data) {
                endTime[0] = WXUtils.getFixUnixTime();
                // Null or empty data falls back to defaultRender and the callback returns false.
                // Otherwise the fetched text is rendered as a template and it returns true.
                if (TextUtils.isEmpty(data)) {
                    defaultRender(url, params);
                    return false;
                }
                renderData(data, params);

                if (mInstance != null) {
                    // Only the cached path records the download stages, using the times taken
                    // around the fetch, and marks the request type as "zcache".
                    if (endTime[0] != 0) {
                        mInstance.getApmForInstance().onStageWithTime("wxStartDownLoadBundle",
                                startTime);
                        mInstance.getApmForInstance().onStageWithTime("wxEndDownLoadBundle",
                                endTime[0]);

                        mInstance.getApmForInstance()
                                .addProperty("wxRequestType",
                                        "zcache");
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void setBundleUrl(String bundleUrl) {
        if(mInstance != null){
            mInstance.setBundleUrl(bundleUrl);
        }
    }

    private void defaultRender(String url, @Nullable Map<String, Object> params) {
        if(TextUtils.isEmpty(url) || !url.startsWith("http")){
            renderData(FileUtil.loadLocalFile(url, mContext), params);
        }else{
            mInstance.renderByUrl(pageName, url, params, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void renderData(String template, @Nullable  Map<String, Object> params) {
        // pageName names the instance. APPEND_ASYNC is used for both template and URL rendering.
        mInstance.render(pageName, template, params, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void refreshPage(Map<String, Object> options) {
        // Refreshes the current instance; success comes back through onRefreshSuccess.
        mInstance.refreshInstance(options);
    }

    @Override
    public void onCreate() {
        // Every lifecycle method keeps the same order: the instance first, then a same-named
        // global event to the page, then the debug delegate if there is one.
        mInstance.onActivityCreate();
        sendEventToPage("onCreate");
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onCreate();
        }
    }

    @Override
    public void onResume() {
        mInstance.onActivityResume();
        sendEventToPage("onResume");

        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        mInstance.onActivityPause();
        sendEventToPage("onPause");
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    @Override
    public void onStart() {
        mInstance.onActivityStart();
        sendEventToPage("onStart");
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        mInstance.onActivityStop();
        sendEventToPage("onStop");
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        mInstance.onActivityDestroy();
        sendEventToPage("onDestroy");
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onReceiveTouchEvent(ev);
        }
        // Touches are only observed by the delegate, and false is always returned.
        return false;
    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> params) {
        // Delivered as a global event callback, so any page listener for eventName receives
        // params.
        mInstance.fireGlobalEventCallback(eventName, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the debug delegate can consume key-up; without it this returns false.
        return mWxAnalyzerDelegate != null && mWxAnalyzerDelegate.onKeyUp(keyCode, event);
    }

    @Override
    public void sendEventToRef(String ref, String eventName, Map<String, Object> params) {
        mInstance.fireEvent(ref, eventName, params);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The delegate may return a wrapping view. If it returns null or is absent, the instance's
        // own view is passed on.
        View actualView = null;
        if (mWxAnalyzerDelegate != null) {
            actualView = mWxAnalyzerDelegate.onWeexViewCreated(instance, view);
        }

        if(actualView == null){
            actualView = view;
        }

        if(mRenderListener != null){
            mRenderListener.onViewCreated(mHybridController,actualView);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if(mRenderListener != null){
            mRenderListener.onRenderSuccess(mHybridController);
        }

        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(instance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if(mRenderListener != null){
            mRenderListener.onRefreshSuccess(mHybridController);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onRenderException(mHybridController,errCode,msg);
        }

        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onException(instance, errCode, msg);
        }
    }

    private void sendEventToPage(String eventName) {
        // Lifecycle events carry an empty parameter map.
        mInstance.fireGlobalEventCallback(eventName, new HashMap<String, Object>());
    }
}
