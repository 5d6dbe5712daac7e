/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, both inflated from one layout, and sends two
 * events to a single listener. A pull-down gesture becomes onRefresh. Stopping a scroll with the
 * last item on screen becomes onLoader. The scroll listener fires onLoader only when load more is
 * enabled, a listener is set and no refresh is in progress, and it asks isVisibleBottom whether
 * the last adapter item is visible. Callers end a refresh themselves with setRefreshing(false),
 * and load more stays off until setmLoadMoreEnable(true) is called.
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
 * 对于SwipeRefreshLayout和RecyclerView，实际上项目来说需要有下拉刷新的逻辑，有加载更多的功能，所以对于RecyclerView提供两种接口的回调
 */

public class RefreshRecyclerView extends FrameLayout {

    /**
     * Looked up by id in the inflated layout. isVisibleBottom casts its layout manager to
     * LinearLayoutManager, so the list must use that manager or a subclass of it.
     */
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    //是否允许加载更多功能，默认关闭
    private boolean mLoadMoreEnable = false;

    private OnRefreshAndLoaderListener onRefreshAndLoaderListener;

    public RefreshRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this. Inflating with this view as the root attaches the layout's
     * children to this frame, and the findViewById calls below depend on that.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.layout_refresh_recycleview, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Load more is checked when the scroll state changes, not on every scroll offset, so it
        // fires once the list settles at the bottom. It is skipped while the refresh spinner shows
        // so that a refresh and a load are not requested together.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判断是否可以进行加载动作
                if (mLoadMoreEnable && onRefreshAndLoaderListener != null && !mSwipeRefreshLayout.isRefreshing()) {
                    if (isVisibleBottom(recyclerView)) {
                        onRefreshAndLoaderListener.onLoader();
                    }
                }
            }
        });

        // The spinner keeps showing after onRefresh until the caller calls setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshAndLoaderListener != null) {
                    onRefreshAndLoaderListener.onRefresh();
                }
            }
        });
    }

    /**
     * 设置是否处于刷新状态
     *
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public boolean ismLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setmLoadMoreEnable(boolean mLoadMoreEnable) {
        this.mLoadMoreEnable = mLoadMoreEnable;
    }

    public void setOnRefreshAndLoaderListener(OnRefreshAndLoaderListener onRefreshAndLoaderListener) {
        this.onRefreshAndLoaderListener = onRefreshAndLoaderListener;
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 是否开启刷新
     *
     * @param enabled true允许，false禁止
     */
    public void setRefreshEnabled(boolean enabled) {
        // Disabling the SwipeRefreshLayout blocks the pull gesture, so onRefresh stops firing.
        // Load more is controlled separately by mLoadMoreEnable.
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * 判断列表是否滚动到底部
     */
    public boolean isVisibleBottom(RecyclerView recyclerView) {
        // Example: with 20 items and rows 15 to 19 on screen, the last visible position is 19,
        // which equals itemCount - 1, so this returns true once scrolling is idle. An empty list
        // has no children and returns false.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取当前屏幕最后可见范围的view在adapter上的position
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int childCount = layoutManager.getChildCount();

        int itemCount = layoutManager.getItemCount();
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so a list that is still being dragged or settling
        // does not count as at the bottom.
        int scrollState = recyclerView.getScrollState();
        //通过这个properties来判断getCount和Lastposition的关系
        return childCount > 0
                && lastVisiblePosition == (itemCount - 1)
                && scrollState == 0;
    }


    /**
     * 分页和刷新的回调
     */
    public interface OnRefreshAndLoaderListener {
        //加载更多
        void onLoader();

        //刷新
        void onRefresh();
    }
}
