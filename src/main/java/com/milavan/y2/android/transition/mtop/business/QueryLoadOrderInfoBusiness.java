/*
 * Queries information on one load order for a schedule center and starts the request with a
 * request code the caller chooses. onEvent hands the whole response object, not just its data,
 * through invokeCallbackData, or null when no response arrives. isBusinessError recognizes the one
 * business error this query defines.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.QueryLoadOrderInfoRequest;
import com.milavan.y2.android.transition.mtop.response.QueryLoadOrderInfoResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class QueryLoadOrderInfoBusiness extends BaseMTopBusiness {
    private static final String TAG = "QueryLoadOrderInfoBusiness";

    /**
     * A single code, so isBusinessError is true only for "LOAD_ORDER_NOT_EXISTED".
     */
    private static final String[] BIZ_ERROR_ARRAY = new String[] {
            "LOAD_ORDER_NOT_EXISTED"
    };

    public QueryLoadOrderInfoBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void queryLoadOrderInfo(String session,
                                   String permissionCode,
                                   String loadOrderCode,
                                   String scheduleCenterId,
                                   int requestCode) {
        QueryLoadOrderInfoRequest request = new QueryLoadOrderInfoRequest();
        request.setSession(session);
        request.setPermissionCode(permissionCode);
        request.setLoadOrderCode(loadOrderCode);
        request.setScheduleCenterId(scheduleCenterId);
        // keep the session token out of the log
        SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
        logFilter.getExcludes().add("session");
        LogUtil.i(TAG, "request: " + JSON.toJSONString(request, logFilter));
        // requestCode is passed straight through, whereas the other request classes here always
        // pass 0.
        startRequest(request, QueryLoadOrderInfoResponse.class, requestCode);
    }

    public void onEvent(QueryLoadOrderInfoResponse response) {
        LogUtil.i(TAG, "QueryLoadOrderInfo, event");
        if (response != null) {
            // The full QueryLoadOrderInfoResponse reaches the callback, unlike the other classes
            // here, which pass getData().
            invokeCallbackData(response);
        } else {
            LogUtil.e(TAG, "QueryLoadOrderInfo failed");
            invokeCallbackData(null);
        }
    }

    /**
     * Exact match against the single entry; a null or any other code gives false.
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
