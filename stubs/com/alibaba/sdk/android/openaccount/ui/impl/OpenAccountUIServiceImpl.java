// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;

/** Opens the sign-in pages; each page hands its result to the callback kept here for its flow. */
public class OpenAccountUIServiceImpl implements OpenAccountUIService {
    public static volatile LoginCallback _specialLoginCallback;
    public static volatile LoginCallback _registerCallback;
    public static volatile LoginCallback _resetPasswordCallback;

    @Override
    public void showSpecialLogin(Context context, LoginCallback callback) {
        showSpecialLogin(context, LoginActivity.class, callback);
    }

    @Override
    public void showSpecialLogin(Context context, Class<?> activityClass, LoginCallback callback) {
        _specialLoginCallback = callback;
        open(context, activityClass, LoginActivity.MODE_LOGIN);
    }

    @Override
    public void showSpecialRegister(Context context, LoginCallback callback) {
        showSpecialRegister(context, LoginActivity.class, callback);
    }

    @Override
    public void showSpecialRegister(Context context, Class<?> activityClass, LoginCallback callback) {
        _registerCallback = callback;
        open(context, activityClass, LoginActivity.MODE_REGISTER);
    }

    @Override
    public void showRegister(Context context, LoginCallback callback) {
        showSpecialRegister(context, LoginActivity.class, callback);
    }

    @Override
    public void showResetPassword(Context context, LoginCallback callback) {
        _resetPasswordCallback = callback;
        open(context, LoginActivity.class, LoginActivity.MODE_RESET_PASSWORD);
    }

    private static void open(Context context, Class<?> activityClass, String mode) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(LoginActivity.EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
