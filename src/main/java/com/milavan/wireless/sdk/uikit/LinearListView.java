package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A list that lays out every row of its adapter (no scrolling, no recycling), for short lists inside scrolling screens. */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mFixed4Item;
    private int mRowCount;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mRowCount = 0;
        fill();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Lays the rows out side by side in four cells of equal width (a row of most-used tiles):
     * fewer rows leave the remaining cells empty.
     */
    public void setFixed4ItemConfig(boolean fixed4Item) {
        mFixed4Item = fixed4Item;
        setOrientation(fixed4Item ? HORIZONTAL : VERTICAL);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        fill();
    }

    private void fill() {
        // Rows are handed back to the adapter to rebind, as a ListView recycles them: adapters
        // that keep a holder per row view (FrameAdapter) then keep one per position.
        View[] rows = new View[mRowCount];
        for (int i = 0; i < mRowCount; i++) {
            rows[i] = getChildAt(i);
        }
        removeAllViews();
        mRowCount = 0;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < rows.length ? rows[i] : null, this);
            final int position = i;
            if (mOnItemClickListener != null && mAdapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                        }
                    }
                });
            }
            if (mFixed4Item) {
                addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            } else {
                addView(child);
            }
            mRowCount++;
        }
        for (int i = mAdapter.getCount(); mFixed4Item && i < 4; i++) {
            addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
