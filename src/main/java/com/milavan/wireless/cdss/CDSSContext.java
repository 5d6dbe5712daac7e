package com.milavan.wireless.cdss;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The data sync's shared state: context, app key, device and user, and the params sent with each request. */
public final class CDSSContext {

    public static Context sContext;
    public static String sAppKey;
    public static String utdid;
    public static String sAppVersion;
    public static volatile boolean sIsDebugMode;
    public static volatile boolean sAppOnForeground;
    public static final Map<String, String> kvParams = new ConcurrentHashMap<>();

    private static IUserReceiver sUserReceiver;

    private CDSSContext() {
    }

    public static void init(Context context, String appKey) {
        sContext = context;
        sAppKey = appKey;
    }

    public static void bindUser(final String userId) {
        bindUser(new IUserReceiver() {
            @Override
            public String getBindUserId() {
                return userId;
            }
        });
    }

    public static void bindUser(IUserReceiver receiver) {
        sUserReceiver = receiver;
    }

    /** The bound user's id, or null. */
    public static String getUserId() {
        return sUserReceiver == null ? null : sUserReceiver.getBindUserId();
    }

    public static void setAppVersion(String version) {
        sAppVersion = version;
    }

    /** Adds a param sent with each request; a null value removes it. */
    public static void putKV(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            kvParams.remove(key);
        } else {
            kvParams.put(key, value);
        }
    }
}
