/*
 * Base RecyclerView adapter for grid lists that keeps its items in a list, tracks a selected
 * position and routes item-view clicks to one OnItemClickListener. Subclasses inflate and bind
 * rows; the span size per position feeds the layout manager returned by getLayoutManager. View
 * types are derived from each item's class simple name plus an optional tag and numbered in order
 * of first appearance. Holders passed to bindViewHolderToClick are remembered so a clicked view
 * can be mapped back to its adapter position.
 */
package com.milavan.android.zfb.reverse.base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class FrameGridRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
    /**
     * -1 means no position is selected.
     */
    private int mCurrentPosition = -1;
    private Context mContext;
    private int mSpanCount;
    protected List<Object> mList;
    private OnItemClickListener mItemClickListener;
    /**
     * A type name's index in this list is its view type; names are only appended, so a given type
     * keeps the same number.
     */
    private List<String> mItemClassList;
    /**
     * Searched linearly by onClick to find the holder that owns a clicked view.
     */
    private List<ViewHolder> mRecyclerViewHolderList;

    public FrameGridRecyclerAdapter(Context context, int spanCount) {
        mList = new LinkedList<Object>();
        mItemClassList = new LinkedList<String>();
        mRecyclerViewHolderList = new LinkedList<ViewHolder>();
        mContext = context;
        mSpanCount = spanCount;
    }

    protected Context getContext() {
        return mContext;
    }

    public void addItem(Object item) {
        mList.add(item);
    }

    public void addItems(List<?> items) {
        // Items are appended without a change notification; callers notify the adapter themselves.
        mList.addAll(items);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        this.mCurrentPosition = position;
    }

    protected boolean isCurrentPosition(int position) {
        return mCurrentPosition == position;
    }

    protected abstract int getSpanSize(int position);

    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return (null == mList ? 0 : mList.size());
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int index) {
        // Out-of-range indexes give null, and the cast is unchecked, so a wrong T fails at the
        // caller.
        return null != mList && index >= 0 && index < mList.size() ? (T) mList.get(index) : null;
    }

    /**
     * A new manager is built on each call; it asks this adapter's getSpanSize for every position.
     */
    public GridLayoutManager getLayoutManager() {
        return new FrameGridLayoutManager(getContext(), getSpanCount());
    }

    public void clear() {
        mList.clear();
    }

    class FrameGridLayoutManager extends GridLayoutManager {

        public FrameGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            setAutoMeasureEnabled(false);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return FrameGridRecyclerAdapter.this.getSpanSize(position);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        String typeName = getItemTypeName(position);
        if (!mItemClassList.contains(typeName)) {
            mItemClassList.add(typeName);
        }
        // Example: items StorageItem, StorageItem, then an item of another class Foo return 0, 0,
        // 1.
        return mItemClassList.indexOf(typeName);
    }

    protected int getItemViewType(Class<?> cls, String tag) {
        return getItemViewType(getItemTypeName(cls, tag));
    }

    protected int getItemViewType(String typeName) {
        // Returns -1 for a name not yet seen by getItemViewType(int).
        return mItemClassList.indexOf(typeName);
    }

    protected String getItemTypeName(int position) {
        Object item = getItem(position);

        // Items implementing IFrameRecyclerItemType add their own tag, so one class can map to
        // several view types.
        return getItemTypeName(item, (item instanceof IFrameRecyclerItemType ? ((IFrameRecyclerItemType) item).getItemType() : null));
    }

    protected String getItemTypeName(Object item, String tag) {
        return getItemTypeName((null == item ? FrameGridRecyclerAdapter.class : item.getClass()), tag);
    }

    /**
     * Example: class StorageItem with tag "a" gives "StorageItem_a"; with a blank tag,
     * "StorageItem".
     */
    protected String getItemTypeName(Class<?> cls, String tag) {
        if (null == cls && StringUtils.isBlank(tag)) {
            return FrameGridRecyclerAdapter.class.getSimpleName();
        }

        if (null == cls) {
            return FrameGridRecyclerAdapter.class.getSimpleName() + "_" + tag;
        }

        if (StringUtils.isBlank(tag)) {
            return cls.getSimpleName();
        }

        return cls.getSimpleName() + "_" + tag;
    }

    protected ViewHolder bindViewHolderToClick(ViewHolder viewHolder) {
        if (null == viewHolder) {
            return viewHolder;
        }
        // The holder is recorded even when it has no item view, but only holders with an item view
        // get the click listener and the subclass hook.
        mRecyclerViewHolderList.add(viewHolder);
        if (null == viewHolder.itemView) {
            return viewHolder;
        }

        viewHolder.itemView.setOnClickListener(this);
        onBindViewHolderToClick(viewHolder);

        return viewHolder;
    }

    public ViewHolder getViewHolderByItemView(View itemView) {
        if (null == itemView) {
            return null;
        }

        ViewHolder holder;
        int size = mRecyclerViewHolderList.size();
        for (int i = 0; i < size; ++i) {
            holder = mRecyclerViewHolderList.get(i);
            if (itemView == holder.itemView) {
                return holder;
            }
        }

        return null;
    }

    protected void onBindViewHolderToClick(ViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = getViewHolderByItemView(v);
        if (null == holder) {
            return;
        }
        // Drops clicks on holders no longer bound to a valid position, for example during removal
        // animations.
        if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
            return;
        }

        if (null != getOnItemClickListener()) {
            // The id comes from getItemId, which this class does not override.
            getOnItemClickListener().onItemClick(this, v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FrameGridRecyclerAdapter parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }
}
