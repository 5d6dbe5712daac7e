/*
 * Logs each mtop call's API name, result code and duration. It also sends them to UT analytics as
 * one custom event, mtop_request_result, with all three values as string properties; a null
 * request or response gives null for its value.
 */
package com.milavan.middleware.common.mtop;

import com.milavan.android.log.CNLog;
import com.milavan.bgx.mtop.ICNMTopMonitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reports every mtop call's API, result code and time taken to tracking.
 */
public class ZpbMtopRequestMonitor implements ICNMTopMonitor {

    private static final String EVENT = "mtop_request_result";

    @Override
    public void reportNetResult(MtopRequest request, MtopResponse response, long startTime) {
        String api = request == null ? null : request.getApiName();
        String retCode = response == null ? null : response.getRetCode();
        // A start time of zero or less means none was recorded and gives a cost of -1. A call
        // started 1000 ms before now gives 1000.
        long cost = startTime > 0 ? System.currentTimeMillis() - startTime : -1;
        CNLog.d("mtop monitor " + api + " " + retCode + " " + cost + "ms");
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(EVENT)
                .setProperty("api", api)
                .setProperty("retCode", retCode)
                .setProperty("cost", String.valueOf(cost))
                .build());
    }
}
