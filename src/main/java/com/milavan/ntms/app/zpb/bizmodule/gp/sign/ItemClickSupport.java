/*
 * Keeps one helper per RecyclerView under the item_click_support tag id. Its attach listener gives
 * each row that reaches the window one shared click listener. That listener looks up the row's
 * holder and passes the holder's adapter position to the callback. Call setOnItemClickListener
 * before rows attach, because rows that attach while no callback is set get no click listener
 * until they attach again.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.ntms.app.zpb.R;

/**
 * Row clicks of a RecyclerView: each attached row gets a click listener that reports the row's
 * adapter position. The helper is kept on the RecyclerView as a tag, so addTo returns the same one
 * for the same list, and removeFrom takes it away.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback is read at click time, so replacing it takes effect on rows that are
            // already wired.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Tagging here is what lets addTo find this instance again.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        // Only the first call for a list creates a helper; later calls reuse it.
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public static ItemClickSupport removeFrom(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            // Stops wiring newly attached rows and clears the tag, so a later addTo creates a
            // fresh helper; the removed helper, or null, is returned.
            view.removeOnChildAttachStateChangeListener(support.mAttachListener);
            view.setTag(R.id.item_click_support, null);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
