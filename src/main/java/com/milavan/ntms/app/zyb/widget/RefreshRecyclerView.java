/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, both taken from an inflated layout, and
 * reports two kinds of event through one listener: a pull-down refresh, and a load-more request
 * once the list comes to rest on its last item. The caller owns the refresh indicator through
 * setRefreshing. Load-more stays off until setmLoadMoreEnable(true) is called, and it is not
 * raised while the refresh indicator is showing.
 */
package com.milavan.ntms.app.zyb.widget;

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

import com.milavan.ntms.app.zyb.R;

/**
 * 上拉加载 下拉刷新RecyclerView
 */
public class RefreshRecyclerView extends FrameLayout{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Off by default, so reaching the end of the list raises nothing until the caller turns it on.
     */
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

    private void init(Context context) {
        // Inflates into this FrameLayout itself; the two findViewById lookups below rely on the
        // layout having these ids.
        View.inflate(context, R.layout.layout_refresh_recycleview, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change, but isVisibleBottom also requires the IDLE
                // state, so onLoader fires when a drag or fling settles at the end. Each later
                // settle at the end repeats the call.
                if (mLoadMoreEnable && onRefreshAndLoaderListener != null && !mSwipeRefreshLayout.isRefreshing()) {
                    boolean isBottom = isVisibleBottom(recyclerView);
                    if (isBottom) {
                        onRefreshAndLoaderListener.onLoader();
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The null check lets the pull gesture run with no listener set; the indicator
                // then keeps spinning until setRefreshing(false) is called.
                if (null != onRefreshAndLoaderListener)
                    onRefreshAndLoaderListener.onRefresh();
            }
        });

    }

    public void setRefreshing(boolean refreshing){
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

    public void setRefreshEnabled(boolean refreshEnable){
        mSwipeRefreshLayout.setEnabled(refreshEnable);
    }
    public boolean isRefreshing(){
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Requires a LinearLayoutManager or a subclass of it; any other manager fails the cast.
     * Example: with 20 items, last visible position 19 and state IDLE, the result is true. With an
     * empty adapter the count is 0 and the last visible position is -1, so they match; the
     * visibleItemCount > 0 check keeps that case false.
     */
    public boolean isVisibleBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();

        if(visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE){
            return true;
        }else {
            return false;
        }
    }
    public interface OnRefreshAndLoaderListener{
        void onRefresh();
        void onLoader();
    }
}
