package com.milavan.android.cnwhapp.base.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list/grid adapter of one item layout: the subclass makes the view holder of an inflated item
 * and binds an item's data into it; the holder knows the position it shows.
 */
public abstract class FrameBaseAdapter extends BaseAdapter {

    /** Holds the views of one item and the position it shows. */
    public static class BaseViewHolder {
        int position;
    }

    private final Context mContext;
    private final int mLayoutId;
    private final List<Object> mItems = new ArrayList<Object>();
    private int mCurrentPosition = -1;

    public FrameBaseAdapter(Context context, List<?> list, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        if (list != null) {
            mItems.addAll(list);
        }
    }

    protected abstract BaseViewHolder createViewHolder(View convertView);

    public abstract void bindView(BaseViewHolder holder, Object data);

    /** The selected item's position, -1 for none. */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getPosition(BaseViewHolder holder) {
        return holder.position;
    }

    public void addItems(Collection<?> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void removeAllItems() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.position = position;
        bindView(holder, getItem(position));
        return convertView;
    }
}
