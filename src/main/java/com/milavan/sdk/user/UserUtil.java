package com.milavan.sdk.user;

import com.milavan.bgx.protocol.IAccountService;
import com.milavan.sdk.user.entity.User;

public class UserUtil {

    /**
     * The default (enterprise) account's user, or null.
     */
    public static User userInfo(IAccountService accountService) {
        return userInfo(accountService, "type_session_default");
    }

    /**
     * The user of the account of that session type, or null when there is no service or no such
     * account.
     */
    public static User userInfo(IAccountService accountService, String type) {
        if (accountService == null) {
            return null;
        }
        return accountService.getUserWithType(type);
    }
}
