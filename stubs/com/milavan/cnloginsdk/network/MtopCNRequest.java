// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;

import org.json.JSONObject;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

/** The sign-in service's calls. Each answer's data is read as it comes; failures carry the answer's message. */
public class MtopCNRequest {
    /** Code for an answer that says success but holds no usable data. */
    public static final int CODE_EMPTY_DATA = 186001;

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static class LoginData implements IMTOPDataObject {
        public String API_NAME = "mtop.milavan.cnloginsdk.session.login";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String loginId;
        public String password;
    }

    public static class FullInfoData implements IMTOPDataObject {
        public String API_NAME = "mtop.milavan.cnloginsdk.session.getFullInfo";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String sid;
    }

    public static class SwitchCompanyData implements IMTOPDataObject {
        public String API_NAME = "mtop.milavan.cnloginsdk.session.switchCompany";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String sid;
        public Long employeeId;
    }

    public static class LogoutData implements IMTOPDataObject {
        public String API_NAME = "mtop.milavan.cnloginsdk.session.logout";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String sid;
    }

    public static class HealthyCodePermData implements IMTOPDataObject {
        public String API_NAME = "mtop.milavan.cnloginsdk.alipay.healthyCodePerm";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String sid;
        public String authCode;
        public String targetId;
    }

    private interface Reader<T> {
        T read(JSONObject data);
    }

    private static <T> void send(Context context, IMTOPDataObject data, final Reader<T> reader, final CNCommonCallBack<T> callback) {
        Mtop.instance(context != null ? context : sContext).build(data, null)
                .protocol(ProtocolEnum.HTTPSECURE)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object o) {
                        MtopResponse response = event == null ? null : event.getMtopResponse();
                        if (callback == null) {
                            return;
                        }
                        if (response == null) {
                            callback.onFailure(CODE_EMPTY_DATA, "no answer");
                        } else if (!response.isApiSuccess()) {
                            callback.onFailure(response.getResponseCode(), response.getRetMsg());
                        } else {
                            T value = reader.read(response.getDataJsonObject());
                            if (value == null) {
                                callback.onFailure(CODE_EMPTY_DATA, response.getRetMsg());
                            } else {
                                callback.onSuccess(value);
                            }
                        }
                    }
                }).asyncRequest();
    }

    private static final Reader<CnLoginInfo> LOGIN_INFO = new Reader<CnLoginInfo>() {
        @Override
        public CnLoginInfo read(JSONObject data) {
            CnLoginInfo info = data == null ? null : JSON.parseObject(data.toString(), CnLoginInfo.class);
            return info == null || info.getSid() == null || info.getSid().length() == 0 ? null : info;
        }
    };

    public static void login(Context context, String loginId, String password, CNCommonCallBack<CnLoginInfo> callback) {
        LoginData data = new LoginData();
        data.loginId = loginId;
        data.password = password;
        send(context, data, LOGIN_INFO, callback);
    }

    public static void getFullInfo(Context context, CNCommonCallBack<CnFullInfo> callback) {
        FullInfoData data = new FullInfoData();
        data.sid = CNSessionManager.getInstance().getCnSid();
        send(context, data, new Reader<CnFullInfo>() {
            @Override
            public CnFullInfo read(JSONObject json) {
                return json == null ? null : JSON.parseObject(json.toString(), CnFullInfo.class);
            }
        }, callback);
    }

    public static void switchCompany(Context context, Long employeeId, CNCommonCallBack<CnLoginInfo> callback) {
        SwitchCompanyData data = new SwitchCompanyData();
        data.sid = CNSessionManager.getInstance().getCnSid();
        data.employeeId = employeeId;
        send(context, data, LOGIN_INFO, callback);
    }

    public static void logout(Context context, String sid, CNCommonCallBack<Boolean> callback) {
        LogoutData data = new LogoutData();
        data.sid = sid;
        send(context, data, new Reader<Boolean>() {
            @Override
            public Boolean read(JSONObject json) {
                return Boolean.TRUE;
            }
        }, callback);
    }

    public static void requestHealthyCodePerm(String authCode, String targetId, CNCommonCallBack<Void> callback) {
        final CNCommonCallBack<Void> cb = callback;
        HealthyCodePermData data = new HealthyCodePermData();
        data.sid = CNSessionManager.getInstance().getCnSid();
        data.authCode = authCode;
        data.targetId = targetId;
        send(null, data, new Reader<Boolean>() {
            @Override
            public Boolean read(JSONObject json) {
                return Boolean.TRUE;
            }
        }, new CNCommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }
}
