package com.milavan.android.zfb.vendor;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RCViewHolder holder, T t, int position);
}
