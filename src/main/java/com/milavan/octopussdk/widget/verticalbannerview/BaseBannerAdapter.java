package com.milavan.octopussdk.widget.verticalbannerview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a VerticalBannerView: makes a row view and binds one item into it.
 */
public abstract class BaseBannerAdapter<T> {

    private List<T> mData;

    public BaseBannerAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
