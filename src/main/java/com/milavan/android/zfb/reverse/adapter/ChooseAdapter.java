/*
 * Single-column list of StorageItem entries that shows each store area name and colours the row at
 * the adapter's current position differently from the rest. Rows are inflated here, registered for
 * click handling by the base adapter, and bound by position.
 */
package com.milavan.android.zfb.reverse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;

public class ChooseAdapter extends FrameGridRecyclerAdapter {
    public ChooseAdapter(Context context) {
        // Span count 1 gives one column, so each row fills the width.
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.apk_zfb_item_zfb_choose, parent, false);
        // Registering the holder attaches the shared click listener, so item clicks reach the base
        // adapter's OnItemClickListener.
        return bindViewHolderToClick(new ChooseViewHolder(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every item added to this adapter is a StorageItem; any other type fails the
        // cast.
        StorageItem item = (StorageItem)getItem(position);
        ChooseViewHolder tempHolder = (ChooseViewHolder)holder;
        tempHolder.getNameView().setText(item.getStoreAreaName());
        // With the default current position of -1, no row matches, so all rows get the first
        // colour until setCurrentPosition is called and the list is rebound.
        if (position != getCurrentPosition()) {
            tempHolder.getNameView().setTextColor(tempHolder.getNameView().getResources().getColor(R.color.apk_zfb_textcolor2));
        } else {
            tempHolder.getNameView().setTextColor(tempHolder.getNameView().getResources().getColor(R.color.apk_zfb_textcolor5));
        }

    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }
}
