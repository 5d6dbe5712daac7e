package com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row of a group's child.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
