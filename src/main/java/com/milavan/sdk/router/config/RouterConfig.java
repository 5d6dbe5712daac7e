package com.milavan.sdk.router.config;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.phoenix.Chain;
import com.milavan.phoenix.Interceptor;
import com.milavan.phoenix.Phoenix;
import com.milavan.sdk.router.Router;

/**
 * Router keys and the switch to environment routes.
 */
public class RouterConfig {

    /**
     * In the daily and pre-release environments a key "k" is routed to "k_daily" or
     * "k_prerelease" when the route table holds that key (the table keeps such entries beside the
     * online one); otherwise the request passes unchanged.
     */
    public static final Interceptor routeSwitcher = new Interceptor() {
        @NonNull
        @Override
        public Chain intercept(@NonNull Chain chain) {
            String suffix = envSuffix(Router.CONFIG.env);
            Uri request = chain.request();
            if (suffix == null || request == null) {
                return chain;
            }
            String text = request.toString();
            String key = toKey(text);
            if (TextUtils.isEmpty(key) || !Phoenix.getTargetMap().containsKey(key + suffix)) {
                return chain;
            }
            int at = text.indexOf(key);
            String switched = text.substring(0, at + key.length()) + suffix + text.substring(at + key.length());
            return new Chain(Uri.parse(switched), chain.target());
        }
    };

    /**
     * The router key of a target: its text after "://" when it holds one, up to the query
     * ("package_list_view?a=1" gives "package_list_view"). Null for an empty target.
     */
    public static String toKey(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        return Phoenix.keyOf(Uri.parse(target));
    }

    private static String envSuffix(SDKEnv env) {
        if (env == SDKEnv.DAILY) {
            return "_daily";
        }
        if (env == SDKEnv.PRE_ONLINE) {
            return "_prerelease";
        }
        return null;
    }
}
