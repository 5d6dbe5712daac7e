package com.milavan.umbra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.milavan.umbra.adapter.helper.ItemHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of T. Subclasses give the row layout per holder (its view type is
 * set), set up a new row in onFinishCreateView and bind it in invalidateItemView.
 */
public abstract class NUmbraAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();
    /** The list view the rows were last asked for. */
    protected ViewGroup mView;

    public NUmbraAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract int getLayoutId(ItemHolder holder);

    protected void onFinishCreateView(ItemHolder holder) {
    }

    protected void invalidateItemView(ItemHolder holder) {
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        mData.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    public T replace(int index, T item) {
        T old = mData.set(index, item);
        notifyDataSetChanged();
        return old;
    }

    /**
     * Puts data in place of what the list holds.
     */
    public void clearAndAdd(Collection<? extends T> data) {
        mData.clear();
        addAll(data);
    }

    /**
     * Lets go of the list view when the page goes away.
     */
    public void onDestroy() {
        mView = null;
    }

    /** A list's scroll state; the adapter itself does nothing with it. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** A list's scroll; subclasses that follow the first visible row override it. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = parent;
        ItemHolder holder = convertView != null && convertView.getTag() instanceof ItemHolder
                ? (ItemHolder) convertView.getTag() : null;
        if (holder == null) {
            holder = new ItemHolder();
            holder.mItemType = getItemViewType(position);
            holder.mPostion = position;
            holder.setData(getItem(position));
            convertView = holder.makeHolder(mContext, getLayoutId(holder), parent);
            onFinishCreateView(holder);
        }
        holder.mPostion = position;
        holder.setData(getItem(position));
        invalidateItemView(holder);
        return convertView;
    }
}
