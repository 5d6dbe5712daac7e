package com.milavan.sdk.common.hybrid;

import android.content.Context;

import com.milavan.bgx.protocol.Action;

/**
 * The host app's login, as the hybrid pages use it.
 */
public interface ILoginAdapter {
    void logout(Context context, Action<Boolean> action);

    boolean isLogin();
}
