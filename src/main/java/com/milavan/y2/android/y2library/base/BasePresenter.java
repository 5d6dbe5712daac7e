/*
 * Holds the view a presenter drives: attach stores it in mView and detach sets it to null, so
 * subclass code running after detach must null-check mView.
 */
package com.milavan.y2.android.y2library.base;

import android.support.annotation.CallSuper;

import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * <p>Presenter 基类</p>
 */
public abstract class BasePresenter<T> implements IBasePresenter<T> {
    private static final String TAG = "BasePresenter";

    protected T mView;

    protected BasePresenter() {

    }

    @Override
    @CallSuper
    public void attach(T view) {
        this.mView = view;
    }

    @Override
    @CallSuper
    public void detach() {
        LogUtil.i(TAG, "detach   <---");
        mView = null;
        LogUtil.i(TAG, "detach   --->");
    }
}
