/*
 * Holds a row whose content view is a ScanSealCameraLayout, found by the shared content id in the
 * onInitVariables hook and returned by getContentView.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanSealCameraLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class SealCameraViewHolder extends FrameViewHolder {
    private ScanSealCameraLayout mContentView;

    public SealCameraViewHolder(View v) {
        super(v);
    }

    @Override
    protected void onInitVariables() {
        // The cast throws if the content id view is not a ScanSealCameraLayout.
        mContentView = (ScanSealCameraLayout)getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanSealCameraLayout getContentView() {
        return mContentView;
    }
}
