package com.milavan.wireless.sdk.router.builder;

import android.os.Parcelable;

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

    /** Routes; true when the route was taken (by a hook, a precheck or a target). */
    boolean route();

    /**
     * Routes and reports: onInfo with one of RouteCallback's codes, and onResult once the target
     * hands back a result through TicketManager.
     */
    boolean route(RouteCallback callback);
}
