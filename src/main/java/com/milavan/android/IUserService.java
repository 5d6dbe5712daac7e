package com.milavan.android;

import android.content.Context;

import com.milavan.bgx.protocol.Action;

/**
 * The account's mobile number, as the login module offers it to the other modules.
 */
public interface IUserService {
    void getMobileNumber(Context context, Action<String> callback);

    void changeMobileNumber(Context context, Action<String> callback);
}
