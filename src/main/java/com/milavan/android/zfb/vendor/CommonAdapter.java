/*
 * Wraps MultiItemTypeAdapter for lists with a single row layout. The constructor registers one
 * delegate that claims every item, hands out layoutId and forwards binding to the abstract
 * convert.
 */
package com.milavan.android.zfb.vendor;

import android.content.Context;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout; subclasses bind each item in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Claiming every item makes this delegate, added first and so keyed 0, the one
                // used for all rows.
                return true;
            }

            @Override
            public void convert(RCViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(RCViewHolder holder, T t, int position);
}
