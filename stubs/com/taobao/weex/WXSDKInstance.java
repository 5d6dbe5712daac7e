// Stands in for the Weex SDK's WXSDKInstance. It runs no JavaScript: render and renderByUrl give
// an empty root view and report it to the render listener as created and rendered. What modules
// and components send towards JS (global events, component events, callbacks) is kept in order
// on the instance.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.performance.WXInstanceApm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger sIds = new AtomicInteger(1);

    /** One message towards JS: a global event, a component event or a callback. */
    public static class JSMessage {
        public final String kind;
        public final String target;
        public final String name;
        public final Object data;

        JSMessage(String kind, String target, String name, Object data) {
            this.kind = kind;
            this.target = target;
            this.name = name;
            this.data = data;
        }
    }

    private Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private FrameLayout mRootView;
    private String mBundleUrl;
    private String mTemplate;
    private boolean mDestroyed;
    private int mWeexWidth;
    private int mWeexHeight;
    private final WXInstanceApm mApm = new WXInstanceApm();
    private final List<JSMessage> mMessages = Collections.synchronizedList(new ArrayList<JSMessage>());

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.getAndIncrement());
        WXSDKManager.getInstance().getWXRenderManager().register(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getTemplate() {
        return mTemplate;
    }

    /** The root of the component tree that JS builds; none here, as no JS runs. */
    public com.taobao.weex.ui.component.WXComponent getRootComponent() {
        return null;
    }

    public int getWeexWidth() {
        return mWeexWidth;
    }

    public int getWeexHeight() {
        return mWeexHeight;
    }

    public void setSize(int width, int height) {
        mWeexWidth = width;
        mWeexHeight = height;
    }

    public WXInstanceApm getApmForInstance() {
        return mApm;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    /**
     * Options, JSON init data and the render strategy are unused here.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mTemplate = template;
        if (mBundleUrl == null) {
            mBundleUrl = pageName;
        }
        renderRoot();
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        setSize(width, height);
        render(pageName, template, options, jsonInitData, flag);
    }

    public void render(String template) {
        render("default", template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Unlike the SDK, nothing is downloaded from the url.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        renderRoot();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        setSize(width, height);
        renderByUrl(pageName, url, options, jsonInitData, flag);
    }

    /** Posted, as Weex reports rendering after the call returns. */
    private void renderRoot() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mRootView == null) {
                    mRootView = new FrameLayout(mContext);
                }
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(WXSDKInstance.this, mRootView);
                    // Width and height are always reported as 0 here, whatever setSize stored; the
                    // SDK reports the rendered size.
                    mRenderListener.onRenderSuccess(WXSDKInstance.this, 0, 0);
                }
            }
        });
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mMessages.add(new JSMessage("globalEvent", null, eventName, params));
    }

    /** Re-renders with new options; the stand-in reports the refresh to the render listener. */
    public void refreshInstance(Map<String, Object> options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRenderListener != null) {
                    mRenderListener.onRefreshSuccess(WXSDKInstance.this, 0, 0);
                }
            }
        });
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        fireEvent(ref, type, data, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        mMessages.add(new JSMessage("event", ref, type, data));
    }

    void onCallback(String callbackId, Object data, boolean keepAlive) {
        mMessages.add(new JSMessage(keepAlive ? "callbackKeepAlive" : "callback", callbackId, null, data));
    }

    /** What this instance sent towards JS, oldest first. */
    public List<JSMessage> getJSMessages() {
        synchronized (mMessages) {
            return new ArrayList<>(mMessages);
        }
    }

    /**
     * Empty here; the SDK forwards each activity hook to the instance's modules and root
     * component.
     */
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Only flags the instance and unregisters it here; the SDK's destroy also releases its
     * modules, components and root view.
     */
    public void destroy() {
        mDestroyed = true;
        WXSDKManager.getInstance().getWXRenderManager().unregister(this);
    }
}
