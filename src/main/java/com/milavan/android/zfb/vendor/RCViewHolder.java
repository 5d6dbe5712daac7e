/*
 * Wraps one inflated row view so adapters can bind it by view id. createViewHolder inflates the
 * layout, and getView finds a child once and keeps it in mViews. Each setter goes through getView
 * and returns the holder, so calls can be chained.
 */
package com.milavan.android.zfb.vendor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A recycler row that caches the views it has looked up by id, with setters for the usual
 * bindings.
 */
public class RCViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps each view id to its child view for the life of the holder, so an id that is found is
     * searched for in the row tree only once.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    private final View mConvertView;

    private final Context mContext;

    public RCViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static RCViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent's layout params apply but RecyclerView, not the
        // inflater, adds the row to the parent.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RCViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A lookup that found nothing stores null, and since get then returns null again, the
        // search runs again on every later call for that id.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: if T does not match the view's real class, the ClassCastException
        // comes at the caller's assignment, not here.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public RCViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public RCViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public RCViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public RCViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }
}
