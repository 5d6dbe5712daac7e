// Stands in for the Weex SDK's WXSDKManager: finds instances by id and hands callbacks and
// component events to them (no JS runs).
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.ui.WXRenderManager;

import java.util.Map;

public class WXSDKManager {

    private static final WXSDKManager sInstance = new WXSDKManager();

    private final WXRenderManager mRenderManager = new WXRenderManager();
    private IWXImgLoaderAdapter mImgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return mRenderManager.getWXSDKInstance(instanceId);
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }

    void setIWXImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
        mImgLoaderAdapter = adapter;
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    /**
     * Goes straight to the instance on the caller's thread, where the Weex SDK routes callbacks
     * through its JS bridge.
     */
    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.onCallback(callbackId, data, keepAlive);
        }
    }

    public void fireEvent(String instanceId, String ref, String type) {
        fireEvent(instanceId, ref, type, null, null);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params) {
        fireEvent(instanceId, ref, type, params, null);
    }

    /**
     * Calls the instance at once on the caller's thread, where the Weex SDK passes the event
     * through its JS bridge to the JS thread.
     */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent(ref, type, params, domChanges);
        }
    }
}
