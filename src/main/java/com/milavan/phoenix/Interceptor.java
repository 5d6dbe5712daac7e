package com.milavan.phoenix;

import android.support.annotation.NonNull;

/**
 * Rewrites a route on its way: returns the chain to go on with (the same one to pass it through).
 */
public interface Interceptor {
    @NonNull
    Chain intercept(@NonNull Chain chain);
}
