package com.milavan.wireless.sdk.uikit.recycleview.adapter;

import android.content.Context;

/** The grid adapter of the widgets: the zfb FrameGridRecyclerAdapter, joined under this name. */
public abstract class FrameGridRecyclerAdapter extends com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter {

    public FrameGridRecyclerAdapter(Context context, int spanCount) {
        super(context, spanCount);
    }
}
