package com.milavan.ntms.app.zyb.widget.flexlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlexLayout of tags from a TagAdapter, one of which is selected at a time; tapping a tag
 * selects it and tells the listener.
 */
public class TagFlexLayout extends FlexLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectedPositionSet);
    }

    private TagAdapter mAdapter;
    private OnSelectListener mOnSelectListener;

    public TagFlexLayout(Context context) {
        super(context);
    }

    public TagFlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.setSelectedList(position);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(new HashSet<Integer>(mAdapter.getSelected()));
                    }
                }
            });
            addView(tag);
        }
        refreshSelection();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /** A tag is chosen by the adapter alone, not by selecting the row the layout is in. */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    void refreshSelection() {
        if (mAdapter == null) {
            return;
        }
        Set selected = mAdapter.getSelected();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
