/*
 * getItemViewType asks the delegates in insertion order and returns the key of the first that
 * claims the item. onCreateViewHolder inflates that delegate's layout and wires click and
 * long-click listeners to the holder's row. onBindViewHolder finds the delegate again and lets it
 * bind. One optional listener receives both kinds of click.
 */
package com.milavan.android.zfb.vendor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A recycler adapter whose rows are drawn by the item view delegates added to it: the first
 * delegate that claims an item gives its layout and binds it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RCViewHolder> {

    protected Context mContext;

    protected List<T> mDatas;

    /**
     * Keys are insertion indexes, set by addItemViewDelegate, and serve as the view type numbers.
     */
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();

    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // An item that no delegate claims fails here, so every list needs a delegate for each of
        // its items.
        throw new IllegalArgumentException("No ItemViewDelegate added for item at position " + position);
    }

    @Override
    public RCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        final RCViewHolder holder = RCViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position rather than the one it was bound at.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RCViewHolder holder, int position) {
        // Runs the delegate search a second time to pick the binder for this position.
        mDelegates.get(getItemViewType(position)).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Using the current size as the key numbers delegates 0, 1, 2 in the order added. Since no
        // key is ever removed, a new delegate never replaces an earlier one.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
