/*
 * Shared base for the Weex modules here: null-safe helpers that answer a JSCallback once or
 * repeatedly, and a lookup of the WeexPageFragment hosting the current instance.
 */
package com.milavan.android.weex.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class TMSWeexBaseModule extends WXModule {

    /**
     * 调用标准的JSCallback
     *
     * @param callback
     * @param result
     */
    protected void invokeCallBack(JSCallback callback, Object result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /**
     * 多次调用 JSCallback
     *
     * @param callback
     * @param result
     */
    protected void invokeAndKeepAlive(JSCallback callback, Object result) {
        // invokeAndKeepAlive leaves the callback usable for later calls, as streaming results
        // need; invokeCallBack is for single replies.
        if (callback != null) {
            callback.invokeAndKeepAlive(result);
        }
    }

    /**
     * 找到当前的WeexPageFragment
     *
     * @return
     */
    protected WeexPageFragment findWeexPageFragment() {
        Context context = mWXSDKInstance.getContext();
        // The default fragment tag is replaced by the instance's own tag when the instance is an
        // AliWXSDKInstance with a non-empty one. Null is returned when the context is not a
        // FragmentActivity, or when the tagged fragment is missing or of another type.
        String tag = WeexPageFragment.FRAGMENT_TAG;
        if (mWXSDKInstance instanceof AliWXSDKInstance) {
            String fragmentTag = ((AliWXSDKInstance) mWXSDKInstance).getFragmentTag();
            if (!TextUtils.isEmpty(fragmentTag)) {
                tag = fragmentTag;
            }
        }
        if (context instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof WeexPageFragment) {
                return (WeexPageFragment) fragment;
            }
        }
        return null;
    }


}
