// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// The SDK's login page. It checks no account itself: what is typed goes to the sign-in service
// through the mtop stand-in, and only a successful answer with a session signs in.
package com.milavan.cnloginsdk.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;

public class CNLoginPageActivity extends BaseActivity {
    public static final String MSG_EMPTY_ACCOUNT = "\u8bf7\u8f93\u5165\u8d26\u53f7";
    public static final String MSG_EMPTY_PASSWORD = "\u8bf7\u8f93\u5165\u5bc6\u7801";

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_login;
    }

    @Override
    protected void initViews() {
        accountEdit = (EditText) findViewById(R.id.cnloginsdk_login_account);
        passwordEdit = (EditText) findViewById(R.id.cnloginsdk_login_password);
        View back = findViewById(R.id.cnloginsdk_login_back);
        CNLoginSDK sdk = CNLoginSDK.peek();
        boolean hasBack = sdk == null || sdk.getCnLoginStyle().isHasLoginBackBtn();
        back.setVisibility(hasBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.cnloginsdk_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, MSG_EMPTY_ACCOUNT, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, MSG_EMPTY_PASSWORD, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("\u767b\u5f55\u4e2d...");
        MtopCNRequest.login(getApplicationContext(), account, password, new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo info) {
                CNSessionManager.getInstance().setSession(info);
                CNSDKConfig.internalCnFullInfo(getApplicationContext(), new CNCommonCallBack<CnFullInfo>() {
                    @Override
                    public void onSuccess(final CnFullInfo fullInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                if (fullInfo.getCnCompanyInfos() != null && !fullInfo.getCnCompanyInfos().isEmpty()) {
                                    // The company page ends the login once an identity is picked.
                                    CNLoginManager.navByScene(CNLoginPageActivity.this, CNLoginManager.SCENE_SWITCH_COMPANY);
                                } else {
                                    CNSDKConfig.loginSuccessCallback();
                                }
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        CNSessionManager.getInstance().clear();
                        showFailure(msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showFailure(msg);
            }
        });
    }

    /** The page stays open with the service's message, so the user can try again. */
    private void showFailure(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Toast.makeText(CNLoginPageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CNSDKConfig.loginFailureCallback(186011, "\u53d6\u6d88\u767b\u5f55");
    }
}
