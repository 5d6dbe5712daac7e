// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface OpenAccountUIService {
    void showSpecialLogin(Context context, LoginCallback callback);

    void showSpecialLogin(Context context, Class<?> activityClass, LoginCallback callback);

    void showSpecialRegister(Context context, LoginCallback callback);

    void showSpecialRegister(Context context, Class<?> activityClass, LoginCallback callback);

    void showRegister(Context context, LoginCallback callback);

    void showResetPassword(Context context, LoginCallback callback);
}
