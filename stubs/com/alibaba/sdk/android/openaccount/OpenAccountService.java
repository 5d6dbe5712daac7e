// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.SSOResultCallback;

public interface OpenAccountService {
    /** Adds a parameter sent with the next sign-in requests. */
    void addExtParam(String key, String value);

    /** Signs in with a token the app's backend issued; answered through the mtop stand-in. */
    void tokenLogin(Context context, String token, LoginCallback callback);

    /** Binds the session to a Taobao account id; answered through the mtop stand-in. */
    void ssoTao(Context context, Long taobaoUserId, SSOResultCallback callback);
}
