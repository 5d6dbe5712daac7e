package com.milavan.middleware.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.milavan.middleware.common.config.Config;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

/**
 * Keeps objects (as JSON) in SecurityGuard's dynamic data store, and encrypts values with the
 * app's secret in SecurityGuard's static store.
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

    /**
     * Encrypts value (RC4, Base64 out) with the secret SecurityGuard keeps for the app's key of the
     * current build env. Throws when the store has no key or secret for it, so nothing unencrypted
     * goes out in its place.
     */
    public static String encrypt(Context context, String value) {
        String appKey = Config.getAppKey(context);
        String encrypted = appKey == null ? null : SecurityGuardManager.getInstance(context).getStaticDataEncryptComp()
                .staticSafeEncrypt(IStaticDataEncryptComponent.ALGORITHM_ARCFOUR, appKey, value);
        if (encrypted == null) {
            throw new IllegalStateException("SecurityGuard has no secret to encrypt with");
        }
        return encrypted;
    }
}
