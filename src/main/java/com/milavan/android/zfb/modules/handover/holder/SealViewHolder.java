/*
 * Holds a row whose content view is a ScanSealLayout, found by the shared content id in
 * onInitVariables and returned by getContentView.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanSealLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class SealViewHolder extends FrameViewHolder {
    private ScanSealLayout mContentView;

    public SealViewHolder(View v) {
        super(v);
    }

    @Override
    protected void onInitVariables() {
        // The cast throws if the content id view is of another type.
        mContentView = (ScanSealLayout)getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanSealLayout getContentView() {
        return mContentView;
    }
}
