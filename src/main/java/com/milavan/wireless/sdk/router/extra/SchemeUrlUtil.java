package com.milavan.wireless.sdk.router.extra;

import android.net.Uri;

/** Url helpers of the router. */
public final class SchemeUrlUtil {

    private SchemeUrlUtil() {
    }

    /** The query param of the uri, or def when the uri is null, opaque or has no such param. */
    public static String getQueryParam(Uri uri, String key, String def) {
        if (uri == null || key == null || uri.isOpaque()) {
            return def;
        }
        String v = uri.getQueryParameter(key);
        return v == null ? def : v;
    }
}
