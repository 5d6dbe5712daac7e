package com.milavan.middleware.common.frame;

public class FrameCompositeAdapter extends android.widget.BaseAdapter {
}
