package com.milavan.middleware.common.frame;

import android.content.Context;
import android.view.View;

/**
 * Wraps a part of a screen (its root view): subclasses look their views up in onFindViews, run by
 * init, and take the clicks of those views.
 */
public abstract class FrameViewWrapper implements View.OnClickListener {

    private final Context mContext;
    protected final View mRootView;

    public FrameViewWrapper(Context context, View root) {
        mContext = context;
        mRootView = root;
    }

    protected void init() {
        onFindViews();
    }

    protected abstract void onFindViews();

    public Context getContext() {
        return mContext;
    }
}
