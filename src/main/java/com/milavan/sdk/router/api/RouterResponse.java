package com.milavan.sdk.router.api;

import android.text.TextUtils;

import com.milavan.phoenix.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route tables for the cp codes asked for: their routes and their versions (JSON, cp code to
 * version), sent again with the next request.
 */
public class RouterResponse {

    public String route_version_map;

    public List<Route> routes;

    /**
     * The routes by key; routes without a key are left out, and a later route wins over an
     * earlier one with the same key.
     */
    public Map<String, Target> toRuleMap() {
        Map<String, Target> map = new HashMap<String, Target>();
        if (routes == null) {
            return map;
        }
        for (Route route : routes) {
            if (route == null || TextUtils.isEmpty(route.key)) {
                continue;
            }
            map.put(route.key, new Target(route.handle_name, route.page_url));
        }
        return map;
    }

    public static class Route {
        public String key;
        public String handle_name;
        public String page_url;
    }
}
