package com.milavan.wireless.sdk.uikit.recycleview.adapter;

import android.view.View;

/** The row holder of FrameGridRecyclerAdapter: the zfb FrameViewHolder, joined under this name. */
public abstract class FrameViewHolder extends com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder {

    public FrameViewHolder(View itemView) {
        super(itemView);
    }
}
