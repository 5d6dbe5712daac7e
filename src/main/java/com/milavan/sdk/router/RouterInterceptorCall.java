/*
 * A callback for one route key; returning true tells RouterRequestIntercepter that the route was
 * handled.
 */
package com.milavan.sdk.router;

public interface RouterInterceptorCall {
    public boolean onRouteKey(RouterRequestIntercepter intercepter, String key);
}
