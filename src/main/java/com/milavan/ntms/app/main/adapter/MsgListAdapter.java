/*
 * Adapts a private copy of the message list to a ListView, reusing row views and filling each one
 * through MsgItemViewHolder.
 */
package com.milavan.ntms.app.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milavan.ntms.app.main.MsgItemViewHolder;
import com.milavan.wireless.sdk.database.MsgItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the push inbox, one MsgItemViewHolder each.
 */
public class MsgListAdapter extends BaseAdapter {

    private Context mContext;

    private final List<MsgItemModel> mData = new ArrayList<MsgItemModel>();

    /**
     * Must be called before the first getView, which creates rows with this context.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void setData(List<MsgItemModel> data) {
        // Copies the items, so later changes to the caller's list are not seen; null gives an
        // empty list.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are built; a recycled convertView is refilled with the item at this
            // position.
            convertView = MsgItemViewHolder.create(mContext, parent).rootView;
        }
        MsgItemViewHolder.setData(convertView, mData.get(position));
        return convertView;
    }
}
