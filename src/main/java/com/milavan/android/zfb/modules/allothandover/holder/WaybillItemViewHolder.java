/*
 * Keeps a row's ScanItemLayout, found once in onInitVariables, so binding code gets it from
 * getContentView; until then the getter returns null.
 */
package com.milavan.android.zfb.modules.allothandover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.ScanItemLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class WaybillItemViewHolder extends FrameViewHolder {

    private ScanItemLayout mContentView;

    public WaybillItemViewHolder(View container) {
        super(container);
    }

    @Override
    protected void onInitVariables() {

        // A view of another type under this id throws ClassCastException, and a layout without the
        // id leaves the field null.
        mContentView = (ScanItemLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);

    }

    public ScanItemLayout getContentView() {
        return mContentView;
    }

}
