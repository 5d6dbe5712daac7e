package com.milavan.octopussdk.event.mtop;

import android.content.Context;

import com.milavan.octopussdk.event.AbsAdapter;

/**
 * Event source for mtop results (rules with an mtop block). Registered by EventManager; nothing
 * in the app publishes mtop results to it.
 */
public class MtopAdapter extends AbsAdapter {

    public MtopAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }
}
