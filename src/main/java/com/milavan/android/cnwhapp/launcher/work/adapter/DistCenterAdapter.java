/*
 * Shows distribution centres in a recycler, one per grid cell, each cell showing the centre's
 * name. The cell at the adapter's current position is marked as selected. Taps are routed to the
 * base adapter's click handling, because each holder is passed to bindViewHolderToClick when it is
 * created.
 */
package com.milavan.android.cnwhapp.launcher.work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.work.holder.DistCenterViewHolder;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

public class DistCenterAdapter extends FrameGridRecyclerAdapter{

    public DistCenterAdapter(Context context) {
        super(context,1);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work_distcenter, parent, false);
        DistCenterViewHolder holder = new DistCenterViewHolder(view);
        bindViewHolderToClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DistCenter distCenter = (DistCenter) getItem(position);
        DistCenterViewHolder holderObj = (DistCenterViewHolder) holder;
        if (holderObj != null && distCenter != null) {
            holderObj.getNameView().setText(distCenter.getName());
        }
        // Selection is set in both branches because holders are recycled. A holder last bound at
        // the selected position would otherwise keep its selected look when reused for another
        // row.
        if (getCurrentPosition()==position){
            holderObj.getNameView().setSelected(true);
        }else {
            holderObj.getNameView().setSelected(false);
        }
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

}
