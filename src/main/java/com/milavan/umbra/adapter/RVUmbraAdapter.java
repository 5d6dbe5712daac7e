/*
 * Keeps the items in mData and answers count and lookup for a RecyclerView, leaving holder
 * creation and binding to subclasses. Each edit calls notifyDataSetChanged, so the whole list is
 * rebound rather than animated item by item.
 */
package com.milavan.umbra.adapter;

import android.support.v7.widget.RecyclerView;

import com.milavan.umbra.adapter.helper.RVItemHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list of T, with list edits that refresh the view. */
public abstract class RVUmbraAdapter<T> extends RecyclerView.Adapter<RVItemHolder<T>> {

    protected List<T> mData = new ArrayList<>();

    public List<T> getData() {
        return mData;
    }

    /**
     * An out-of-range position gives null instead of throwing.
     */
    public T getItem(int position) {
        return position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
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

    /**
     * remove(int) and remove(T) are separate overloads; when T is Integer, a plain int argument
     * picks this index form.
     */
    public T remove(int index) {
        T old = mData.remove(index);
        notifyDataSetChanged();
        return old;
    }

    public boolean remove(T item) {
        boolean removed = mData.remove(item);
        notifyDataSetChanged();
        return removed;
    }

    public T replace(int index, T item) {
        T old = mData.set(index, item);
        notifyDataSetChanged();
        return old;
    }

    /**
     * Puts data in place of what the list holds.
     */
    public void replace(Collection<? extends T> data) {
        // addAll then fires a single refresh covering both the clear and the additions, and a null
        // collection leaves the list empty.
        mData.clear();
        addAll(data);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
