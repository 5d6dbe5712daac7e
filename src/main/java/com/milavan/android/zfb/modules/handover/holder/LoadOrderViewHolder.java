/*
 * Holds a row whose content view is a ScanLoadOrderLayout, found by the shared content id. The
 * onInitVariables hook fills the field that getContentView returns.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanLoadOrderLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class LoadOrderViewHolder extends FrameViewHolder {
    private ScanLoadOrderLayout mContentView;

    public LoadOrderViewHolder(View v) {
        super(v);
    }

    @Override
    protected void onInitVariables() {
        // The cast throws if the inflated layout's content view is not a ScanLoadOrderLayout.
        mContentView = (ScanLoadOrderLayout)getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanLoadOrderLayout getContentView() {
        return mContentView;
    }
}
