/*
 * Wraps the caller's adapter so that one fixed header view and one fixed footer view frame its
 * items, and shifts every position and change notice by one. The footer reflects two flags:
 * isLoadingData is set when a scroll to the end triggers onLoadMore, and isNoMore is set by
 * setNoMore. updateFooter turns these flags into the footer's visibility and text. setAdapter must
 * be called for rows to exist. The grid span lookup and the end-of-list check both depend on the
 * wrapped count, which is the caller's count plus two.
 */
package com.milavan.wireless.sdk.uikit.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

/**
 * RecyclerView with a refresh header (always adapter position 0, so callers subtract one from the
 * positions their item listeners get) and a load-more footer after the last item. When the list is
 * scrolled to its end and comes to rest, the listener's onLoadMore is called once; the caller ends
 * the round with loadMoreComplete(), or setNoMore(true) when there is nothing more to load.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Callbacks for the caller; onLoadMore is called from onScrollStateChanged on the scrolling
     * thread.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types for the two extra rows. getItemViewType returns them for position 0 and for the
     * last position, and onCreateViewHolder maps them back to the fixed views.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the moment onLoadMore is called until loadMoreComplete or setNoMore. While it is
     * true, onScrollStateChanged triggers nothing.
     */
    private boolean isLoadingData = false;
    /**
     * Once true, no further load-more is triggered and the footer keeps showing the no-more text,
     * until setNoMore(false).
     */
    private boolean isNoMore = false;
    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;
    /**
     * One view per row kind, created once and reused for every holder of that type.
     */
    private final View mRefreshHeader;
    private final View mFooterView;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without a parent: RecyclerView can only make layout params once it has a layout
        // manager, so the rows get theirs here.
        mRefreshHeader = LayoutInflater.from(context).inflate(R.layout.xrecyclerview_refresh_header, null);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xrecyclerview_footer, null);
        mRefreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshHeader.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Disabling hides the footer at once. Enabling shows nothing by itself; the footer appears
     * only on the next updateFooter.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            mFooterView.setVisibility(GONE);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** Ends the current load-more round; a later scroll to the end may start another. */
    public void loadMoreComplete() {
        isLoadingData = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        // Clears the loading flag as well, so a caller that ends a round with setNoMore(true) need
        // not also call loadMoreComplete.
        isLoadingData = false;
        isNoMore = noMore;
        updateFooter();
    }

    private void updateFooter() {
        TextView text = (TextView) mFooterView.findViewById(R.id.xrecyclerview_footer_text);
        // The no-more state wins over loading: with both flags set, the footer shows the no-more
        // text.
        if (isNoMore) {
            mFooterView.setVisibility(VISIBLE);
            text.setText(R.string.uikit_xrecyclerview_no_more);
        } else if (isLoadingData) {
            mFooterView.setVisibility(VISIBLE);
            text.setText(R.string.uikit_xrecyclerview_loading);
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is built on each call; the old wrapper's observer is removed when
        // RecyclerView detaches it.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's own adapter, so callers never see the wrapper or its two extra
        // rows.
        return mWrapAdapter == null ? null : mWrapAdapter.getOriginalAdapter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The span lookup is replaced only for a GridLayoutManager; header and footer in a
        // staggered grid get their full span in onViewAttachedToWindow instead.
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 spans and 5 caller items, the wrapped count is 7, so positions 0 and
                    // 6 take all 3 spans. The previous lookup is asked about the other positions
                    // with the wrapped position, so it sees the caller's item 0 as position 1.
                    if (position == 0 || position == mWrapAdapter.getItemCount() - 1) {
                        return gridManager.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when scrolling has stopped, a listener is set, no round is
        // running, loading is enabled and there is more to load.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisibleItemPosition;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last-visible position per span; the largest is taken.
            // For spans showing 8 and 9, the result is 9.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = -1;
            for (int position : into) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        // The footer is the wrapped adapter's last position; reaching the item just before it counts.
        if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 2) {
            // The flag is set before the callback, so another idle event during the load triggers
            // nothing until the caller ends the round.
            isLoadingData = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Header at 0, the caller's items at 1..n, footer at n + 1. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;
        private AdapterDataObserver mDataObserver;

        /**
         * With a null adapter there is no observer, and the wrapper shows only the header and
         * footer.
         */
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                mDataObserver = new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        // Change notices from the caller are shifted past the header: items
                        // changed at 0..2 are reported at 1..3.
                        notifyItemRangeChanged(positionStart + 1, itemCount);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        notifyItemRangeInserted(positionStart + 1, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        notifyItemRangeRemoved(positionStart + 1, itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        // A move is passed on as a full refresh rather than shifted.
                        notifyDataSetChanged();
                    }
                };
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The observer is registered only while the wrapper is attached and is removed on
            // detach, so a replaced wrapper stops forwarding the old adapter's changes.
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mDataObserver);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(mDataObserver);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, the header and footer rows are made to span all columns when
            // they attach.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && (holder.getItemViewType() == TYPE_REFRESH_HEADER || holder.getItemViewType() == TYPE_FOOTER)) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        Adapter getOriginalAdapter() {
            return adapter;
        }

        private int innerCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The count is always at least 2. With an empty or null adapter, position 0 is the
            // header and position 1 the footer.
            return innerCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == innerCount() + 1) {
                return TYPE_FOOTER;
            }
            // Only positions 1..n reach the caller's adapter, offset back by one.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position > 0 && position <= innerCount()) {
                return adapter.getItemId(position - 1);
            }
            // Header and footer report NO_ID.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFooterView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer are not bound here; the footer's text is set by updateFooter
            // instead.
            if (position > 0 && position <= innerCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
