package com.milavan.ntms.app.zyb.weex;

import com.milavan.android.log.CNLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the zyb Weex modules: registration under a JS name and null-tolerant callbacks.
 */
public class WeexBaseModule extends WXModule {

    /**
     * Registers the module with the Weex engine; a refused registration is logged and skipped.
     */
    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        try {
            WXSDKEngine.registerModule(moduleName, moduleClass);
        } catch (WXException e) {
            CNLog.e("WeexBaseModule", "register " + moduleName + " failed: " + e.getMessage());
        }
    }

    /** Callbacks kept for an answer that comes later (an activity result), by key. */
    private final Map<String, CallbackItem> mCallbacks = new HashMap<>();

    /** A kept callback and what the page sent with it. */
    public static class CallbackItem {
        public final JSCallback callback;
        public final Object additional;

        public CallbackItem(JSCallback callback, Object additional) {
            this.callback = callback;
            this.additional = additional;
        }
    }

    /** Keeps the callback under the key, in place of one kept there before. */
    protected void addCallback(String key, JSCallback callback, Object additional) {
        mCallbacks.put(key, new CallbackItem(callback, additional));
    }

    /** The callback kept under the key, or null. */
    protected CallbackItem getCallback(String key) {
        return mCallbacks.get(key);
    }

    protected void removeCallback(String key) {
        mCallbacks.remove(key);
    }

    protected void invokeCallBack(JSCallback callback, Object result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

    protected void invokeAndKeepAlive(JSCallback callback, Object result) {
        if (callback != null) {
            callback.invokeAndKeepAlive(result);
        }
    }

    /**
     * Builds the map a callback answers with.
     */
    public static class ResultBuilder {
        private final Map<String, Object> mResult = new HashMap<>();

        public static ResultBuilder newInstance() {
            return new ResultBuilder();
        }

        public ResultBuilder put(String key, Object value) {
            mResult.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return mResult;
        }
    }
}
