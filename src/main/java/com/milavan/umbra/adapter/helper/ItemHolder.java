/*
 * makeHolder inflates the row and tags it with this holder, so an adapter can get the holder back
 * from a recycled row's tag. findViewById caches each lookup by id in a SparseArray, and the set
 * helpers go through it, skipping ids that are not found or views of the wrong type. The data,
 * type and position are plain fields that the adapter sets on each bind.
 */
package com.milavan.umbra.adapter.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row holder of a list adapter: the row view (tagged with this holder), its views looked up
 * once by id, the bound data, the row's view type and position.
 */
public class ItemHolder {

    public int mItemType;
    public int mPostion;

    private View mConvertView;
    private Object mData;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ItemHolder() {
    }

    /** Inflates the row layout into parent's layout params and tags it with this holder. */
    public View makeHolder(Context context, int layoutId, ViewGroup parent) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        return mConvertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View v = mViews.get(id);
        // A null result is stored too, but get returns null for it, so an id absent from the row
        // is looked up again on every call.
        if (v == null && mConvertView != null) {
            v = mConvertView.findViewById(id);
            mViews.put(id, v);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller.
        return (T) v;
    }

    public void setText(int id, CharSequence text) {
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    public void setTag(int id, Object tag) {
        View v = findViewById(id);
        if (v != null) {
            v.setTag(tag);
        }
    }

    public void setVisible(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            // Hiding uses GONE, so the view gives up its space in the layout.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findElementById(View root, int id) {
        // Not cached: each call searches root's view tree again.
        return root == null ? null : (T) root.findViewById(id);
    }
}
