/*
 * Builds the user-identity parameters attached to MTOP requests from the registered
 * IAccountService. They are a login-model flag, the personal session, and the enterprise and
 * personal user ids. It returns null when no account service is registered.
 */
package com.milavan.android.login;

import android.text.TextUtils;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.sdk.user.entity.User;

import java.util.HashMap;
import java.util.Map;

public class ZpbMtopProvider implements ICNMtopUserInfoProvider {

    public static final String KEY_ISNEWLOGINMODEL = "isNewLoginModel";
    private static final String PERSONAL_SESSION_KEY = "personalSession";
    private static final String CP_KEY = "cpExecuteUserId";
    private static final String PERSONAL_KEY = "personalUserId";
    private static final String DEFAULT_USERID = "defaultUserId";

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService == null) {
            return null;
        }
        // The flag is "1" when isV2 reports the V2 login model, otherwise "0".
        if (XLoginMoudle.isV2()) {
            params.put(KEY_ISNEWLOGINMODEL, "1");
        } else {
            params.put(KEY_ISNEWLOGINMODEL, "0");
        }

        // The account session is sent unchanged as personalSession, even when it is null.
        String session = accountService.getSession();
        // 个人 - personal_session
        String personalSession = session;
        params.put(PERSONAL_SESSION_KEY, personalSession);

        User enterpriseUser = accountService.getUserWithType(XLoginMoudle.TYPE_SESSION_ENTERPRISE);
        if (enterpriseUser != null) {
            params.put(CP_KEY, enterpriseUser.getUserId());
            params.put(DEFAULT_USERID, enterpriseUser.getUserId());
        }

        User personalUser = accountService.getUserWithType(XLoginMoudle.TYPE_SESSION_PERSON);
        if (personalUser != null) {
            params.put(PERSONAL_KEY, personalUser.getUserId());
            // defaultUserId prefers the enterprise user id; the personal id fills it only when the
            // enterprise user is missing or its id is empty. Example: with no enterprise user and
            // personal id P, defaultUserId is P.
            if (TextUtils.isEmpty(params.get(DEFAULT_USERID))) {
                params.put(DEFAULT_USERID, personalUser.getUserId());
            }

        }

        return params;
    }
}
