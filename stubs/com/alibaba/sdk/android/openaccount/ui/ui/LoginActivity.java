// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
// The page checks no account itself: it sends what was typed through the mtop stand-in, and only a
// successful answer with an authorization code signs in.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountServiceImpl;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.mtop.OpenAccountRequests;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.widget.LoginIdEditText;
import com.alibaba.sdk.android.openaccount.ui.widget.OauthWidget;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The sign-in page: login id and password, with entries for register and password reset. */
public class LoginActivity extends Activity {
    public static final String EXTRA_MODE = "openaccount_mode";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_REGISTER = "register";
    public static final String MODE_RESET_PASSWORD = "reset_password";

    public static final String MSG_EMPTY_LOGIN_ID = "\u8bf7\u8f93\u5165\u8d26\u53f7";
    public static final String MSG_EMPTY_PASSWORD = "\u8bf7\u8f93\u5165\u5bc6\u7801";

    protected LoginIdEditText loginIdEdit;
    protected LoginIdEditText passwordEdit;
    protected TextView registerTV;
    protected TextView resetPasswordTV;
    protected View loginButton;
    protected OauthWidget oauthWidget;

    private String mode = MODE_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getStringExtra(EXTRA_MODE) != null) {
            mode = getIntent().getStringExtra(EXTRA_MODE);
        }
        setContentView(ResourceUtils.getIdentifier(this, "layout", getLayoutName()));
        loginIdEdit = (LoginIdEditText) findViewById(ResourceUtils.getRId(this, "login_id"));
        passwordEdit = (LoginIdEditText) findViewById(ResourceUtils.getRId(this, "password"));
        registerTV = (TextView) findViewById(ResourceUtils.getRId(this, "register"));
        resetPasswordTV = (TextView) findViewById(ResourceUtils.getRId(this, "reset_password"));
        loginButton = findViewById(ResourceUtils.getRId(this, "next"));
        oauthWidget = (OauthWidget) findViewById(ResourceUtils.getRId(this, "oauth"));
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(v);
                }
            });
        }
        if (registerTV != null) {
            registerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenAccountSDK.getService(OpenAccountUIService.class)
                            .showRegister(LoginActivity.this, getLoginCallback());
                }
            });
        }
        if (resetPasswordTV != null) {
            resetPasswordTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenAccountSDK.getService(OpenAccountUIService.class)
                            .showResetPassword(LoginActivity.this, getResetPasswordLoginCallback());
                }
            });
        }
    }

    protected String getLayoutName() {
        return "ali_sdk_openaccount_login";
    }

    public void login(View v) {
        login(v, null, null, null);
    }

    /** Sends the typed id and password; the captcha values are sent along when given. */
    protected void login(View v, String sig, String nocToken, String sessionId) {
        String loginId = text(loginIdEdit);
        String password = text(passwordEdit);
        if (TextUtils.isEmpty(loginId)) {
            Toast.makeText(this, MSG_EMPTY_LOGIN_ID, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, MSG_EMPTY_PASSWORD, Toast.LENGTH_SHORT).show();
            return;
        }
        IMTOPDataObject data;
        int scenario;
        if (MODE_REGISTER.equals(mode)) {
            OpenAccountRequests.RegisterData register = new OpenAccountRequests.RegisterData();
            register.mobile = loginId;
            register.password = password;
            register.ext = OpenAccountServiceImpl.extParamsJson();
            data = register;
            scenario = 0;
        } else if (MODE_RESET_PASSWORD.equals(mode)) {
            OpenAccountRequests.ResetPasswordData reset = new OpenAccountRequests.ResetPasswordData();
            reset.loginId = loginId;
            reset.password = password;
            reset.ext = OpenAccountServiceImpl.extParamsJson();
            data = reset;
            scenario = OpenAccountRequests.SCENARIO_RESET_PASSWORD;
        } else {
            OpenAccountRequests.LoginData login = new OpenAccountRequests.LoginData();
            login.loginId = loginId;
            login.password = password;
            login.ext = OpenAccountServiceImpl.extParamsJson();
            login.sig = sig;
            login.nocToken = nocToken;
            login.cSessionId = sessionId;
            data = login;
            scenario = 0;
        }
        OpenAccountRequests.sendForSession(this, data, scenario, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallback callback = callbackForMode();
                        finishWithoutCallback();
                        if (callback != null) {
                            callback.onSuccess(session);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                // The page stays open and shows what the service answered, so the user can retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private LoginCallback callbackForMode() {
        if (MODE_REGISTER.equals(mode)) {
            return OpenAccountUIServiceImpl._registerCallback;
        }
        if (MODE_RESET_PASSWORD.equals(mode)) {
            return OpenAccountUIServiceImpl._resetPasswordCallback;
        }
        return getLoginCallback();
    }

    private static String text(LoginIdEditText box) {
        if (box == null || box.getEditText() == null || box.getEditText().getText() == null) {
            return null;
        }
        return box.getEditText().getText().toString().trim();
    }

    protected LoginCallback getLoginCallback() {
        return OpenAccountUIServiceImpl._specialLoginCallback;
    }

    /** Callback given to the password reset flow started from this page. */
    protected LoginCallback getResetPasswordLoginCallback() {
        return getLoginCallback();
    }

    public void finishWithoutCallback() {
        finish();
    }
}
