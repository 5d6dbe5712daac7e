/*
 * Adapter for single-choice rows. Each ChooseItem row shows its name, and its background marks the
 * selection: the row at getCurrentPosition gets the warn background and the others get the success
 * background.
 */
package com.milavan.android.zfb.modules.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;

public class ChooseSingleAdapter extends FrameGridRecyclerAdapter {

    public ChooseSingleAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_choose_single, parent, false);
        ChooseViewHolder viewHolder = new ChooseViewHolder(view);
        bindViewHolderToClick(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseItem item = (ChooseItem) getItem(position);
        ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
        viewHolder.getNameView().setText(item.getName());
        // Both backgrounds are set explicitly because a reused holder would otherwise keep the
        // background of the row it showed before. Rows show a new selection only after they are
        // bound again.
        if (position != getCurrentPosition()) {
            viewHolder.getParentView().setBackgroundResource(R.drawable.apk_zfb_app_zfb_bg_corner_success);
        } else {
            viewHolder.getParentView().setBackgroundResource(R.drawable.apk_zfb_app_zfb_bg_corner_warn);
        }
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }
}
