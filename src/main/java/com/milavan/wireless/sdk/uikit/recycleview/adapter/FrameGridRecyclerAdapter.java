package com.milavan.wireless.sdk.uikit.recycleview.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The grid adapter of the widgets: the zfb FrameGridRecyclerAdapter, joined under this name. */
public abstract class FrameGridRecyclerAdapter extends com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter {

    public FrameGridRecyclerAdapter(Context context, int spanCount) {
        super(context, spanCount);
    }

    public List<Object> getList() {
        return mList;
    }

    /**
     * The click listener of this adapter's callers, who take the adapter under this name; the
     * zfb adapter hands itself to it, which is always one of these here.
     */
    public interface OnItemClickListener extends com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter.OnItemClickListener {
        void onItemClick(FrameGridRecyclerAdapter parent, View view, int position, long id);

        @Override
        default void onItemClick(com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter parent, View view, int position, long id) {
            onItemClick((FrameGridRecyclerAdapter) parent, view, position, id);
        }
    }
}
