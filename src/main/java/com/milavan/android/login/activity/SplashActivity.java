/*
 * Shows a splash screen, then drives the login chain: initialize the login module, log in, send an
 * auto-login request with the session, fetch routes, and open the app's main screen. If any
 * permissions are denied, it first launches PermissionsActivity and builds the view only after
 * that screen returns OK. After a delay, an optional static SplashListener is polled to decide
 * when the splash may end. Login can also be started from elsewhere by the broadcast sent in
 * doLoginReceiver. The static listener and the static cold flag are shared by every instance.
 */
package com.milavan.android.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavan.android.log.CNLog;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.config.LoginBackgroundConfig;
import com.milavan.android.login.config.SplashBackgroundConfig;
import com.milavan.android.login.fragment.CN2TMSErrorDialog;
import com.milavan.android.login.mtop.request.CN2TMSLoginRequest;
import com.milavan.android.login.mtop.response.AutoLoginResponse;
import com.milavan.android.login.util.LoginUtil;
import com.milavan.android.mblib.biz.config.MBConfig;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LocalizationUtil;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.permission.PermissionHelper;
import com.milavan.middleware.common.utils.permission.PermissionUtils;
import com.milavan.middleware.common.utils.permission.PermissionsActivity;
import com.milavan.ntms.app.login.R;
import com.milavan.phoenix.Target;
import com.milavan.sdk.config.center.ConfigCenter;
import com.milavan.sdk.config.center.ConfigModel;
import com.milavan.sdk.router.FeatchCallBack;
import com.milavan.sdk.router.Router;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 登录备胎页
 * <p/>
 */
@UTPages(name = "Page_TMS_Welcome")
public class SplashActivity extends BaseActivity {
    /**
     * 自动登录cn2tms
     */
    private static final String ACTION_LOGIN = "com.milavan.android.login.activity.SPLASH";

    /**
     * Request code passed to MtopImpl.requestMtop; onError and onHandlerResult compare against it
     * to pick out the auto-login reply.
     */
    private static final int WHAT_CN2TMS_AUTO_LOGIN = 4098;

    /**
     * Request code for the PermissionsActivity launch, matched in onActivityResult.
     */
    private static int REQUEST_PERMISSION = 102;
    /**
     * Static, so every instance sees the same listener; setSplashListener replaces it and
     * onDestroy clears it to null.
     */
    private static SplashListener splashListener;
    /**
     * Starts true and createView sets it false once a view is shown, so only the first splash in
     * the process waits the configured display time; later ones wait 300 ms.
     */
    private static boolean cold = true; //是否first enter switch to foreground
    /**
     * Grows by EXTRA_WAIT_TIME_STEP on each poll while the listener says to keep showing: 0, 200,
     * … 10000, so at most 50 extra polls (about 10 s) before login is forced.
     */
    private long waitTimeExtra = 0;
    private final long MAX_EXTRA_WAIT_TIME = 10000L;
    private final long EXTRA_WAIT_TIME_STEP = 200;//多间隔多久检测一次
    /**
     * Set when the receiver is registered, so createView registers it at most once and onDestroy
     * unregisters only what was registered.
     */
    private boolean mReceiverRegistTag = false;
    private View mCurrentParentView;
    private RelativeLayout rootView;
    private long splashShowTimeUse;
    private long initLoginBegin;
    private WaitDisappearHander waitDisappearHander;
    private long splashShowBegin;
    SplashBackgroundConfig splashBackgroundConfig;
    LoginBackgroundConfig loginBackgroundConfig;
    /**
     * 登录完成的回调
     */
    private SplashLoginCallback callback = new SplashLoginCallback();

