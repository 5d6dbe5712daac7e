/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent measures how far the finger moved
 * between down and up, and calls startRefresh when the list is at its top. onScroll, where the
 * list routes its own scroll events, starts load-more when the last row shows. mRefreshing and
 * mLoadingMore hold each state until stopRefresh or stopLoadMore, which also hide the header or
 * footer row. No load-more starts during a refresh, but a refresh can start during a load-more.
 */
package com.milavan.wireless.sdk.uikit.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more when scrolled to its end
 * (each when enabled). The listener is told once per pull or end; stopRefresh / stopLoadMore
 * end the state so the next one can start.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    public interface ISmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that also hears the list being moved by the pull. */
    public interface OnSmoothScrollListener extends AbsListView.OnScrollListener {
        void onSmoothScrolling(View view);
    }

    /**
     * Converted to pixels by screen density: at density 3 the finger must move more than 180 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private ISmoothListViewListener mListener;
    private AbsListView.OnScrollListener mScrollListener;
    private boolean mRefreshEnable = true;
    private boolean mLoadMoreEnable;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 marks that no ACTION_DOWN was seen, so an up without one counts as no pull.
     */
    private float mDownY = -1;
    private TextView mHeader;
    private TextView mFooterView;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SmoothListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        // Header and footer are added at construction, as unselectable rows; both stay in the list
        // and only their visibility changes.
        addHeaderView(mHeader, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setVisibility(GONE);
        addFooterView(mFooterView, null, false);
        // The list keeps itself as its scroll listener; the public setOnScrollListener below only
        // stores the caller's listener, which onScrollStateChanged and onScroll then forward to.
        super.setOnScrollListener(this);
    }

    public void setSmoothListViewListener(ISmoothListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** The time of the last refresh, shown in the header. */
    public void setRefreshTime(String time) {
        mHeader.setText(time);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        mFooterView.setVisibility(GONE);
    }

    /** The row under the list shown while more is loading; pages restyle its text. */
    public TextView getmFooterView() {
        return mFooterView;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** Starts a refresh as a pull would. */
    public void startRefresh() {
        // Ignores calls while disabled or already refreshing, so the listener hears one onRefresh
        // per refresh.
        if (!mRefreshEnable || mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollListener instanceof OnSmoothScrollListener) {
                    ((OnSmoothScrollListener) mScrollListener).onSmoothScrolling(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down.
                float pulled = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                if (getFirstVisiblePosition() == 0
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        // Every event still reaches the ListView, so the list scrolls normally while the pull is
        // measured.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Header and footer count in totalItemCount: with an empty adapter the total is 2 and
        // items is 0, so no load-more starts.
        int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Example: 20 rows plus header and footer give a total of 22; first 12 with 10 visible
        // reaches 22, so load-more starts once and is held by mLoadingMore until stopLoadMore.
        if (mLoadMoreEnable && !mLoadingMore && !mRefreshing && items > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadingMore = true;
            mFooterView.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }
}
