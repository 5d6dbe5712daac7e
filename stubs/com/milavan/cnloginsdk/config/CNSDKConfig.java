// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.broadcast.CNLoginBroadcastHelper;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;

import java.util.HashMap;
import java.util.Map;

/** The SDK's settings and the pending login's callback. */
public class CNSDKConfig {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class> UI_CLASS_MAP = new HashMap<>();
    private static String[] sFilter;
    private static Context sContext;
    private static CnLoginCallback<String> sLoginCallback;

    public static void initOrangeConfig(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** Pages the app puts in place of the SDK's own, by scene name ("UserInfo", "CompanyDetail" ...). */
    public static void setUIClassMap(Map<String, Class> map) {
        synchronized (UI_CLASS_MAP) {
            UI_CLASS_MAP.clear();
            if (map != null) {
                UI_CLASS_MAP.putAll(map);
            }
        }
    }

    public static Class getUIClass(String scene, Class defaultClass) {
        synchronized (UI_CLASS_MAP) {
            Class cls = UI_CLASS_MAP.get(scene);
            return cls != null ? cls : defaultClass;
        }
    }

    /** cpCodes of companies the switch page leaves out. */
    public static void setFilter(String[] filter) {
        sFilter = filter == null ? null : filter.clone();
    }

    public static String[] getFilter() {
        return sFilter;
    }

    public static void setLoginCallback(CnLoginCallback<String> callback) {
        sLoginCallback = callback;
    }

    /** The company identity the session works as, from the full info. */
    public static CnCompanyInfo getCnCompanyInfo() {
        CNSessionManager session = CNSessionManager.getInstance();
        CnFullInfo fullInfo = session.getCnFullInfo();
        Long employeeId = session.getCnEmployeeId();
        if (fullInfo == null || fullInfo.getCnCompanyInfos() == null || employeeId == null) {
            return null;
        }
        for (CnCompanyInfo info : fullInfo.getCnCompanyInfos()) {
            if (employeeId.equals(info.getEmployeeId())) {
                return info;
            }
        }
        return null;
    }

    public static void internalCnFullInfo(Context context, final CNCommonCallBack<CnFullInfo> callback) {
        MtopCNRequest.getFullInfo(context, new CNCommonCallBack<CnFullInfo>() {
            @Override
            public void onSuccess(CnFullInfo data) {
                CNSessionManager.getInstance().setCnFullInfo(data);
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

    public static void internalSwitchCompany(Context context, Long employeeId, final CNCommonCallBack<CnLoginInfo> callback) {
        MtopCNRequest.switchCompany(context, employeeId, new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo data) {
                CNSessionManager.getInstance().setSession(data);
                CNLoginBroadcastHelper.send(sContext, CNLoginAction.CN_NOTIFY_SESSION_UPDATE);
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

    /** Ends the pending login with the session id, on the main thread; a second call finds none pending. */
    public static void loginSuccessCallback() {
        final CnLoginCallback<String> callback = take();
        final String sid = CNSessionManager.getInstance().getCnSid();
        CNLoginBroadcastHelper.send(sContext, CNLoginAction.CN_NOTIFY_LOGIN_SUCCESS);
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(sid);
                }
            });
        }
    }

    public static void loginFailureCallback(final int code, final String msg) {
        final CnLoginCallback<String> callback = take();
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, msg);
                }
            });
        }
    }

    private static synchronized CnLoginCallback<String> take() {
        CnLoginCallback<String> callback = sLoginCallback;
        sLoginCallback = null;
        return callback;
    }
}
