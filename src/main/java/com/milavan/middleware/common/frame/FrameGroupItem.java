package com.milavan.middleware.common.frame;

import android.os.Parcel;

/**
 * A frame entry that heads a group of entries.
 */
public class FrameGroupItem extends FrameItem {

    public FrameGroupItem() {
    }

    protected FrameGroupItem(Parcel in) {
        super(in);
    }
}
