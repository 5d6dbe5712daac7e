/*
 * Supplies user ids and session codes to the TOP user-info interface. Ids come from the registered
 * IAccountService through UserUtil, and session codes come from UserManager's CN SDK session.
 */
package com.milavan.android.login;

import android.text.TextUtils;

import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.sdk.user.UserUtil;
import com.milavan.sdk.user.api.ICNTopUserInfoProvider;
import com.milavan.sdk.user.entity.User;

public class ZpbTopProvider implements ICNTopUserInfoProvider {
    @Override
    public String getUserId() {
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService != null) {
            User user = UserUtil.userInfo(accountService);
            if (user != null) {
                return user.getUserId();
            }
        }
        // Returns an empty string, not null, when no account service or user is found; the keyed
        // variant below follows the same rule.
        return "";
    }

    @Override
    public String getUserId(String key) {
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService != null) {
            User user = UserUtil.userInfo(accountService, key);
            if (user != null) {
                return user.getUserId();
            }
        }
        return "";
    }

    @Override
    public String getSessionCode() {
        // A null session and an empty one both come back as "".
        if (TextUtils.isEmpty(UserManager.getCnsdkSession())) {
            return "";
        }
        return UserManager.getCnsdkSession();
    }

    /**
     * bizType is ignored, so every business type shares the one CN SDK session.
     */
    @Override
    public String getSessionCode(String bizType) {
        return getSessionCode();
    }
}
