/*
 * Sends a query keyed by session, permission code, load order code and handover staff code and cp
 * code, logs it without the session, and starts it through the base class. It is the only request
 * class here that takes no schedule center id. onEvent forwards the reply's data, or null when no
 * response arrives, through invokeCallbackData, and isBusinessError recognizes the five business
 * errors this query defines.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.QueryScheduleCenterIdRequest;
import com.milavan.y2.android.transition.mtop.response.QueryScheduleCenterIdResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class QueryScheduleCenterIdBusiness extends BaseMTopBusiness {
    private static final String TAG = "QueryScheduleCenterIdBusiness";

    /**
     * Load order and driver errors specific to this query; none of them appears in the
     * load-by-batch or load-by-package lists.
     */
    private static final String[] BIZ_ERROR_ARRAY = new String[] {
            "LOAD_ORDER_CAN_NOT_LOAD",
            "LOAD_ORDER_ERROR",
            "CP_CODE_DIFFER_ERROR",
            "DRIVER_NOT_ARRIVAL_ERROR",
            "LOAD_ORDER_NOT_CREATED_ERROR"
    };

    public QueryScheduleCenterIdBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void queryScheduleCenterId(String session,
                                      String permissionCode,
                                      String loadOrderCode,
                                      String handoverStaffCode,
                                      String handoverStaffCpCode) {
        QueryScheduleCenterIdRequest request = new QueryScheduleCenterIdRequest();
        request.setSession(session);
        request.setPermissionCode(permissionCode);
        request.setLoadOrderCode(loadOrderCode);
        request.setHandoverStaffCode(handoverStaffCode);
        // The cp code is sent alongside the staff code; no schedule center id is set on this
        // request.
        request.setHandoverStaffCpCode(handoverStaffCpCode);
        // keep the session token out of the log
        SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
        // Excluding "session" keeps the token out of the logged JSON while the staff and load
        // order codes stay visible.
        logFilter.getExcludes().add("session");
        LogUtil.i(TAG, "request: " + JSON.toJSONString(request, logFilter));
        startRequest(request, QueryScheduleCenterIdResponse.class, 0);
    }

    public void onEvent(QueryScheduleCenterIdResponse response) {
        LogUtil.i(TAG, "queryScheduleCenterId, event");
        if (response != null) {
            // Only the response's data reaches the callback; a missing response is reported as
            // null so the callback still runs.
            invokeCallbackData(response.getData());
        } else {
            LogUtil.e(TAG, "queryScheduleCenterId failed");
            invokeCallbackData(null);
        }
    }

    /**
     * Returns true only for an exact match with one of the five codes; a null errorCode gives
     * false.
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
