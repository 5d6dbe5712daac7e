/*
 * Provides one shared instance that receives fragment lifecycle callbacks, logs the fragment's
 * name and forwards each call unchanged to a single outer callback. Every callback follows the
 * same three steps: return early if no outer callback is set, write a debug log of the fragment
 * name or a placeholder when no info is given, then delegate with the same arguments. Because the
 * early return comes first, nothing is logged while no outer callback is registered.
 * setOutterCallback replaces any previous target, so only one listener receives events at a time.
 * The order in which lifecycle events arrive is decided entirely by the caller.
 */
package com.milavan.middleware.common.monitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;

/**
 * Manage all fragment live cycle callback
 */

public class FragmentLifeCycleCallbackManager implements FragmentLifeCycleCallback {

    /**
     * Created lazily on the first getInstence call and kept for the life of the process.
     */
    private static FragmentLifeCycleCallbackManager self;
    /**
     * The one delegate that receives each forwarded event; it is read at the start of every
     * callback, so a change takes effect on the next event.
     */
    private FragmentLifeCycleCallback outterCallback;

    private FragmentLifeCycleCallbackManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static FragmentLifeCycleCallbackManager getInstence() {
        if (self == null) {
            synchronized (FragmentLifeCycleCallbackManager.class) {
                if (self == null) {
                    self = new FragmentLifeCycleCallbackManager();
                }
            }
        }
        return self;
    }

    /**
     * Replaces the previous delegate; passing null turns forwarding and logging off.
     */
    public void setOutterCallback(FragmentLifeCycleCallback outterCallback) {
        this.outterCallback = outterCallback;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        // The guard comes before the log, so without a delegate even the log line is skipped.
        if (outterCallback == null) return;
        // A null fragInfo is still forwarded as null; only the log text falls back to the
        // placeholder.
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onInflate(context, attrs, savedInstanceState, fragInfo);
    }

    @Override
    public void onAttach(Context context, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onAttach(context, fragInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onCreate(savedInstanceState, fragInfo);
    }

    @Override
    public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onCreateView(inflater, container, savedInstanceState, fragInfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onViewCreated(view, savedInstanceState, fragInfo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onActivityCreated(savedInstanceState, fragInfo);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onViewStateRestored(savedInstanceState, fragInfo);
    }

    @Override
    public void onStart(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onStart(fragInfo);
    }

    @Override
    public void onResume(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onResume(fragInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onCreateOptionsMenu(menu, inflater, fragInfo);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onPrepareOptionsMenu(menu, fragInfo);
    }

    @Override
    public void onPause(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onPause(fragInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onSaveInstanceState(outState, fragInfo);
    }

    @Override
    public void onStop(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onStop(fragInfo);
    }

    @Override
    public void onDestroyView(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onDestroyView(fragInfo);
    }

    @Override
    public void onDestroy(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onDestroy(fragInfo);
    }

    @Override
    public void onDetach(FragmentLifeCycleInfo fragInfo) {
        if (outterCallback == null) return;
        CNLog.d(null == fragInfo ? "no fragInfo" : fragInfo.getName());
        outterCallback.onDetach(fragInfo);
    }

}
