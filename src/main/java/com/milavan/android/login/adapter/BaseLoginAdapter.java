/*
 * Declares what a login backend provides on top of IUserService: SDK setup, login, logout, user
 * lookup, session checks and a switch-company listener, with results delivered through Action
 * callbacks.
 */
package com.milavan.android.login.adapter;

import android.content.Context;

import com.milavan.android.IUserService;
import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.bgx.protocol.Action;
import com.milavan.loginsdk.network.response.CnUserInfo;

public interface BaseLoginAdapter extends IUserService {
    void init(AppConfig config, Action<Boolean> action);

    void doLogin(Context context, Action<String> callback);

    void doLogout(Context context, Action<Boolean> callback);

    void getUserInfo(Context context, Action<CnUserInfo> callback);

    boolean isSessionValid(Context context);

    void registerSwitchCompanyListener(Action<String> action);
    String getSession();
}
