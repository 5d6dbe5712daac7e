/*
 * Handles web URLs that routing resolves to an HTTP target. Once checkSession passes, it reads the
 * page's title bar options from the URL and opens the page through H5Util.
 */
package com.milavan.sdk.router;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.sdk.common.util.H5Util;

public class HttpTargetFoundObserver extends com.milavan.phoenix.HttpTargetFoundObserver {
    @Override
    public void onHandleURL(@NonNull Context context, @NonNull String url, @Nullable Integer flags) {
        if (checkSession(context, url)) {
            // The "__webview_options__" query value, which is null when absent, goes to
            // showTitleBar before startPage opens the page.
            H5Util.showTitleBar(Uri.parse(url).getQueryParameter("__webview_options__"));
            H5Util.startPage(url);
        }
    }

    /**
     * 是否允许开启h5 页面
     * @param context
     * @param url
     * @return
     */
    private static boolean checkSession(Context context, String url) {
        Uri uri = Uri.parse(url);
        String bizType = uri.getQueryParameter("bizSessionType");
        if (TextUtils.isEmpty(bizType)) {
            return true;
        }
        return true;
    }
}
