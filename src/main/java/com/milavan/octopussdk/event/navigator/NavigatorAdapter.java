package com.milavan.octopussdk.event.navigator;

import android.content.Context;

import com.milavan.octopussdk.event.AbsAdapter;

/**
 * Keeps the router key of the page being opened (set by the router's interceptor), so that
 * lifecycle events can name the page they belong to.
 */
public class NavigatorAdapter extends AbsAdapter {

    private volatile String mKey;

    public NavigatorAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getNavigatorKey() {
        return mKey;
    }
}
