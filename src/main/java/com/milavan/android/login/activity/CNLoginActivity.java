/*
 * Customizes the inherited login screen and routes its results. After the parent builds its views,
 * onCreate restyles the login and password boxes and hides the OAuth widget when app resources are
 * available, rewires the register link to CNLoginManager, and paints a disk-cached background
 * image. A password-reset login in scenario 3 becomes a change-password request; success clears
 * the stored token and session time and calls SplashActivity.doLoginReceiver, and other outcomes
 * go to the static special login callback. onActivityResult feeds no-captcha and risk-verification
 * results back into login. A second back press within EXIT_DURATION closes the screen.
 */
package com.milavan.android.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.task.LoginByIVTokenTask;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.milavan.android.login.config.LoginBackgroundConfig;
import com.milavan.android.mblib.biz.config.MBConfig;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.request.MtopCNFindPasswordData;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.login.R;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class CNLoginActivity extends LoginActivity implements NodePage.IPageName {
    /**
     * Set by the first back press and cleared EXIT_DURATION ms later by a posted runnable; a
     * second press while it is true finishes the activity.
     */
    private boolean mExitClickOnce = false;
    /**
     * Length in milliseconds of the double-press window used by onBackPressed.
     */
    public static final int EXIT_DURATION = 2000;
    /**
     * setBackground reads it and onDestroy hands it to MBConfig.unSubscribeConfig, so it must be
     * assigned in onCreate before either runs.
     */
    LoginBackgroundConfig bgCfg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLoginStyle and extendView work on the inherited input boxes, register view and OAuth
        // widget, so they run only after the parent's onCreate.
        super.onCreate(savedInstanceState);
        // The activity is passed to skipPage here, while onResume and onPause report its
        // appearance and disappearance explicitly.
        Tracker.getInstance().skipPage(this);
        setLoginStyle();
        extendView();

        // Created before setBackground, which returns early when this config fails validCheck or
        // has no URL.
        bgCfg = new LoginBackgroundConfig();
        setBackground();

        // With Config.isZfb() the register link is hidden, disabled and made non-clickable;
        // INVISIBLE keeps its layout space, unlike GONE.
        if (Config.isZfb()){
            registerTV.setVisibility(View.INVISIBLE);
            registerTV.setEnabled(false);
            registerTV.setClickable(false);
        }
    }

    @Override
    public void login(View v) {
        super.login(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.getInstance().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.getInstance().pageDisAppear(this);
    }

    @Override
    protected String getLayoutName() {
        // The layout is given as a resource name rather than an id.
        return "cnali_sdk_openaccount_login_v3";
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_login";
    }

    /**
     * Only a disk-cached image is used and nothing is downloaded, so if the ImageLoader disk cache
     * has no entry for the URL the layout keeps its own background.
     */
    public void setBackground(){
        if(!bgCfg.validCheck()){
            return;
        }

        // Each early return leaves the default background: an invalid config, an empty URL, or a
        // layout without a view with id main.
        if(TextUtils.isEmpty(bgCfg.getBgUrl())){
            return;
        }

        View mainBg = findViewById(R.id.main);
        if(mainBg == null){
            return;
        }

        File cachedImgFile = null;
        String fileuri = bgCfg.getBgUrl();
        if(fileuri != null){
            // Looks up the file the image loader's disk cache holds for this URL; a null result
            // means the image has not been cached yet.
            cachedImgFile = ImageLoader.getInstance().getDiskCache().get(fileuri);
        }

        if(cachedImgFile != null){
            LogUtil.d("cachedImgFile:" + cachedImgFile.getAbsolutePath());
            // The cached file is decoded straight into a drawable on the calling thread.
            mainBg.setBackground(Drawable.createFromPath(cachedImgFile.getAbsolutePath()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MBConfig.instance().unSubscribeConfig(bgCfg);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 0 ms shows the exit toast and sets the flag; a press at 1500
        // ms finishes, while a press at 2500 ms finds the flag reset and only toasts again.
        if (mExitClickOnce) {
            finish();
        } else {
            CNToast.showShort(this, R.string.exit_toast);
            mExitClickOnce = true;
            // Handler() binds to the current thread's looper, the main thread for back presses, so
            // the reset runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitClickOnce = false;
                }
            }, EXIT_DURATION);
        }
    }

    @Override
    protected LoginCallback getResetPasswordLoginCallback() {
        // Scenario 3 sessions are used to change the password and close this screen without
        // notifying the login callback; all other successes and every failure are forwarded to
        // getLoginCallback(), and dropped when it returns null.
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                if (session != null && session.getScenario() == 3) {
                    // The request is queued before the activity finishes; it takes its context
                    // from XCommonManager, not from this activity.
                    changePassword(session.getAuthorizationCode());
                    CNLoginActivity.this.finishWithoutCallback();
                } else {
                    LoginCallback _callback = getLoginCallback();
                    if (_callback != null) {
                        _callback.onSuccess(session);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                LoginCallback _callback = getLoginCallback();
                if (_callback != null) {
                    _callback.onFailure(errorCode, message);
                }
            }
        };

    }

    /**
     * Sends the authorization code as the open account token in a secure Mtop request and returns
     * at once; the outcome is handled only in the listener.
     */
    private static void changePassword(String authCode){
        final Context context = XCommonManager.getContext();
        MtopCNFindPasswordData data = new MtopCNFindPasswordData();
        data.setOpenAccountToken(authCode);
        final MtopBuilder build = Mtop.instance(context).build(data, null);
        build.protocol(ProtocolEnum.HTTPSECURE);
        build.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // A missing event or response shows a fixed toast, and an API failure shows the
                // server's ret message. On success the stored token and session time are cleared
                // before SplashActivity.doLoginReceiver() is called, so the old session is not
                // reused.
                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null) {
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    if(response.isApiSuccess()){
                        SharedPreferencesUtils.setToken(context, null);  //session失效，需要重新登录
                        SharedPreferencesUtils.setSessionTime(context, null);
                        SplashActivity.doLoginReceiver();
                    } else{
                        CNToast.showShort(context, response.getRetMsg());
                    }
                } else {
                    CNToast.showShort(context, "mtop返回的reponse为空");
                }
            }
        });
        build.asyncRequest();
    }

    /**
     * Looks up the register view by resource name and replaces its text and click listener, so a
     * tap starts CNLoginManager registration.
     */
    private void extendView() {
        registerTV = (TextView) findViewById(ResourceUtils.getRId(this, "register"));
        // If the layout has no such view, the register link is left as it is.
        if (registerTV != null) {
            registerTV.setText(R.string.register_account);
            registerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both outcomes only log and show a toast; neither starts a login. The toast
                    // goes through showInfoToastForceMain because these callbacks do not fix the
                    // thread they run on.
                    CNLoginManager.getInstance().register(CNLoginActivity.this, new CNLoginCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil.d("CNLoginActivity success:" + s);
                            showInfoToastForceMain(getString(R.string.register_success_please_login));
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            LogUtil.d("CNLoginActivity fail errorCode:" + errorCode + " errorMessage:" + errorMessage);
                            showInfoToastForceMain(getString(R.string.register_failed));
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts the toast to a main-looper handler so callers on any thread can use it; even on the
     * main thread the toast is deferred to a later message.
     */
    public void showInfoToastForceMain(final CharSequence toastText) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                CNToast.showObvious(CNLoginActivity.this, com.milavan.middleware.common.R.drawable.icon_send_infomation, toastText);
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(action);
    }

    @Override
    protected LoginCallback getLoginCallback() {
        // Returns the static special callback from OpenAccountUIServiceImpl, or null when none is
        // set; callers above check for null.
        if (OpenAccountUIServiceImpl._specialLoginCallback != null) {
            return OpenAccountUIServiceImpl._specialLoginCallback;
        }
        return null;
    }

    /**
     * Styling runs only when ContextUtil has a context with resources. Otherwise the inputs keep
     * the parent's look and oauthWidget stays visible, which keeps the OAuth branch of
     * onActivityResult active.
     */
    private void setLoginStyle() {

        if (ContextUtil.getContext() != null && ContextUtil.getContext().getResources() != null) {
            Resources mResources = ContextUtil.getContext().getResources();
            // C1 colors the typed text, C2 the hints and C4 the clear buttons of both boxes.
            int mC4 = mResources.getColor(R.color.C4);
            int mC1 = mResources.getColor(R.color.C1);
            int mC2 = mResources.getColor(R.color.C2);
            EditText loginIdEditText = loginIdEdit.getEditText();
            if (loginIdEditText != null) {
                loginIdEditText.setTextColor(mC1);
                // setTextSize(float) uses sp units, so both boxes get 15sp text.
                loginIdEditText.setTextSize(15);
                loginIdEditText.setHintTextColor(mC2);
            }
            InputBoxWithClear loginIdClearView = loginIdEdit.getInputBoxWithClear();
            if (loginIdClearView != null) {
                if (loginIdClearView.getLeftIcon() != null) {
                    // Left icons are removed with GONE, so they take no space.
                    loginIdClearView.getLeftIcon().setVisibility(View.GONE);
                }
                if (loginIdClearView.getClearTextView() != null) {
                    loginIdClearView.getClearTextView().setTextColor(mC4);
                }
            }

            EditText passwordEditText = passwordEdit.getEditText();
            if (passwordEditText != null) {
                passwordEditText.setTextColor(mC1);
                passwordEditText.setTextSize(15);
                passwordEditText.setHintTextColor(mC2);
            }
            InputBoxWithClear passwordClearView = passwordEdit.getInputBoxWithClear();
            if (passwordClearView != null) {
                if (passwordClearView.getLeftIcon() != null) {
                    passwordClearView.getLeftIcon().setVisibility(View.GONE);
                }
                if (passwordClearView.getClearTextView() != null) {
                    passwordClearView.getClearTextView().setTextColor(mC4);
                }
            }


            if (oauthWidget != null) {
                oauthWidget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefills the login id box; nothing happens if the box has no EditText.
     */
    public void setUserName(String userName) {
        EditText text = loginIdEdit.getEditText();
        if (text != null) {
            text.setText(userName);
        }
    }

    /**
     * Prefills the password box; nothing happens if the box has no EditText.
     */
    public void setPwd(String password) {
        EditText text = passwordEdit.getEditText();
        if (text != null) {
            text.setText(password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first two branches require RESULT_OK; a canceled no-captcha or risk result falls
        // into the last branch with the login id box.
        if (requestCode == RequestCode.NO_CAPTCHA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String action = data.getStringExtra("action");
                if ("nocaptcha".equals(action)) {
                    String sessionId = data.getStringExtra("cSessionId");
                    String token = data.getStringExtra("nocToken");
                    String sig = data.getStringExtra("sig");
                    // Retries login with the no-captcha signature, token and session id. This
                    // branch has no return, so the OAuth check at the end still runs.
                    login(null, sig, token, sessionId);
                }
            }
        } else if (requestCode == RequestCode.RISK_IV_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String ivToken = data.getStringExtra("havana_iv_token");
                String actionType = data.getStringExtra("actionType");
                // When the login id EditText exists, the method returns here even if the id is
                // empty, so the OAuth widget never sees this result; null data or a missing box
                // falls through to it.
                if (loginIdEdit != null && loginIdEdit.getEditText() != null && loginIdEdit.getEditText().getText() != null) {
                    String userId = loginIdEdit.getEditText().getText().toString();
                    if (userId != null && userId.length() > 0) {
                        LoginByIVTokenTask loginByIVTokenTask = new LoginByIVTokenTask(this, ivToken, userId, actionType, true, getLoginCallback());
                        loginByIVTokenTask.execute();
                    }
                    return;
                }
            }
        } else {
            // The login id box gets first chance at any other result, and handling ends when it
            // consumes it.
            if (loginIdEdit != null && loginIdEdit.getInputBoxWithClear().onActivityResult_2(requestCode, resultCode, data)) {
                return;
            }
        }

        // Only a visible OAuth widget receives results, so setLoginStyle hiding it disables this
        // path.
        if (oauthWidget != null && oauthWidget.getVisibility() == View.VISIBLE) {
            oauthWidget.authorizeCallback(requestCode, resultCode, data);
        }
    }

}
