/*
 * Wraps a plain ListView in a FrameLayout and gives it an inner adapter that puts header rows
 * between the user's items, grouping them by the adapter's header ids. The row table that maps
 * each list row back to an item position is rebuilt whenever the data changes, the adapter is
 * replaced or the hidden sections change. Both clicks and scrolling go through that table. On each
 * scroll, the first visible row decides which section's header is laid over the list as a separate
 * child view. That view is replaced only when the section changes.
 */
package com.milavan.wireless.sdk.uikit.expandablestickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with section headers: a header row is put before the first item of each run of items
 * sharing a header id, and the header of the section at the top stays pinned over the list while
 * its items scroll under it. Item clicks report the adapter's own item positions; header clicks
 * go to the OnHeaderClickListener.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                           boolean currentlySticky);
    }

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private final AdapterWrapper mWrapper = new AdapterWrapper();
    private OnHeaderClickListener mOnHeaderClickListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private View mStickyHeader;
    /**
     * Item position the pinned view was built for, or -1 when nothing is pinned; header clicks on
     * the pinned view report it.
     */
    private int mStickyPosition = -1;
    /**
     * Header id of the pinned view, or null when nothing is pinned. Each scroll compares against
     * it so the same header is not built again.
     */
    private Long mStickyHeaderId;

    /**
     * Registered on the user's adapter, so any data change there rebuilds the row table before the
     * inner list redraws.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mWrapper.rebuild();
        }

        @Override
        public void onInvalidated() {
            mWrapper.rebuild();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mList = new ListView(context);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // The inner list reports wrapper row numbers, so the row is mapped back to an
                // adapter position. Header rows inside the list report currentlySticky false; the
                // pinned copy has its own listener.
                Row r = mWrapper.getRow(row);
                if (r.header) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, view, r.position,
                                mAdapter.getHeaderId(r.position), false);
                    }
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, r.position, mAdapter.getItemId(r.position));
                }
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
        addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The old adapter's observer is removed first so that adapter stops triggering rebuilds. The
     * wrapper is handed to the inner list only after mAdapter changes, so the list reads the new
     * adapter's view type count.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        mWrapper.rebuild();
        mList.setAdapter(mWrapper);
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /** Scrolls to the adapter item at position (to its section's header if the section is collapsed). */
    public void smoothScrollToPosition(int position) {
        // Example: header ids [A, A, B] give rows H0, I0, I1, H2, I2, so item 2 scrolls to row 4.
        // With section B hidden, the rows are H0, I0, I1, H2 and item 2 scrolls to its header at
        // row 3. A position outside the adapter gives -1 and nothing scrolls.
        int row = mWrapper.rowOfItem(position);
        if (row >= 0) {
            mList.smoothScrollToPosition(row);
        }
    }

    /** Whether the items under headerId are left out of the list; none are here. */
    protected boolean isItemHidden(long headerId) {
        return false;
    }

    /** Rebuilds the rows after the set of hidden sections changed. */
    protected void refreshRows() {
        mWrapper.rebuild();
    }

    private void updateStickyHeader(int firstVisibleRow) {
        // No adapter, no rows, or a row outside the table removes the pin.
        if (mAdapter == null || mWrapper.getCount() == 0 || firstVisibleRow < 0
                || firstVisibleRow >= mWrapper.getCount()) {
            removeSticky();
            return;
        }
        Row row = mWrapper.getRow(firstVisibleRow);
        View first = mList.getChildAt(0);
        // The section's own header row is fully in view: nothing needs pinning.
        if (row.header && (first == null || first.getTop() >= 0)) {
            removeSticky();
            return;
        }
        final int position = row.position;
        // For a header row, the position is its section's first item, so this is that section's id
        // too.
        final long headerId = mAdapter.getHeaderId(position);
        if (mStickyHeader != null && mStickyHeaderId != null && mStickyHeaderId == headerId) {
            return;
        }
        // The old view is detached first, then passed to the adapter as convertView so it can be
        // reused for the new header.
        View recycled = mStickyHeader;
        removeSticky();
        mStickyHeader = mAdapter.getHeaderView(position, recycled, this);
        mStickyHeaderId = headerId;
        mStickyPosition = position;
        // headerId is fixed when this listener is created, while mStickyPosition is read when the
        // click happens.
        mStickyHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, mStickyPosition,
                            headerId, true);
                }
            }
        });
        // Added last, so it draws over the list at the top of the frame, at full width and at its
        // own height.
        addView(mStickyHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears all three sticky fields together, so a null mStickyHeader always comes with a null id
     * and position -1.
     */
    private void removeSticky() {
        if (mStickyHeader != null) {
            removeView(mStickyHeader);
            mStickyHeader = null;
            mStickyHeaderId = null;
            mStickyPosition = -1;
        }
    }

    private static class Row {
        final boolean header;
        final int position;

        Row(boolean header, int position) {
            this.header = header;
            this.position = position;
        }
    }

    /** The rows the inner list shows: a header row before each section, then its visible items. */
    private class AdapterWrapper extends BaseAdapter {

        private static final int TYPE_HEADER = 0;

        private final List<Row> mRows = new ArrayList<>();

        /**
         * Walks the items in order and adds a header row whenever an item's id differs from the
         * one before it. An id that returns after a different id therefore gets a second header.
         * Items of hidden sections are skipped, but their header rows stay. The pinned header is
         * dropped because it may no longer match the new rows; the next scroll callback pins a
         * header again.
         */
        void rebuild() {
            mRows.clear();
            if (mAdapter != null) {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    long headerId = mAdapter.getHeaderId(i);
                    if (i == 0 || mAdapter.getHeaderId(i - 1) != headerId) {
                        mRows.add(new Row(true, i));
                    }
                    if (!isItemHidden(headerId)) {
                        mRows.add(new Row(false, i));
                    }
                }
            }
            removeSticky();
            notifyDataSetChanged();
        }

        Row getRow(int row) {
            return mRows.get(row);
        }

        /**
         * Scans the rows until one belongs to a later item, remembering the last header passed. It
         * returns the item's own row, or for a hidden item its section's header row, or -1 when
         * neither applies.
         */
        int rowOfItem(int position) {
            int headerRow = -1;
            for (int i = 0; i < mRows.size(); i++) {
                Row r = mRows.get(i);
                if (r.position > position) {
                    break;
                }
                if (r.header) {
                    headerRow = i;
                } else if (r.position == position) {
                    return i;
                }
            }
            return headerRow >= 0 && position < mAdapter.getCount() ? headerRow : -1;
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int row) {
            Row r = mRows.get(row);
            return r.header ? null : mAdapter.getItem(r.position);
        }

        @Override
        public long getItemId(int row) {
            Row r = mRows.get(row);
            return r.header ? mAdapter.getHeaderId(r.position) : mAdapter.getItemId(r.position);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for headers. The user's types are shifted up by one, so header rows
            // alone use type 0.
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row) {
            Row r = mRows.get(row);
            if (r.header) {
                return TYPE_HEADER;
            }
            int type = mAdapter.getItemViewType(r.position);
            // Negative types, such as the list's ignore type, pass through unchanged so recycling
            // still skips them.
            return type < 0 ? type : type + 1;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            Row r = mRows.get(row);
            if (r.header) {
                return mAdapter.getHeaderView(r.position, convertView, parent);
            }
            return mAdapter.getView(r.position, convertView, parent);
        }
    }
}
