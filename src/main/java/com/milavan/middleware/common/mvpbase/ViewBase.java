package com.milavan.middleware.common.mvpbase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the MVP views: inflates getLayoutID into the parent (the page's content area) and runs
 * initView. getRootView hands the view to a page that adds it itself (a fragment's onCreateView),
 * taken off the parent it was made in.
 */
public abstract class ViewBase {

    protected View mRootView;

    public ViewBase(LayoutInflater inflater, ViewGroup parent) {
        this(inflater, parent, false);
    }

    /**
     * @param canUseCache the caller hands the kept view out again when the page's view is built
     *                    again; getRootView takes it off its old parent in either case
     */
    public ViewBase(LayoutInflater inflater, ViewGroup parent, boolean canUseCache) {
        mRootView = inflater.inflate(getLayoutID(), parent, false);
        if (parent != null) {
            parent.addView(mRootView);
        }
        initView();
    }

    protected abstract int getLayoutID();

    protected abstract void initView();

    public View getRootView() {
        if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
