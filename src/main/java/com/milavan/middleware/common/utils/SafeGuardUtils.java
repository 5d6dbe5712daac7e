package com.milavan.middleware.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

/**
 * Keeps objects (as JSON) in SecurityGuard's dynamic data store.
 */
public class SafeGuardUtils {

    private static IDynamicDataStoreComponent store(Context context) {
        return SecurityGuardManager.getInstance(context).getDynamicDataStoreComp();
    }

    public static void safeSaveObjectInfo(Context context, Object info, String key) {
        try {
            store(context).putString(key, new Gson().toJson(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is kept under the key or it does not read as the class.
     */
    public static <T> T safeGetObjectInfo(Context context, String key, Class<T> clazz) {
        try {
            String json = store(context).getString(key);
            return json == null ? null : new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void safeClearInfo(Context context, String key) {
        try {
            store(context).removeString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
