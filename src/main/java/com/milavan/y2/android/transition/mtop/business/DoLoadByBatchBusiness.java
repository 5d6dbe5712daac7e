/*
 * Builds a load-by-batch request from the caller's session, permission, load order, batch,
 * handover staff and schedule center values, logs it without the session, and hands it to the base
 * class's startRequest. The reply reaches onEvent, which forwards the response's data, or null if
 * the response itself is null, through invokeCallbackData. isBusinessError lets callers tell this
 * call's known business error codes apart from any other code.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.DoLoadByBatchRequest;
import com.milavan.y2.android.transition.mtop.response.DoLoadByBatchResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class DoLoadByBatchBusiness extends BaseMTopBusiness{

    private static final String TAG = "DoLoadByBatchBusiness";

    /**
     * Codes isBusinessError treats as business errors; order does not matter, since the lookup
     * scans for an exact match.
     */
    private static final String[] BIZ_ERROR_ARRAY = new String[] {
            "BATCH_CODE_NULL",
            "LOAD_ORDER_CODE_NULL",
            "SCHEDULE_CENTER_NULL",
            "DELIVERY_USER_NULL",
            "BATCH_NOT_EXIST_ERROR",
            "PACKAGE_NOT_EXIST_ERROR",
            "DESTINATION_DIFFER_ERROR",
            "BATCH_BAN_LOAD_ERROR",
            "BATCH_NOT_OUTBOUND_ERROR",
            "BATCH_ALREADY_LOAD_ERROR",
            "BATCH_LOAD_ERROR"
    };

    /**
     * Exposed so callers can check this one code directly; it is also listed in BIZ_ERROR_ARRAY,
     * so isBusinessError returns true for it too.
     */
    public static final String BATCH_NOT_OUTBOUND_ERROR = "BATCH_NOT_OUTBOUND_ERROR";

    public DoLoadByBatchBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void doLoadByBatch(String session,
                              String permissionCode,
                              String loadOrderCode,
                              String batchCode,
                              String handoverStaffCode,
                              String scheduleCenterId) {
        DoLoadByBatchRequest request = new DoLoadByBatchRequest();
        request.setSession(session);
        request.setPermissionCode(permissionCode);
        request.setLoadOrderCode(loadOrderCode);
        request.setBatchCode(batchCode);
        request.setHandoverStaffCode(handoverStaffCode);
        request.setScheduleCenterId(scheduleCenterId);
        // keep the session token out of the log
        SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
        // The excluded name must match the property name under which the request serializes its
        // session; if the two stop matching, the token appears in the log again.
        logFilter.getExcludes().add("session");
        LogUtil.i(TAG, "request: " + JSON.toJSONString(request, logFilter));
        // The request code is fixed at 0 here; only QueryLoadOrderInfoBusiness among these classes
        // takes it from its caller.
        startRequest(request, DoLoadByBatchResponse.class, 0);
    }

    public void onEvent(DoLoadByBatchResponse response) {
        LogUtil.i(TAG, "DoLoadByBatch, event");
        // Only the data part is forwarded, so the callback never sees the response wrapper; a null
        // response is passed on as null rather than dropped, so the callback runs in both cases.
        if (response != null) {
            invokeCallbackData(response.getData());
        } else {
            LogUtil.e(TAG, "DoLoadByBatch failed");
            invokeCallbackData(null);
        }
    }

    /**
     * Exact, case-sensitive match: "BATCH_NOT_OUTBOUND_ERROR" gives true, "batch_load_error" gives
     * false, and a null errorCode gives false because equals(null) is false for each entry.
     */
    public static boolean isBusinessError(String errorCode) {
        boolean isBizErr = false;
        for (String bizErr : BIZ_ERROR_ARRAY) {
            if (bizErr.equals(errorCode)) {
                isBizErr = true;
                break;
            }
        }

        return isBizErr;
    }
}
