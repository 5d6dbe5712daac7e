package com.milavan.android.zfb.reverse.base.adapter;

/**
 * An item of a FrameGridRecyclerAdapter that tells which of its class's row kinds it is shown as.
 */
public interface IFrameRecyclerItemType {

    String getItemType();
}
