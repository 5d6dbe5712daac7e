package com.milavan.one.hybrid.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.Map;

/**
 * Creates Nebula H5 pages for the hybrid container.
 */
public class NebulaUtil {

    /**
     * Makes a page for the uri, with each param added to its query, starts loading it and hands it
     * to the listener on the activity's UI thread.
     */
    public static void createPageAsync(final Activity activity, String uri, Map<String, Object> params, final H5PageReadyListener listener) {
        if (activity == null || TextUtils.isEmpty(uri) || listener == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        final String url = builder.build().toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5PageImpl page = new H5PageImpl(activity, url);
                listener.getH5Page(page);
                page.load();
            }
        });
    }
}
