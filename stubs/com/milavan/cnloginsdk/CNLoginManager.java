// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
// No account check is passed here: a login succeeds only when the service answers so.
package com.milavan.cnloginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.broadcast.CNLoginBroadcastHelper;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.cnloginsdk.ui.activity.CNLoginPageActivity;
import com.milavan.cnloginsdk.ui.activity.CompanyDetailActivity;
import com.milavan.cnloginsdk.ui.activity.SwitchCompanyActivity;
import com.milavan.cnloginsdk.ui.activity.UserInfoActivity;

public class CNLoginManager {
    public static final String SCENE_ACCOUNT_LIST = "AccountList";
    public static final String SCENE_SWITCH_COMPANY = "SwitchCompany";
    public static final String SCENE_USER_INFO = "UserInfo";
    public static final String SCENE_COMPANY_DETAIL = "CompanyDetail";

    /**
     * With a session the callback gets its id at once; otherwise the login page opens and the
     * callback gets the result of the sign-in that follows.
     */
    public static void login(Context context, CnLoginCallback<String> callback) {
        if (checkCnSessionValid()) {
            if (callback != null) {
                callback.onSuccess(getCnSid());
            }
            return;
        }
        CNSDKConfig.setLoginCallback(callback);
        start(context, CNLoginPageActivity.class);
    }

    /** Ends the session with the service; the kept session is dropped whatever the answer. */
    public static void logout(final CnLogoutCallback<Boolean> callback) {
        String sid = getCnSid();
        CNSessionManager.getInstance().clear();
        CNLoginBroadcastHelper.send(CNSDKConfig.getContext(), CNLoginAction.CN_NOTIFY_LOGOUT);
        MtopCNRequest.logout(CNSDKConfig.getContext(), sid, new CNCommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public static void asynCnFullInfo(Context context, CNCommonCallBack<CnFullInfo> callback) {
        CNSDKConfig.internalCnFullInfo(context, callback);
    }

    public static boolean checkCnSessionValid() {
        return !TextUtils.isEmpty(getCnSid());
    }

    public static CnFullInfo getCnFullInfo() {
        return CNSessionManager.getInstance().getCnFullInfo();
    }

    public static String getCnSid() {
        return CNSessionManager.getInstance().getCnSid();
    }

    public static Long getCnAccountId() {
        return CNSessionManager.getInstance().getCnAccountId();
    }

    public static Long getCnEmployeeId() {
        return CNSessionManager.getInstance().getCnEmployeeId();
    }

    /** Opens the page of a scene; the app's pages from setUIClassMap come first. Unknown scenes open nothing. */
    public static void navByScene(Context context, String scene) {
        Class<?> page;
        if (SCENE_ACCOUNT_LIST.equals(scene)) {
            page = CNSDKConfig.getUIClass(scene, AccountActivity.class);
        } else if (SCENE_SWITCH_COMPANY.equals(scene)) {
            page = CNSDKConfig.getUIClass(scene, SwitchCompanyActivity.class);
        } else if (SCENE_USER_INFO.equals(scene)) {
            page = CNSDKConfig.getUIClass(scene, UserInfoActivity.class);
        } else if (SCENE_COMPANY_DETAIL.equals(scene)) {
            page = CNSDKConfig.getUIClass(scene, CompanyDetailActivity.class);
        } else {
            return;
        }
        start(context, page);
    }

    /** Face verification is a device service the stand-in does not have: it answers "not verified". */
    public static void navFaceVerify(Activity activity) {
        CNLoginBroadcastHelper.send(activity, CNLoginAction.CN_NOTIFY_VERIFY_FAILED);
    }

    /** The stand-in service asks for no corrections of the account data. */
    public static void checkCorrectData(Activity activity, String type) {
    }

    private static void start(Context context, Class<?> page) {
        if (context == null) {
            context = CNSDKConfig.getContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
