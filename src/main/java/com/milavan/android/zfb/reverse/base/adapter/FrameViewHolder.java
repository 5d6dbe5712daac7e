/*
 * Base view holder that keeps its item view and calls onInitVariables once during construction so
 * subclasses can look up child views.
 */
package com.milavan.android.zfb.reverse.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FrameViewHolder extends RecyclerView.ViewHolder {
    private View _itemView;

    public FrameViewHolder(View itemView) {
        super(itemView);
        _itemView = itemView;
        // Runs inside the super constructor, before subclass field initializers, so a subclass
        // field given an initializer would overwrite what onInitVariables set.
        init();
    }

    public View getItemView() {
        return _itemView;
    }

    private void init() {
        onInitVariables();
    }

    protected abstract void onInitVariables();
}
