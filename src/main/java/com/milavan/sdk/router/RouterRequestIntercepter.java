/*
 * A Phoenix request interceptor that turns each navigation URL into a route key through
 * RouterConfig.toKey and publishes the key to the NavigatorAdapter. It then lets per-key callbacks
 * registered with addInterceptor take over the navigation. When a callback handles the route, or
 * the key starts with personal_info, it returns a Chain for a fixed Uri instead of the target.
 */
package com.milavan.sdk.router;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.navigator.NavigatorAdapter;
import com.milavan.phoenix.Chain;
import com.milavan.phoenix.Interceptor;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.sdk.router.config.RouterConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 路由跳转拦截器
 *
 */

public class RouterRequestIntercepter implements Interceptor {

    /**
     * The text of the Uri returned when a registered RouterInterceptorCall reports the route as
     * handled.
     */
    public final static String ROUTER_REQUEST_INTERCEPTER_CHAIN = "RouterRequestIntercepter" + "Chain";

    private Map<String, RouterInterceptorCall> mRequestInterceptor = new HashMap<String, RouterInterceptorCall>();

    @NonNull
    @Override
    public Chain intercept(@NonNull Chain chain) {
        String target = chain.request().toString();
        String key = RouterConfig.toKey(target); // 跳转的key
        String param = toKeyAndParams(target);
        if (!TextUtils.isEmpty(key)) {
            NavigatorAdapter navigatorAdapter = EventManager.getInstance().
                    getObservable(NavigatorAdapter.class);
            if (navigatorAdapter != null) {
                navigatorAdapter.setKey(key);//全局保留key
            }
        }
        // Keys starting with personal_info open the account service's "UserInfo" scene directly
        // instead of routing to the target.
        if (key != null && key.startsWith("personal_info")) {
            ServiceFactory.getService(IAccountService.class).navByScene(ContextUtil.getContext(), "UserInfo");
            return new Chain(Uri.parse("个人中心"));
        }
        if (key != null) {
            RouterInterceptorCall interceptor = mRequestInterceptor.get(key);
            if (interceptor != null) {
                if (interceptor.onRouteKey(this, param)) {
                    return new Chain(Uri.parse(ROUTER_REQUEST_INTERCEPTER_CHAIN));
                }
            }
        }
        return new Chain(Uri.parse(target));
    }

    private String toKeyAndParams(String target) {
        // Returns null for empty input. Otherwise it returns the text after the first "://", or
        // the whole target.
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        String schemeKey = "://";
        int start = target.indexOf(schemeKey);
        if (target.contains(schemeKey)) {
            return target.substring(start+schemeKey.length());
        }
        return target;
    }

    // 添加
    public void addInterceptor(String key, RouterInterceptorCall interceptor) {
        // Holds one callback per key; adding another for the same key replaces the earlier one.
        this.mRequestInterceptor.put(key,interceptor);
    }
}
