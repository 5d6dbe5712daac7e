package com.milavan.octopussdk.event;

import android.content.Context;

import com.milavan.octopussdk.observer.Observable;

/**
 * An event source (config, lifecycle, user info, push …) that EventManager builds by its
 * Context constructor and then initialises.
 */
public abstract class AbsAdapter extends Observable {

    protected Context mContext;

    public AbsAdapter(Context context) {
        mContext = context;
    }

    public abstract void init();
}
