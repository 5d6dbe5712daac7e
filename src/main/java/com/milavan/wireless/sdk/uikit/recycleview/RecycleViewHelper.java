package com.milavan.wireless.sdk.uikit.recycleview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.umbra.adapter.RVUmbraAdapter;
import com.milavan.umbra.adapter.helper.RVItemHolder;

/**
 * Sets up a RecyclerView with a list adapter. Subclasses give the row layout for a view type
 * (getItemType, by default the position), bind a row and handle clicks on enabled rows.
 */
public abstract class RecycleViewHelper<T> {

    protected Activity mActivity;
    protected RecyclerView mRecyclerView;
    /** Raw: subclasses typed by a label fill it with the row objects themselves (history models, beans). */
    protected RVUmbraAdapter mBaseAdapter;

    public RecycleViewHelper(Activity activity) {
        mActivity = activity;
        mBaseAdapter = new BaseAdapterImpl();
    }

    public RecycleViewHelper<T> init(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setLayoutManager(getLayoutManager());
        if (needDivider()) {
            RecyclerView.ItemDecoration divider = getDivider();
            if (divider != null) {
                recyclerView.addItemDecoration(divider);
            }
        }
        recyclerView.setAdapter(mBaseAdapter);
        return this;
    }

    public RVUmbraAdapter<T> getBaseAdapter() {
        return mBaseAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** The layout of a row of this view type. */
    public abstract int onBindViewId(int viewType);

    public abstract void onBindView(RVItemHolder<T> holder, int position);

    public void onItemClick(ViewGroup parent, View view, int position, long id) {
    }

    /** The view type of a row: by default its position. */
    public int getItemType(int position) {
        return position;
    }

    /** Whether rows of this view type take clicks. */
    protected boolean itemEnable(int viewType) {
        return true;
    }

    protected boolean needDivider() {
        return true;
    }

    protected RecyclerView.ItemDecoration getDivider() {
        return new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    private class BaseAdapterImpl extends RVUmbraAdapter<T> {

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public RVItemHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(onBindViewId(viewType), parent, false);
            return new RVItemHolder<>(view);
        }

        @Override
        public void onBindViewHolder(final RVItemHolder<T> holder, int position) {
            holder.setData(getItem(position));
            onBindView(holder, position);
            final int viewType = getItemViewType(position);
            if (itemEnable(viewType)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = holder.getAdapterPosition();
                        onItemClick(mRecyclerView, v, p, getItemId(p));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        }
    }
}
