package com.milavan.middleware.common.frame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameAdapter whose rows come in several layouts: each layout that getResId gives is a view type
 * of its own, so a recycled row is only reused for an entry of the same layout.
 */
public abstract class FrameCompositeAdapter extends FrameAdapter {

    /** the most layouts one list may mix */
    private static final int MAX_VIEW_TYPE_COUNT = 32;

    private final List<Integer> mLayoutTypes = new ArrayList<Integer>();

    public FrameCompositeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int resId = getResId(position, getItem(position));
        int index = mLayoutTypes.indexOf(resId);
        if (index < 0) {
            mLayoutTypes.add(resId);
            index = mLayoutTypes.size() - 1;
        }
        if (index >= MAX_VIEW_TYPE_COUNT) {
            throw new IllegalStateException("more than " + MAX_VIEW_TYPE_COUNT + " layouts in one list");
        }
        return index;
    }
}
