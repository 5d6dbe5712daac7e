/*
 * Wraps content so it is handed out once: the first getContentIfNotHandled call returns it and
 * marks it handled, and later calls return null.
 */
package com.milavan.ntms.app.zpb.mvvm.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 事件(用于封装只处理一次的事件内容)
 */
public class Event<T> {

    private T mContent;

    private boolean hasBeenHandled = false;

    public Event(@NonNull T content) {
        mContent = content;
    }

    @Nullable
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        } else {
            // With several observers, only the first one to read receives the content.
            hasBeenHandled = true;
            return mContent;
        }
    }

    public boolean hasBeenHandled() {
        return hasBeenHandled;
    }
}
