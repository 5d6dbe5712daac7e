/*
 * List adapter for a choice dialog. Each ChooseItem becomes one row showing its name and a check
 * icon. The row at getCurrentPosition gets the checked icon, and every other row gets the
 * unchecked one.
 */
package com.milavan.android.zfb.modules.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;

public class ChooseDialogAdapter extends FrameGridRecyclerAdapter {

    public ChooseDialogAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_choose_dialog, parent, false);
        ChooseViewHolder viewHolder = new ChooseViewHolder(view);
        bindViewHolderToClick(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseItem item = (ChooseItem) getItem(position);
        ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
        viewHolder.getNameView().setText(item.getName());
        // Both branches set the icon because holders are reused, and setting only one would leave
        // a recycled row showing the previous row's state. A change of current position appears
        // only after the affected rows are bound again.
        if (position != getCurrentPosition()) {
            viewHolder.getLeftImageView().setImageResource(R.drawable.apk_zfb_app_zfb_icon_uncheck);
        } else {
            viewHolder.getLeftImageView().setImageResource(R.drawable.apk_zfb_app_zfb_icon_checked);
        }
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }
}
