/*
 * Dispatches activity results to handlers registered by request code. registerResultHandle and
 * unregisterResultHandle fill and clear a single shared map. handleResult looks up the handler
 * through getHandle, and falls back to a no-op default when the code was never registered, when
 * the handler has been garbage-collected, or when the handler returns false. Handlers are held
 * only through weak references, so whoever registers one must keep a strong reference to it until
 * the result arrives.
 */
package com.milavan.ntms.app.zyb.weex.activity.result;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeexActivityResultManager {
    private static WeexActivityResultManager mInstance;

    /**
     * One entry per request code; registering the same code again replaces the earlier handler
     * without notice.
     */
    private Map<Integer, WeakReference<IActivityResultHandle>> mHandles;

    private WeexActivityResultManager() {
        this.mHandles = new HashMap<>();
    }

    public void registerResultHandle(int requestCode, IActivityResultHandle handle) {
        WeakReference<IActivityResultHandle> reference = new WeakReference<>(handle);

        this.mHandles.put(Integer.valueOf(requestCode), reference);
    }

    public void unregisterResultHandle(int requestCode) {
        this.mHandles.remove(Integer.valueOf(requestCode));
    }

    /**
     * Lazily creates the shared instance; the method is synchronized so that concurrent first
     * calls still create only one manager.
     */
    public static synchronized WeexActivityResultManager instance() {
        if (null != mInstance) {
            return mInstance;
        }

        mInstance = new WeexActivityResultManager();
        return mInstance;
    }

    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IActivityResultHandle handle = getHandle(requestCode);

        // The default runs both when no live handler exists and when the handler declines the
        // result by returning false.
        if ((handle == null) ||
                (!handle.handleResult(activity, requestCode, resultCode, data))) {
            defaultResultHandle(requestCode, resultCode, data);
        }
    }

    /**
     * 如果找不到对应的业务handle, 可以做一些统一处理, 目前不需要
     */
    private void defaultResultHandle(int requestCode, int resultCode, Intent data) {
        //do nothing
    }

    private IActivityResultHandle getHandle(int requestCode) {
        WeakReference<IActivityResultHandle> reference = this.mHandles.get(Integer.valueOf(requestCode));
        IActivityResultHandle result = reference == null ? null : reference.get();
        // Drops the entry when its referent was collected, so dead codes do not pile up in the
        // map; removing a code that was never registered does nothing.
        if (result == null) {
            this.mHandles.remove(Integer.valueOf(requestCode));
        }
        return result;
    }
}
