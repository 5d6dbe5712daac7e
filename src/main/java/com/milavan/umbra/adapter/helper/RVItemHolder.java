/*
 * Wraps one RecyclerView row. It tags the item view with itself, carries one data item of type T,
 * and caches child views by id so repeated binding searches the row for each found child only
 * once. The setter helpers go through that cache and do nothing when the id is absent, or, for
 * text, when the view is not a TextView.
 */
package com.milavan.umbra.adapter.helper;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** The row holder of a RecyclerView adapter; the item view is tagged with it. */
public class RVItemHolder<T> extends RecyclerView.ViewHolder {

    private T mData;
    private final SparseArray<View> mViews = new SparseArray<>();

    public RVItemHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // A cached null counts as a miss, so an id missing from the row is searched for again on
        // each call.
        View v = mViews.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            mViews.put(id, v);
        }
        return (V) v;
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

    public void setVisible(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
