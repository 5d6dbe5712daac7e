/*
 * Every customHit and customEvent overload funnels into send, which merges the properties and arg
 * into a fresh map and sends one UT custom hit on the default tracker. updateNextProp instead
 * stamps the spm-url on the next page's properties. Both catch any exception and only log it, so
 * tracking can never throw into the caller.
 */
package com.milavan.sdk.common.helper;

import android.content.Context;
import android.util.Log;

import com.milavan.bgx.spm.SpmManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom tracking events, sent through UT. The arg of a hit goes with its properties as "arg".
 */
public class CNStatisticHelper {

    private static final String TAG = "CNStatisticHelper";

    public static void customHit(String name) {
        send(name, null, null);
    }

    public static void customHit(String name, String arg) {
        send(name, arg, null);
    }

    public static void customHit(String name, String arg, Map<String, String> properties) {
        send(name, arg, properties);
    }

    public static void customEvent(String name, Map<String, String> properties) {
        send(name, null, properties);
    }

    /**
     * Gives the next page opened the spm of the page it is opened from (property "spm-url").
     */
    public static void updateNextProp(Context context, String url) {
        try {
            Map<String, String> pageProperties = new HashMap<String, String>();
            pageProperties.put("spm-url", SpmManager.getSpm(context, url));
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
        } catch (Exception e) {
            Log.e(TAG, "updateNextProp", e);
        }
    }

    private static void send(String name, String arg, Map<String, String> properties) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(name);
            // Merging into a new map leaves the caller's properties map untouched when arg is
            // added.
            Map<String, String> all = new HashMap<String, String>();
            if (properties != null) {
                all.putAll(properties);
            }
            if (arg != null) {
                // arg is put after the caller's properties, so it overrides a property also named
                // "arg"; e.g. properties {arg: x} with arg "y" send arg=y.
                all.put("arg", arg);
            }
            // With neither properties nor arg, as from customHit(name), no properties are set on
            // the builder.
            if (!all.isEmpty()) {
                builder.setProperties(all);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "send " + name, e);
        }
    }
}
