/*
 * Builds a load-by-package request from the caller's session, permission, load order, package,
 * handover staff and schedule center values, logs it without the session, and starts it through
 * the base class. onEvent forwards the reply's data, or null when no response object arrives,
 * through invokeCallbackData. isBusinessError recognizes the package-level error codes this call
 * can return.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.DoLoadByPackageRequest;
import com.milavan.y2.android.transition.mtop.response.DoLoadByPackageResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class DoLoadByPackageBusiness extends BaseMTopBusiness {

    private static final String TAG = "DoLoadByPackageBusiness";

    /**
     * Package counterparts of the batch codes; a code from the batch list such as
     * "BATCH_LOAD_ERROR" is not matched here.
     */
    private static final String[] BIZ_ERROR_ARRAY = new String[] {
            "PACKAGE_CODE_NULL",
            "LOAD_ORDER_CODE_NULL",
            "SCHEDULE_CENTER_NULL",
            "DELIVERY_USER_NULL",
            "PACKAGE_NOT_EXIST_ERROR",
            "DESTINATION_DIFFER_ERROR",
            "PACKAGE_NOT_OUTBOUND_ERROR",
            "PACKAGE_ALREADY_LOAD_ERROR",
            "PACKAGE_LOAD_ERROR"
    };

    public DoLoadByPackageBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void doLoadByPackage(String session,
                                String permissionCode,
                                String loadOrderCode,
                                String packageCode,
                                String handoverStaffCode,
                                String scheduleCenterId) {
        DoLoadByPackageRequest request = new DoLoadByPackageRequest();
        request.setSession(session);
        request.setPermissionCode(permissionCode);
        request.setLoadOrderCode(loadOrderCode);
        // Same fields as the batch request, except a package code takes the place of the batch
        // code.
        request.setPackageCode(packageCode);
        request.setHandoverStaffCode(handoverStaffCode);
        request.setScheduleCenterId(scheduleCenterId);
        // keep the session token out of the log
        SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
        // Dropping "session" from the serialized copy keeps every other field, e.g. packageCode
        // and loadOrderCode, visible in the log.
        logFilter.getExcludes().add("session");
        LogUtil.i(TAG, "request: " + JSON.toJSONString(request, logFilter));
        startRequest(request, DoLoadByPackageResponse.class, 0);
    }

    public void onEvent(DoLoadByPackageResponse response) {
        LogUtil.i(TAG, "DoLoadByPackage, event");
        if (response != null) {
            // A non-null response passes only getData() on; a null one still triggers the
            // callback, with null.
            invokeCallbackData(response.getData());
        } else {
            LogUtil.e(TAG, "DoLoadByPackage failed");
            invokeCallbackData(null);
        }
    }

    /**
     * Linear scan for an exact match; returns false for null or any code not among the nine
     * listed.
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
