// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
// The sign-in service's calls go through the mtop stand-in, so their answers come from its backend.
package com.alibaba.sdk.android.openaccount.mtop;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

import org.json.JSONObject;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class OpenAccountRequests {
    /** Scenario of a session that comes from the password reset flow. */
    public static final int SCENARIO_RESET_PASSWORD = 3;

    /** Code passed to onFailure when the service gave no answer or an answer without a session. */
    public static final int CODE_NO_SESSION = 10001;

    /** Sign in with login id and password. */
    public static class LoginData implements IMTOPDataObject {
        public String API_NAME = "mtop.openaccount.login";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String loginId;
        public String password;
        public String ext;
        public String sig;
        public String nocToken;
        public String cSessionId;
    }

    /** Register a new account with mobile number and password. */
    public static class RegisterData implements IMTOPDataObject {
        public String API_NAME = "mtop.openaccount.register";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String mobile;
        public String password;
        public String ext;
    }

    /** Set a new password for an account. */
    public static class ResetPasswordData implements IMTOPDataObject {
        public String API_NAME = "mtop.openaccount.password.reset";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String loginId;
        public String password;
        public String ext;
    }

    /** Sign in with a token issued by the app's backend, or with a risk-check token. */
    public static class TokenLoginData implements IMTOPDataObject {
        public String API_NAME = "mtop.openaccount.tokenlogin";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String token;
        public String loginId;
        public String actionType;
    }

    /** Bind the session to a Taobao account. */
    public static class SsoTaoData implements IMTOPDataObject {
        public String API_NAME = "mtop.openaccount.sso.taobao";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public Long taobaoUserId;
    }

    public interface Listener {
        void onAnswer(MtopResponse response);
    }

    public static void send(Context context, IMTOPDataObject data, final Listener listener) {
        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                listener.onAnswer(event == null ? null : event.getMtopResponse());
            }
        });
        builder.asyncRequest();
    }

    /**
     * Sends a request whose answer is a session: data {"authorizationCode", "userId", "scenario"}.
     * The callback gets onSuccess only when the service says so and hands out a code.
     */
    public static void sendForSession(Context context, IMTOPDataObject data, final int scenario, final LoginCallback callback) {
        send(context, data, new Listener() {
            @Override
            public void onAnswer(MtopResponse response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onFailure(CODE_NO_SESSION, "no answer");
                    return;
                }
                if (!response.isApiSuccess()) {
                    callback.onFailure(response.getResponseCode(), response.getRetMsg());
                    return;
                }
                JSONObject json = response.getDataJsonObject();
                String code = json == null ? null : json.optString("authorizationCode", null);
                if (code == null || code.length() == 0) {
                    callback.onFailure(CODE_NO_SESSION, response.getRetMsg());
                    return;
                }
                callback.onSuccess(new OpenAccountSession(code, json.optString("userId", null),
                        json.optInt("scenario", scenario)));
            }
        });
    }
}
