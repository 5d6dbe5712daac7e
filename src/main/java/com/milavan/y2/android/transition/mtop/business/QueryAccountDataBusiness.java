/*
 * Sends a user login request carrying a session id and an app key, and passes the reply's data, or
 * null when no response arrives, through invokeCallbackData. Unlike the other request classes
 * here, it writes nothing about the request to the log and keeps no business error list.
 */
package com.milavan.y2.android.transition.mtop.business;

import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.mtop.request.MilavanTmsUserLoginRequest;
import com.milavan.y2.android.transition.mtop.response.MilavanTmsUserLoginResponse;
import com.milavan.y2.android.y2library.mtop.BaseBusinessListener;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class QueryAccountDataBusiness extends BaseMTopBusiness {

    private static final String TAG = "QueryAccountDataBusiness";

    public QueryAccountDataBusiness() {
        super(new BaseBusinessListener(Config.sContext));
    }

    public void queryAccountData(String sessionId, String appKey) {
        MilavanTmsUserLoginRequest request = new MilavanTmsUserLoginRequest();
        // The session id goes into the request unchanged and never reaches the log in this method.
        request.setSeesionid(sessionId);
        request.setAppkey(appKey);
        startRequest(request, MilavanTmsUserLoginResponse.class, 0);
    }

    public void onEvent(MilavanTmsUserLoginResponse response) {
        LogUtil.i(TAG, "queryUserData, event");
        // Only the data part reaches the callback; a null response still triggers it, with null.
        if (response != null) {
            invokeCallbackData(response.getData());
        } else {
            LogUtil.e(TAG, "queryLoadTask failed");
            invokeCallbackData(null);
        }
    }
}
