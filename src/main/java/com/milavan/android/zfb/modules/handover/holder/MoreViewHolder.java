/*
 * Holds the trailing "more" row of HandoverLoadedOrderAdapter. It exposes the root view the
 * adapter posts its load callback on, a progress view shown or hidden from
 * MoreItem.isLoadImageView, and a text view for the item name.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class MoreViewHolder extends FrameViewHolder {
    /**
     * 装车单显示更多
     */
    private View rootView;
    private View loadView;
    private TextView nameView;

    public MoreViewHolder(View v) {
        super(v);
    }

    @Override
    protected void onInitVariables() {
        // All three lookups run once in the FrameViewHolder init hook. Until it has run, the
        // getters return null.
        rootView = getItemView().findViewById(R.id.app_zfb_handover_loadorder_root);
        loadView = getItemView().findViewById(R.id.app_zfb_handover_loadorder_vehicle_progress);
        nameView = (TextView)getItemView().findViewById(R.id.app_zfb_handover_loadorder_vehicle_number);
    }

    public View getRootView() {
        return rootView;
    }

    public View getLoadView() {
        return loadView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
