package com.milavan.wireless.sdk.router.extra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Reads route params from an intent's extras (or a bundle). A value missing from the extras is
 * looked up in the query of the url the route came by; text values are read as numbers and
 * booleans where those are asked for.
 */
public class BundleWarp {

    private final Bundle mBundle;

    public BundleWarp(Intent intent) {
        this(intent == null ? null : intent.getExtras());
    }

    public BundleWarp(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    private Object get(String key) {
        Object value = mBundle.get(key);
        if (value == null) {
            String raw = mBundle.getString(ARouter.RAW_URI);
            if (raw != null) {
                try {
                    value = Uri.parse(raw).getQueryParameter(key);
                } catch (Exception e) {
                    value = null;
                }
            }
        }
        return value;
    }

    public String getString(String key, String def) {
        Object v = get(key);
        return v == null ? def : String.valueOf(v);
    }

    public int getInt(String key, int def) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(String.valueOf(v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v != null) {
            return Boolean.parseBoolean(String.valueOf(v).trim());
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key) {
        Object v = mBundle.get(key);
        return v instanceof Parcelable ? (T) v : null;
    }
}
