/*
 * Collects tracking params as string entries in a map. The setters write under the three fixed
 * keys and return this for chaining. build hands out a copy, so later setter calls do not change a
 * map already passed on.
 */
package com.milavan.middleware.common.analytics.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of a business tracking node: state, waybill and duration.
 */
public class BizParamsHelper {

    public static final String KEY_STATE = "state";
    public static final String KEY_WAYBILL_ID = "waybill_id";
    public static final String KEY_DURATION = "duration";

    private final Map<String, String> mParams = new HashMap<String, String>();

    public BizParamsHelper() {
    }

    /**
     * Reads the params of a tracked node.
     */
    public BizParamsHelper(Map<String, String> params) {
        // A null map gives an empty helper; entries under other keys are kept and carried into
        // build.
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public BizParamsHelper setState(String state) {
        mParams.put(KEY_STATE, state);
        return this;
    }

    public BizParamsHelper setWaybillId(String waybillId) {
        mParams.put(KEY_WAYBILL_ID, waybillId);
        return this;
    }

    public String getWaybillId() {
        return mParams.get(KEY_WAYBILL_ID);
    }

    /**
     * Stored as decimal text, e.g. 1500 becomes "1500".
     */
    public BizParamsHelper setDuration(long duration) {
        mParams.put(KEY_DURATION, String.valueOf(duration));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
