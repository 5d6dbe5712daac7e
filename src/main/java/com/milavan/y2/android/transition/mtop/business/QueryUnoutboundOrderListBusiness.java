/*
 * Sends a query keyed by session, permission code, batch code and schedule center id, logs it
 * without the session, and starts it through the base class with request code 0. onEvent forwards
 * the reply's data, or null when no response arrives, through invokeCallbackData. It defines no
 * business error codes, so callers have no isBusinessError to check here.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.QueryUnoutboundOrderListRequest;
import com.milavan.y2.android.transition.mtop.response.QueryUnoutboundOrderListResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class QueryUnoutboundOrderListBusiness extends BaseMTopBusiness{
    private static final String TAG = "QueryUnoutboundOrderListBusiness";

    public QueryUnoutboundOrderListBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void queryUnoutboundOrderList(String session,
                                   String permissionCode,
                                   String batchCode,
                                   String scheduleCenterId) {
        QueryUnoutboundOrderListRequest request = new QueryUnoutboundOrderListRequest();
        request.setSession(session);
        request.setPermissionCode(permissionCode);
        // Keyed by batch code and schedule center only; no load order code is sent.
        request.setBatchCode(batchCode);
        request.setScheduleCenterId(scheduleCenterId);
        // keep the session token out of the log
        SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
        // The excluded "session" property is left out of the logged copy only; the request sent
        // still carries it.
        logFilter.getExcludes().add("session");
        LogUtil.i(TAG, "request: " + JSON.toJSONString(request, logFilter));
        startRequest(request, QueryUnoutboundOrderListResponse.class, 0);
    }

    public void onEvent(QueryUnoutboundOrderListResponse response) {
        LogUtil.i(TAG, "queryUnoutboundOrderList, event");
        if (response != null) {
            // Forwards getData() on success; a null response passes null so the callback runs
            // either way.
            invokeCallbackData(response.getData());
        } else {
            LogUtil.e(TAG, "queryUnoutboundOrderList failed");
            invokeCallbackData(null);
        }
    }
}
