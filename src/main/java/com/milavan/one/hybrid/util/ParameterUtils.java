package com.milavan.one.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterUtils {

    /**
     * The query parameters of a uri as they stand in it, still URL-encoded (callers decode what
     * they need). A key without '=' maps to ""; a repeated key keeps its first value. Empty for a
     * null uri or one without a query.
     */
    public static Map<String, String> encodedQueryParameters(Uri uri) {
        Map<String, String> result = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return result;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty() && !result.containsKey(key)) {
                result.put(key, value);
            }
        }
        return result;
    }
}
