// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.mtop.OpenAccountRequests;

/** Signs in with the token a risk check handed back, through the mtop stand-in. */
public class LoginByIVTokenTask {
    private final Activity activity;
    private final String ivToken;
    private final String loginId;
    private final String actionType;
    private final boolean finishOnSuccess;
    private final LoginCallback callback;

    public LoginByIVTokenTask(Activity activity, String ivToken, String loginId, String actionType,
                              boolean finishOnSuccess, LoginCallback callback) {
        this.activity = activity;
        this.ivToken = ivToken;
        this.loginId = loginId;
        this.actionType = actionType;
        this.finishOnSuccess = finishOnSuccess;
        this.callback = callback;
    }

    public void execute() {
        OpenAccountRequests.TokenLoginData data = new OpenAccountRequests.TokenLoginData();
        data.token = ivToken;
        data.loginId = loginId;
        data.actionType = actionType;
        OpenAccountRequests.sendForSession(activity, data, 0, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finishOnSuccess) {
                            activity.finish();
                        }
                        if (callback != null) {
                            callback.onSuccess(session);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }
}
