package com.milavan.wireless.sdk.router.ticket;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;

/** Hears how a route went (onInfo) and the result its target hands back (onResult). */
public interface RouteCallback {

    /** No target for the path. */
    int CODE_LOST = 1;
    /** A filter, hook, precheck or ARouter interceptor took the route. */
    int CODE_INTERCEPTED = 2;
    /** The target is not an activity (a fragment, a provider): the postcard names it. */
    int CODE_NOT_ACTIVITY = 3;
    /** The target was found. */
    int CODE_FOUND = 4;
    /** The target activity was started. */
    int CODE_ARRIVAL = 5;

    void onResult(Result result);

    default void onInfo(int code, String msg, Postcard postcard) {
    }

    /** What a target hands back. */
    class Result {

        private Bundle mBundle;

        public Result() {
        }

        public Result(Bundle bundle) {
            mBundle = bundle;
        }

        public Bundle getBundle() {
            return mBundle;
        }

        public Result setBundle(Bundle bundle) {
            mBundle = bundle;
            return this;
        }
    }
}
