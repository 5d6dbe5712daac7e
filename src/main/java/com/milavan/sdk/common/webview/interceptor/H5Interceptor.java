package com.milavan.sdk.common.webview.interceptor;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.phoenix.Chain;
import com.milavan.phoenix.Interceptor;
import com.milavan.phoenix.Target;

/**
 * Target interceptor of the routes whose handler is the web container (handle name given, e.g.
 * "H5"): a page URL without scheme is taken as an https page, so that the route ends at the web
 * container. Other routes pass unchanged.
 */
public class H5Interceptor implements Interceptor {

    private final String handleName;

    public H5Interceptor(String handleName) {
        this.handleName = handleName;
    }

    @NonNull
    @Override
    public Chain intercept(@NonNull Chain chain) {
        Target target = chain.target();
        Uri request = chain.request();
        if (target == null || request == null || !TextUtils.equals(handleName, target.getHandleName())) {
            return chain;
        }
        if (request.getScheme() != null) {
            return chain;
        }
        String text = request.toString();
        while (text.startsWith("/")) {
            text = text.substring(1);
        }
        return new Chain(Uri.parse("https://" + text), target);
    }
}
