package com.milavan.middleware.common.analytics.helper;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * Tracks the steps of the sign work flow (home, dispatch list, detail, sign ...), each with its
 * step number and the caller's params.
 */
public class TrackSignWorkFlow {

    private static final String EVENT = "sign_work_flow";

    public static void track(int step, Map<String, String> params) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(EVENT)
                .setProperty("step", String.valueOf(step));
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
