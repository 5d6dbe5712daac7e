/*
 * Wraps a NestedRecyclerView in a SwipeRefreshLayout, both taken from an inflated layout, and
 * forwards two events to one listener. Pull-to-refresh calls onRefresh. When load-more is enabled
 * and no refresh is showing, settling the list at its last item calls onLoader. Callers reach the
 * list through getRecyclerView to set its adapter and layout manager.
 */
package com.milavan.android.sms.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.milavan.android.sms.R;

/**
 * 支持滑动刷新的嵌套滑动recyclerview
 */
public class NestedRefreshRecyclerView extends FrameLayout {
    private NestedRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RefreshRecyclerView.OnRefreshAndLoaderListener onRefreshAndLoaderListener;
    /**
     * Load-more stays off until setmLoadMoreEnable(true) is called.
     */
    private boolean mLoadMoreEnable = false;

    public NestedRefreshRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NestedRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NestedRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_nest_refresh_recyclerview, this);
        // These ids must exist in that layout with these types, or the casts fail.
        mRecyclerView = (NestedRecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!mLoadMoreEnable) {
                    return;
                }
                // Skips load-more while the refresh indicator shows. Repeats are not suppressed:
                // each time scrolling settles at the bottom, onLoader is called again.
                if (onRefreshAndLoaderListener != null && !mSwipeRefreshLayout.isRefreshing()) {
                    if (isVisibleBottom(recyclerView)) {
                        onRefreshAndLoaderListener.onLoader();
                    }
                }

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshAndLoaderListener != null) {
                    onRefreshAndLoaderListener.onRefresh();
                }
            }
        });
    }

    public void setRefreshing(boolean isRefreshing) {
        // Only changes the indicator; SwipeRefreshLayout does not invoke onRefresh for this call.
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    public boolean ismLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setmLoadMoreEnable(boolean mLoadMoreEnable) {
        this.mLoadMoreEnable = mLoadMoreEnable;
    }


    public boolean isVisibleBottom(RecyclerView view) {
        // Requires a LinearLayoutManager or a subclass; any other manager makes the cast fail.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        //最后一个可见的item的位置
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        //仅在滑动停止时判断是否到底
        int state = view.getScrollState();
        // True only when idle with the last adapter position visible; with 20 items, last visible
        // position 19 qualifies. An empty list has no children and gives false.
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    public void setOnRefreshAndLoaderListener(RefreshRecyclerView.OnRefreshAndLoaderListener onRefreshAndLoaderListener) {
        this.onRefreshAndLoaderListener = onRefreshAndLoaderListener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshEnabled(boolean enable) {
        // Disables the pull gesture only; load-more is controlled separately.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    public interface OnRefreshAndLoaderListener {
        void onRefresh();

        void onLoader();
    }
}
