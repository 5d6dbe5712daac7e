/*
 * Holds a loaded-order row for HandoverLoadedOrderAdapter. onInitVariables finds the
 * ScanLoadedOrderLayout that the adapter fills through getContentView.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanLoadedOrderLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class LoadedOrderViewHolder extends FrameViewHolder {
    private ScanLoadedOrderLayout mContentView;

    public LoadedOrderViewHolder(View v) {
        super(v);
    }

    @Override
    protected void onInitVariables() {
        // The cast throws if the content id view is of another type.
        mContentView = (ScanLoadedOrderLayout)getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanLoadedOrderLayout getContentView() {
        return mContentView;
    }
}