    /**
     * 负责自动登录的广播接收者
     */
    BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        // Reacts only to ACTION_LOGIN, which doLoginReceiver broadcasts, and runs the same login
        // entry as the splash timer.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOGIN.equals(intent.getAction())) {
                doMilavanLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is told before the permission check, so onShow fires even when the
        // permission screen comes first.
        if (splashListener != null) {
            splashListener.onShow();
        }
        // When the permission screen is launched, createView is deferred to onActivityResult with
        // an OK result.
        if (!tryRequestPermissions()) {
            createView();
        }

    }

    private void createView() {
        // Registration and config subscription run before the brought-to-front check, so they
        // happen even when the activity finishes at once.
        if (!mReceiverRegistTag) {
            registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN));
            mReceiverRegistTag = true;
        }
        splashBackgroundConfig = new SplashBackgroundConfig();
        MBConfig.instance().subscribeConfig(splashBackgroundConfig);
        loginBackgroundConfig = new LoginBackgroundConfig();
        MBConfig.instance().subscribeConfig(loginBackgroundConfig);
        // Launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes without a view; cold and
        // the handler stay unchanged.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.login_fragment_login, null);
            rootView = (RelativeLayout) view.findViewById(R.id.activity_login);
            mCurrentParentView = view.findViewById(R.id.activity_login_parent);
            // initView relies on this handler and on splashBackgroundConfig, both created in this
            // method.
            waitDisappearHander = new WaitDisappearHander(new WeakReference<>(this));
            // With a valid config, a custom background is used only if the image is already in the
            // image loader's disk cache; nothing is downloaded here. A cached image hides the
            // default parent view, and a cache miss shows it.
            if (splashBackgroundConfig.validCheck()) {
                String imgUrl = splashBackgroundConfig.getBgUrl();
                File cachedImgFile = null;
                if (imgUrl != null) {
                    cachedImgFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                }
                if (cachedImgFile != null) {
                    LogUtil.d("cachedImgFile:" + cachedImgFile.getAbsolutePath());
                    rootView.setBackground(Drawable.createFromPath(cachedImgFile.getAbsolutePath()));
                    if (mCurrentParentView != null) {
                        mCurrentParentView.setVisibility(View.GONE);
                    }
                } else {
                    if (mCurrentParentView != null) {
                        mCurrentParentView.setVisibility(View.VISIBLE);
                    }
                }
            }
            setContentView(view);
            // This is the start time for splashShowTimeUse in doMilavanLogin.
            splashShowBegin = System.currentTimeMillis();
            // From here on, initView waits only 300 ms for every later splash in the process.
            cold = false;
        }
    }

    @Override
    protected void initView() {
        if (!isHaveAllPermissions()) return;
        long waitTime = splashBackgroundConfig.getDisplayTimeMillis();
        // For example, a configured 2000 ms waits 2000 ms on the first splash, but only 300 ms
        // once cold is false.
        waitTime = cold ? waitTime : 300;//hot switch 做进一步等待
        LogUtil.d("waitTime:" + waitTime);
        waitDisappearHander.sendMessageDelayed(waitDisappearHander.obtainMessage(), waitTime);
    }


    @Override
    protected void findView() {

    }

    /**
     * Delivers the delayed "splash may end" signal to waitDisappear. It reaches the activity
     * through a WeakReference, and its valid flag lets destroy silence it.
     */
    class WaitDisappearHander extends Handler {
        public static final int WAIT = 100;
        private boolean valid = true;
        private final WeakReference<SplashActivity> wkAct;

        public WaitDisappearHander(WeakReference<SplashActivity> wkAct) {
            this.wkAct = wkAct;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // After destroy, pending messages are dropped here. Exceptions from handling are
            // logged instead of being thrown on the main looper.
            if (!valid) return;
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
        }

        public void destroy() {
            valid = false;
            removeMessages(WAIT);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || !valid) {
                return;
            }
            // Nothing happens if the activity has already been collected.
            if (wkAct.get() == null) {
                return;
            }
            wkAct.get().waitDisappear();
        }
    }

    /**
     * With no listener, login starts at once. If shouldDisppear returns true, login starts now;
     * otherwise this re-polls every 200 ms until waitTimeExtra reaches 10000, then forces login.
     */
    private void waitDisappear() {
        if (!isHaveAllPermissions()) return;
        if (splashListener != null) {
            boolean visible = splashListener.shouldDisppear();
            if (visible) {
                LogUtil.d("startinit splash end normal");
                sendTracker("Event_CN_splash_sdk_init");
                doMilavanLogin();
            } else {
                if (MAX_EXTRA_WAIT_TIME > waitTimeExtra) {
                    waitTimeExtra += EXTRA_WAIT_TIME_STEP;
                    LogUtil.d("startinit init2Slow extra waitTime:" + waitTimeExtra);
                    waitDisappearHander.sendMessageDelayed(waitDisappearHander.obtainMessage(), EXTRA_WAIT_TIME_STEP);
                } else {
                    LogUtil.d("startinit splash end force");
                    doMilavanLogin();
                }
            }
        } else {
            doMilavanLogin();
        }

    }

    /**
     * Reached from waitDisappear or the broadcast receiver. It records how long the splash was
     * shown, then initializes the login module. On success it calls doLogin with
     * SplashLoginCallback; on failure it shows a toast with the SDK message or a fixed fallback.
     * Exceptions thrown synchronously by XLoginMoudle.onCreate are only logged.
     */
    public void doMilavanLogin() {
        if (!isHaveAllPermissions()) return;
        splashShowTimeUse = System.currentTimeMillis() - splashShowBegin;
        LogUtil.d("startinit splashShowTimeUse:" + splashShowTimeUse);
        initLoginBegin = System.currentTimeMillis();
        try {
            XLoginMoudle.onCreate(getApplication(), new Action<Boolean>() {
                @Override
                public void onAction(Boolean data) {
                    LogUtil.d("startinit initLoginUse:" + (System.currentTimeMillis() - initLoginBegin));
                    LogUtil.e("loginSDKInit Success");
                    XLoginMoudle.doLogin(callback);
                }

                @Override
                public void onFail(String errCode, String errorMessage) {
                    LogUtil.d("startinit initLoginUse:" + (System.currentTimeMillis() - initLoginBegin));
                    LogUtil.e("loginSDKIniError " + "errCode:" + errCode + " msg:" + errorMessage);
                    CNToast.showLong(SplashActivity.this, !TextUtils.isEmpty(errorMessage) ? errorMessage : "登录初始化失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printErr(e);
        }
    }


    /**
     * 发送请求
     */
    private void getPermission(String seesionid) {
        // The request carries the session id, app key and language. Its reply comes back through
        // onHandlerResult or onError under WHAT_CN2TMS_AUTO_LOGIN, and onHandlerResult casts
        // requestData back to this request to read the session id.
        if (!isHaveAllPermissions()) return;
        CN2TMSLoginRequest request = new CN2TMSLoginRequest();
        request.seesionid = seesionid;

        request.appkey = Config.getAppKey(getApplicationContext());
        request.lang = LocalizationUtil.getLanguage();
        MtopImpl.requestMtop(WHAT_CN2TMS_AUTO_LOGIN, request, this);
    }

    @Override
    public void onError(Object requestData, int requestCode, String errorMsg, AsynEventException e) {
        // For the auto-login request, the dialog shows the resolved network or server message if
        // one exists, else a fixed permission-error text. OK forces a fresh login and logs out;
        // Cancel closes the splash.
        if (requestCode == WHAT_CN2TMS_AUTO_LOGIN) {
            //如果是网络错误
            if (e != null && !StringUtils.isBlank(getAsynEventError(e))) {
                errorMsg = getAsynEventError(e);
            } else { //直接抛出登录失败
                errorMsg = getString(R.string.login_permisson_error_content);
            }
            getString(R.string.login_permisson_error_content);
            final CN2TMSErrorDialog dialog = CN2TMSErrorDialog.newInstance(SplashActivity.this, getString(R.string.login_permisson_error_title), errorMsg);
            dialog.setOnOKClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 退出登录 重新从登录页登录
                     */
                    UserManager.setForceLogin(true);
                    // The force-login flag is set before logout, so the next entry goes through
                    // the full login page.
                    LoginUtil.loginOut(getBaseContext());
                }
            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * 解析服务器异步请求异常信息
     *
     * @param e
     * @return
     */
    private String getAsynEventError(AsynEventException e) {
        // Only an MtopMgr.MtopException carrying a response yields text. Anything else returns
        // null, which makes onError fall back to its fixed message.
        if (e instanceof MtopMgr.MtopException) {
            MtopMgr.MtopException asynEventException = (MtopMgr.MtopException) e;
            if (asynEventException != null && asynEventException.getMtopResponse() != null) {
                MtopResponse mtopResponse = asynEventException.getMtopResponse();
                return getMtopResponseError(mtopResponse);
            }
        }
        return null;
    }

    /**
     * No response gives the request-failed string, and a network or no-network response gives a
     * fixed network message. Otherwise the server's retMsg is returned; when that is blank,
     * onError's isBlank check falls back to the fixed text.
     */
    private String getMtopResponseError(MtopResponse response) {
        //区分是服务器请求错误或者网络错误
        return response == null ? getString(R.string.login_request_failed) :
                response != null && (response.isNetworkError() || response.isNoNetwork()) ? "网络请求失败" :
                        response.getRetMsg();
    }

    @Override
    public void onHandlerResult(Object requestData, int requestCode, Object obj) {
        // Routing continues even when the reply is null or has no data: user info is parsed only
        // when present, but afterLoginStep is always set and routes are fetched with the session
        // id from the original request.
        switch (requestCode) {
            case WHAT_CN2TMS_AUTO_LOGIN:
                if (obj != null) {
                    AutoLoginResponse response = (AutoLoginResponse) obj;
                    if (response != null && response.getData() != null) {
                        UserData userData = response.getData();
                        LogUtil.d("print userdata:" + userData);
                        LoginManager.parseLoginInfo(userData);
                    }
                }
                LoginManager.afterLoginStep = true;
                CN2TMSLoginRequest requestFinal = (CN2TMSLoginRequest) requestData;
                sendTracker("Event_CN_splash_getpermission");
                String sessionId = requestFinal.seesionid;
                featchRoutes(sessionId);
                break;
        }
    }

    /**
     * When the user has distribution centers, the query carries the first one's id under
     * "testValue"; otherwise it is empty. An empty route map opens the main screen directly. If
     * checkUpgrade reports an upgrade, its dialog callback opens the main screen later; if not, it
     * opens now. A synchronous exception also falls through to the main screen.
     */
    private void featchRoutes(final String sessionId) {
        final long time = System.currentTimeMillis();
        try {
            List<DistCenter> distCenters = UserManager.getDistcentersByProduct("1");
            Map<String, String> query = new HashMap<>();
            if (distCenters != null && distCenters.size() != 0) {
                query.put("testValue", String.valueOf(distCenters.get(0).getId()));
            }

            Router.featchRoutes(getApplicationContext(), query, new FeatchCallBack() {
                @Override
                public void featchResult(Map<String, Target> targetMap) {
                    if (targetMap == null || targetMap.size() == 0) {
                        openAppMain(sessionId);
                    }else {
                        CNLog.d(SplashActivity.this.TAG, "featchResult  -  size : " + targetMap.size() + ", time : " + (System.currentTimeMillis() - time));
                        boolean needUpgrade = checkUpgrade(SplashActivity.this, targetMap, new ConfigCenter.Callback() {
                            @Override
                            public void onCallback() {
                                openAppMain(sessionId);
                            }
                        });
                        CNLog.d(SplashActivity.this.TAG, "featchResult  -  needUpgrade : " + needUpgrade);
                        if (!needUpgrade) {
                            openAppMain(sessionId);
                        }
                    }
                }
            });
        } catch (Exception e) {
            openAppMain(sessionId);
        }
    }

    private void openAppMain(String sessionId) {
        XCommonManager.openAppMain(this, true, sessionId);
    }

    /**
     * Copies each Target's handle name and page URL into a ConfigModel under the same key, then
     * lets ConfigCenter decide whether to show an upgrade dialog. A null or empty map returns
     * false with no dialog.
     */
    private static boolean checkUpgrade(Activity activity, Map<String, Target> targetMap, ConfigCenter.Callback sessionCallback) {
        if (targetMap == null || targetMap.isEmpty()) return false;
        Map<String, ConfigModel> configModels = new HashMap<>();
        for (Map.Entry<String, Target> entry : targetMap.entrySet()) {
            ConfigModel configModel = new ConfigModel();
            configModel.setHandle_name(entry.getValue().getHandleName());
            configModel.setPage_url(entry.getValue().getPageUrl());
            configModels.put(entry.getKey(), configModel);
        }
        return ConfigCenter.checkAndShowUpgradeDialog(activity, configModels, sessionCallback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isHaveAllPermissions()) return;
        // The receiver is unregistered only if the flag shows it was registered, avoiding an
        // unregister of a receiver that was never registered.
        if (mReceiverRegistTag) {
            mReceiverRegistTag = false;
            unregisterReceiver(mLoginReceiver);
        }
        // Clears the shared static listener, which affects any other instance too.
        SplashActivity.setSplashListener(null);
        if (waitDisappearHander != null) {
            // destroy marks the handler invalid so that queued delayed messages are ignored.
            waitDisappearHander.destroy();
            waitDisappearHander = null;
        }
        MBConfig.instance().unSubscribeConfig(splashBackgroundConfig);
        MBConfig.instance().unSubscribeConfig(loginBackgroundConfig);
    }

    /**
     * Any SplashActivity with its receiver registered then runs doMilavanLogin.
     */
    public static void doLoginReceiver() {
        // Uses the shared application context, so this can be called without an activity
        // reference.
        Context context = XCommonManager.getContext();
        context.sendBroadcast(new Intent(ACTION_LOGIN));
    }

    /**
     * Repeats only the doLogin step, without initializing the module again. It is used after a
     * login failure that is not one of the closing error codes.
     */
    private void doLoginActivity() {
        if (!isHaveAllPermissions()) return;
        LogUtil.d("startinit initLoginUse:" + (System.currentTimeMillis() - initLoginBegin));
        LogUtil.e("loginSDKInit Success");
        XLoginMoudle.doLogin(callback);

    }

    /**
     * Receives the outcome of XLoginMoudle.doLogin. Success stores the session and starts the
     * auto-login request. Failure with either listed code closes the splash; any other failure
     * clears the session, forces login and calls doLogin again with this same callback.
     */
    final class SplashLoginCallback implements Action<String> {

        @Override
        public void onAction(String seesionid) {
            IAccountService service = ServiceContainer.getInstance().getService(IAccountService.class);
            // When an IAccountService is registered, its session replaces the one passed in.
            if (service != null) {
                seesionid = service.getSession();
            }
            LoginManager.afterLoginStep = true;
            UserManager.setCnsdkSession(seesionid);
            LoginManager.asyncSession(getApplicationContext(), LoginManager.redirectURL, seesionid, null);
            UserManager.setForceLogin(false);

            LogUtil.d("CNLoginCallback:" + seesionid);
            sendTracker("Event_CN_splash_dologin");
            // Continues the chain: getPermission sends the auto-login request with this session.
            getPermission(seesionid);
        }

        @Override
        public void onFail(String errCode, String errorMessage) {
            LogUtil.d("CNLoginCallback: errCode:" + errCode + " errorMessage:" + errorMessage);
            if ("10003".equals(errCode) || "186011".equals(errCode)) {
                //关闭启动页
                Config.showLog();
                finish();
            } else {
                UserManager.setCnsdkSession(null);
                UserManager.setForceLogin(true);
                doLoginActivity();
            }
        }
    }

    /**
     * onShow fires in onCreate. shouldDisppear is polled after the display wait, and true lets
     * login start.
     */
    public interface SplashListener {
        void onShow();

        boolean shouldDisppear();
    }

    public static void setSplashListener(SplashListener listener) {
        splashListener = listener;
    }

    @Override
    public void onLoading(Object requestData, int requestCode) {

    }

    private boolean isHaveAllPermissions() {
        return PermissionHelper.isHaveAllPermissions(this);
    }

    /**
     * Returns true only when PermissionsActivity was started. Returns false if permissions cannot
     * be requested or the denied list is null or empty, and onCreate then builds the view
     * directly.
     */
    private boolean tryRequestPermissions() {
        if (!PermissionUtils.isCanRequestPermission(this)) return false;
        List<String> needGets = PermissionUtils.findDeniedPermissions(this, PermissionHelper.getAllPermissons());
        if (needGets == null || needGets.size() == 0) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(this, PermissionsActivity.class);
        SplashActivity.this.startActivityForResult(intent, REQUEST_PERMISSION);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSION) {
            // If the permission screen returns anything but RESULT_OK, the splash finishes and the
            // process exits. With OK, the view is built.
            if (resultCode != Activity.RESULT_OK) {
                finish();
                System.exit(0);
                return;
            } else {
                createView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each event carries the launch chain id, this activity's page name and the state "init".
     */
    private void sendTracker(String event) {
        Tracker.getInstance().event(new NodeEvent(event)
                .setChainId(XCommonManager.mLaunchChainId)
                .ignoreTrack()
                .setPage(Tracker.getInstance().getPageName(this))
                .addParams(new
                        BizParamsHelper()
                        .setState("init")
                        .build()));
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_splash";
    }

}
