/*
 * Wraps one inflated row. The constructor inflates getLayoutID() without attaching it, tags the
 * root with the holder and calls initView; setData stores the item and calls onRefreshView. Every
 * view passed to setViewClickable shares the same two listeners, which forward to the row
 * callbacks with whatever item setData stored last.
 */
package com.milavan.middleware.common.widget.listbase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The holder of one list row: inflates its layout, binds the row's data, and reports clicks on the
 * child views registered with setViewClickable, with the row's data.
 */
public abstract class BaseItemViewHolder<T> {

    public interface OnItemChildViewClickListener<T> {
        void onClick(View v, T data);
    }

    public interface OnItemChildViewLongClickListener<T> {
        boolean onLongClick(View v, T data);
    }

    /** the row's position, set by the adapter on every bind */
    public int itemPosition;

    private final View mRootView;
    private T mData;
    private OnItemChildViewClickListener<T> mClickListener;
    private OnItemChildViewLongClickListener<T> mLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // Passes the item from the latest setData, so a recycled row reports its current
                // data.
                mClickListener.onClick(v, mData);
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // With no callback set, the long click returns false and is not consumed.
            return mLongClickListener != null && mLongClickListener.onLongClick(v, mData);
        }
    };

    /**
     * getLayoutID and initView run inside this constructor, before any subclass field
     * initializers, so they must not rely on subclass fields.
     */
    public BaseItemViewHolder(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(getLayoutID(), parent, false);
        // The tag lets code that holds only the root view get the holder back.
        mRootView.setTag(this);
        initView(mRootView);
    }

    public BaseItemViewHolder(ViewGroup parent, OnItemChildViewClickListener<T> listener) {
        this(parent);
        mClickListener = listener;
    }

    public abstract int getLayoutID();

    public abstract void initView(View rootView);

    public abstract void onRefreshView(T data);

    public View getRootView() {
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        onRefreshView(data);
    }

    /**
     * Clicks and long clicks on this view go to the row's listeners.
     */
    public void setViewClickable(View view) {
        // A null view is skipped, so optional children found by id can be passed straight in.
        if (view == null) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        view.setOnLongClickListener(mOnLongClickListener);
    }

    public void setItemChildViewClickListener(OnItemChildViewClickListener<T> listener) {
        mClickListener = listener;
    }

    public void setItemChildViewLongClickListener(OnItemChildViewLongClickListener<T> listener) {
        mLongClickListener = listener;
    }
}
