/*
 * Binds the caller's list of titles to one text view per row and lets any row be long-pressed into
 * a system drag. Unlike the menu, the drag here is not gated by a flag.
 */
package com.milavan.android.zfb.widget;

import android.content.ClipData;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;

import java.util.List;

/**
 * The home page's often-used strip, over the caller's own list of titles. A long press drags an
 * entry out as "@" followed by its position, which the menu takes as "remove it".
 */
public class OftenUsedAdapter extends RecyclerView.Adapter<OftenUsedAdapter.ViewHolder> {

    private final List<String> mData;

    public OftenUsedAdapter(List<String> data) {
        // The list is kept by reference and may be null, in which case getItemCount reports 0 and
        // nothing is bound.
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_often_used, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.content.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tv_content);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Position 2 gives the clip text "@2" under the label "index". The position is
                    // read at press time, and the return value tells whether the drag started.
                    return v.startDrag(ClipData.newPlainText("index", "@" + getLayoutPosition()), new View.DragShadowBuilder(v), null, 0);
                }
            });
        }
    }
}
