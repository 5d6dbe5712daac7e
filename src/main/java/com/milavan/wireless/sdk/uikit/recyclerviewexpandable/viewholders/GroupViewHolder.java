package com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.listeners.OnGroupClickListener;

/**
 * The row of a group: a click on it expands or collapses the group, and the holder is told which
 * through expand() / collapse().
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void expand() {
    }

    public void collapse() {
    }
}
