package com.milavan.wireless.octans.trail;

import android.content.Context;

/** Holds the application context that the trail store opens its database with. */
public class TrailContext {

    private static final TrailContext instance = new TrailContext();

    private volatile Context context;

    private TrailContext() {
    }

    public static TrailContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
