/*
 * Adapts a list of entities to an Android list view, keeping one item holder per row view so rows
 * can be recycled. Callers feed data through setList, addList and clearList, and each of these
 * calls notifyDataSetChanged. getView then either builds a holder with the subclass's
 * onCreateViewHolder and attaches the optional click listeners in onViewHolderCreated, or takes
 * the holder stored in a recycled view's tag. Either way it binds the entity at that position.
 */
package com.milavan.middleware.common.widget.listbase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> entity class 子项目数据类说，包含所有子项所有信息的数据类
 * @param <H> holder这里的holder必须是子项的holder，不能是基类BaseItemViewHolder
 */
public abstract class BaseListAdapter<T, H extends BaseItemViewHolder<T>> extends BaseAdapter {
    private List<T> list = new ArrayList<>();
    protected BaseItemViewHolder.OnItemChildViewClickListener<T> itemChildViewClickListener;
    protected BaseItemViewHolder.OnItemChildViewLongClickListener<T> itemChildViewLongClickListener;

    public BaseListAdapter(BaseItemViewHolder.OnItemChildViewClickListener<T> itemChildViewClickListener) {
        this.itemChildViewClickListener = itemChildViewClickListener;
    }

    public BaseListAdapter(BaseItemViewHolder.OnItemChildViewClickListener<T> itemChildViewClickListener, BaseItemViewHolder.OnItemChildViewLongClickListener<T> itemChildViewLongClickListener) {
        this.itemChildViewClickListener = itemChildViewClickListener;
        this.itemChildViewLongClickListener = itemChildViewLongClickListener;
    }

    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * If the list passed in is the adapter's own instance, nothing is copied and only the refresh
     * runs. Clearing first and then adding the same list would leave it empty.
     */
    public void setList(List<T> list) {
        if (this.list == null) {
            this.list = list;
        } else if (this.list != list) {
            this.list.clear();
            // Entries are copied into the adapter's list rather than keeping the caller's
            // instance, so later changes to the caller's list are not seen until another set or
            // add call.
            addList(list);
        }
        super.notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        this.list.addAll(list);
        super.notifyDataSetChanged();
    }

    public void clearList() {
        if (list == null) {
            return;
        }
        list.clear();
        super.notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        BaseItemViewHolder<T> holder;
        if (convertView == null) {
            // The row position is passed as the viewType argument. A recycled convertView is
            // expected to carry its holder as the tag.
            holder = onCreateViewHolder(parent, itemPosition);
            onViewHolderCreated(holder);
        } else {
            holder = (BaseItemViewHolder<T>) convertView.getTag();
        }

        // The position and data are refreshed on every call, because a recycled holder still holds
        // the row it last showed.
        holder.itemPosition = itemPosition;
        holder.setData(list.get(itemPosition));
        return holder.getRootView();
    }

    public void onViewHolderCreated(BaseItemViewHolder<T> holder) {
        if (itemChildViewClickListener != null) {
            holder.setItemChildViewClickListener(itemChildViewClickListener);
        }
        if (itemChildViewLongClickListener != null) {
            holder.setItemChildViewLongClickListener(itemChildViewLongClickListener);
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

}
