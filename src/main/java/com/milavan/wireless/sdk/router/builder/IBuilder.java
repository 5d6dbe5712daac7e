package com.milavan.wireless.sdk.router.builder;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import java.io.Serializable;
import java.util.ArrayList;

/** A route being built: its params, then route(). */
public interface IBuilder {

    IBuilder paramString(String key, String value);

    IBuilder paramInt(String key, int value);

    IBuilder paramLong(String key, long value);

    IBuilder paramBoolean(String key, boolean value);

    IBuilder paramSerializable(String key, Serializable value);

    IBuilder paramParcelable(String key, Parcelable value);

    IBuilder paramStringArrayList(String key, ArrayList<String> value);

    /** Adds Intent flags to the activity the route opens. */
    IBuilder setFlag(int flag);

    /** The fragment the path names, built with the params as its arguments; null when none. */
    Fragment fragment();

    /** Routes; true when the route was taken (by a hook, a precheck or a target). */
    boolean route();

    /**
     * Routes and reports: onInfo with one of RouteCallback's codes, and onResult once the target
     * hands back a result through TicketManager.
     */
    boolean route(RouteCallback callback);
}
