/*
 * Home "work" tab screen. onCreate sets up the session, permissions, bottom tabs and a once-a-day
 * WiFi enable. onResume is gated by mIsDoLoginCheck and LoginManager.afterLoginStep: it either
 * restarts through the splash screen or refreshes the two product lists and runs a series of
 * prompt checks. Network calls go through MtopImpl.requestMtop with one of the WHAT_REQUEST_*
 * codes and come back to onHandlerResult, which dispatches on that code to build dialogs or update
 * the greeting and weather views. Boolean guard fields keep repeated resumes from stacking the
 * same dialog, and push URLs are read from both the launching intent and any later one.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.security.rp.RPSDK;
import com.amap.api.location.AMapLocation;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.behavior.BehaviorManager;
import com.milavan.android.cnwhapp.base.dialog.GpsMessageDialogFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.cnwhapp.base.utils.DateTimeUtils;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.utils.SimulatorUtil;
import com.milavan.android.cnwhapp.base.wrap.MenuMainSearchWarp;
import com.milavan.android.cnwhapp.launcher.main.adapter.MainWorkCommonAdapter;
import com.milavan.android.cnwhapp.launcher.main.adapter.MainWorkContentAdapter;
import com.milavan.android.cnwhapp.launcher.main.manager.AppStateChangedManager;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.main.manager.RawOb;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserAuthChecker;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.view.GroupTitleView;
import com.milavan.android.cnwhapp.launcher.work.ZDCWorkDetailActivity;
import com.milavan.android.cnwhapp.launcher.work.fragment.WorkDetailFragment;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.LocationTrackHelper;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.SurveyUtils;
import com.milavan.middleware.common.utils.permission.PermissionHelper;
import com.milavan.middleware.common.utils.permission.PermissionUtils;
import com.milavan.middleware.common.utils.permission.PermissionsActivity;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.request.AlterBlockedMsgRequest;
import com.milavan.ntms.app.main.mtop.request.GetAUserInfoRequest;
import com.milavan.ntms.app.main.mtop.request.GetAlterMessagesRequest;
import com.milavan.ntms.app.main.mtop.request.GetWeatherRequest;
import com.milavan.ntms.app.main.mtop.request.TaskFeedbackRequest;
import com.milavan.ntms.app.main.mtop.response.AlterBlockedMsgResponse;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.main.mtop.response.GetWeatherResponse;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;
import com.milavan.ntms.app.zpb.sensor.SensorService;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.sdk.msg.utils.MessageRouteUtils;
import com.milavan.sdk.user.entity.User;
import com.milavan.ui.CustomDialog;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 作业 tab -- 主页面 activity
 */
@Route(path = "/zpb_home/work/activity")
public class HomeWorkActivity extends BaseActivity {

    /**
     * Used both as the request code handed to GPSManager.openGPS and as the case matched in
     * onActivityResult, so the two uses must stay equal.
     */
    private static final int WHAT_REQUEST_GPS = 0x22;

    /**
     * Request code for the PermissionsActivity started by tryRequestPermissions.
     */
    private static int REQUEST_PERMISSION = 102;

    /**
     * List of recently used behaviors, cleared and refilled on each refreshData through
     * initCommonAdapter.
     */
    private LinearListView mCommonListView;
    private MainWorkCommonAdapter mCommonListAdapter;

    /**
     * Two-column grid of products from PermissionManager.getShowProducts, rebuilt only when the
     * product count changes.
     */
    private GridView mOperatorGridView;
    private MainWorkContentAdapter mOperatorGridAdapter;

    // 主页底部切页 tab 辅助
    private HomeBottomBarHelper mHomeBottomBarHelper;

    /**
     * True while a certification or binding dialog from UserCertified is on screen. It is set
     * after show and cleared in the dialog's dismiss listener, so onResume skips a new check
     * meanwhile.
     */
    private boolean mIsUserCertifiedChecking = false;

    /**
     * Gates the whole onResume check. It is true when the privacy agreement is already stored and
     * is forced true by every onPause, so the first resume after the privacy page opens is skipped
     * but the next one is not.
     */
    private boolean mIsDoLoginCheck;

    private GroupTitleView mWorkTitleView;

    /**
     * Greeting text built by updateRegardsView from the user's name.
     */
    private TextView mRegardsView;

    /**
     * Shows the temperature from the weather response, with an icon on its right for known weather
     * types.
     */
    private TextView mWeatherView;


    /**
     * Top bar wrapper whose avatar, scan and search views are wired in initRegisters.
     */
    private MenuMainSearchWarp mSearchMenu;

    /**
     * Inflated from the stub on the first showEmptyView call and null until then, which is what
     * hideEmptyView checks.
     */
    private View mEmptyParentView;
    private ViewStub mEmptyParentViewStub;

    /**
     * True from showing the task image dialog until it is dismissed; onResume does not re-request
     * task messages while it is set.
     */
    private boolean mTaskSecondDialogShowing = false;
    /**
     * Set once a blocked-message response with data arrives; after that, onResume no longer sends
     * that request for this activity instance.
     */
    private boolean mAlterBlockDialogChecked = false;

    /**
     * Each code is passed to MtopImpl.requestMtop and matched in onHandlerResult to pick how the
     * result is handled, so the codes must be distinct.
     */
    private static final int WHAT_REQUEST_REAL_INFO = 0x200200;
    private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND= 0x200201;
    private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK= 0x200202;
    private static final int WHAT_REQUEST_ALTER_MSG= 0x200203;
    private static final int WHAT_REQUEST_WEATHER= 0x200204;

    /**
     * Request code for the scan screen; a RESULT_OK reply carries the scanned text under
     * key_qcode_result.
     */
    private static final int REQCODE_SCAN = 0x1001;

    /**
     * Window in milliseconds during which a second back press finishes the activity.
     */
    public static final int EXIT_DURATION = 2000;
    /**
     * Set by the first back press and cleared by a delayed runnable after EXIT_DURATION.
     */
    private boolean mExitClickOnce = false;

    /**
     * Observation starts in onCreate and is unsubscribed in onDestroy.
     */
    private RawOb mRawOb = new RawOb();


    /**
     * A new auth Session is built from the stored sid only when the stored login session is valid;
     * savedInstanceState is not read.
     */
    private void parseParams(Bundle savedInstanceState) {
        if (XLoginMoudle.isSessionValid(this)) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(this)));
        }
    }

    /**
     * Order matters here. The layout is set before any findViewById, the session is installed
     * before user info and router init run, and the bottom tabs are built before the hide-tabs
     * flag can remove their parent layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_work);
        //非测试运行在模拟器上
        if (SimulatorUtil.needCheck()&&SimulatorUtil.isSimulator()) {
            // On a detected emulator the activity finishes and System.exit ends the whole process;
            // the return keeps the remaining setup from running.
            this.finish();
            System.exit(0);
            return;
        }
        parseParams(savedInstanceState);
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
        // Opens a permission screen only if some location permission is still denied.
        tryRequestPermissions();
        AppStateChangedManager.getInstance().init();
        mRawOb.observe();
        CNUserInfoStore.requestUserInfo(null);
        SimpleHomeConfig.setup();
        mHomeBottomBarHelper = new HomeBottomBarHelper();
        // 设置通用底部 切页 tabs
        mHomeBottomBarHelper.init(this, 1);

        // Either opens the privacy page or marks the login check as due for onResume.
        checkCNPrivacy();

        RouterManager.startApplicationInitCompeleted(getApplication());

        // The two flags are read independently, so if both resources are true the product is shown
        // and then hidden.
        if (this.getResources().getBoolean(com.milavan.middleware.common.R.bool.showzfb)) {
            ZFBRouterManager.getInstance().showProduct();
        }
        if (this.getResources().getBoolean(com.milavan.middleware.common.R.bool.hidezfb)) {
            ZFBRouterManager.getInstance().hidePorduct();
        }

        // 作业 tab 启动不显示底部tabs, 其他 tab 需要显示
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            findViewById(R.id.activity_home_bottom_parent_layout).setVisibility(View.GONE);
        }

        // Push URLs in the launching intent are handled here; later ones arrive through
        // onNewIntent.
        parsePushNotificaton(getIntent());

        // Stores the user id as a string for later lookups; skipped when no user info is loaded.
        if (UserManager.getUserInfo() != null) {
            SPUtils.instance().putString("key_user_login_id", String.valueOf(UserManager.getUserInfo().getUserId()));
        }
        setWifiEnable();
    }

    /**
     * Turns WiFi on at most once per calendar day per user, and only when it is not already
     * enabled. The per-user key holds the day string from getYMD, not a count. An empty value, or
     * one from another day, writes today's string and calls setWifiEnabled(true); a value from the
     * same day does nothing. A missing WiFi service also does nothing.
     */
    private void setWifiEnable() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) { // WiFi开关
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                String wifiTipCount = SPUtils.instance().getString("key_wifi_tips_count" + UserManager.getUserId(), null);
                if (TextUtils.isEmpty(wifiTipCount)) {
                    SPUtils.instance().putString("key_wifi_tips_count" + UserManager.getUserId(), getYMD());
                    wifiManager.setWifiEnabled(true);
                } else {
                    if (!wifiTipCount.equals(getYMD())) {
                        SPUtils.instance().putString("key_wifi_tips_count" + UserManager.getUserId(), getYMD());
                        wifiManager.setWifiEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Builds a day key by appending year, month and day with no separators or zero padding.
     * Calendar.MONTH is zero-based, so index 0 becomes month 1 before appending. The result is
     * only compared for equality in setWifiEnable.
     */
    public static String getYMD() {
        Calendar calendar = Calendar.getInstance();
        //下面可以设置按照自己想要的方式进行组装
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new StringBuffer().append(year).append(month).append(day).toString();
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: the observer subscription, the simple home config and
        // the cached home data. When Config.isZfb() is true, the user is also logged out as this
        // screen goes away.
        mRawOb.unSubscribe();
        EventBus.getDefault().unregister(this);
        SimpleHomeConfig.reset();
        HomeDataManager.resetOnMainDestroy();
        if (Config.isZfb()) {
            LoginManager.doLogout();
        }
        super.onDestroy();
        // The bottom bar helper is released after super.onDestroy.
        mHomeBottomBarHelper.onDestory();
    }

    /**
     * Returns early when requests aren't possible or when nothing is denied (a null or empty
     * list). Otherwise PermissionsActivity is started for a result under REQUEST_PERMISSION.
     */
    private void tryRequestPermissions() {
        if (!PermissionUtils.isCanRequestPermission(this)) {
            return;
        }
        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(this, PermissionHelper.PERMISSION_LOCATIONS);
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return;
        }
        Intent i = new Intent();
        i.setClass(this, PermissionsActivity.class);
        startActivityForResult(i, REQUEST_PERMISSION);
    }

    /**
     * Must run before initView and initRegisters, which use these views and mSearchMenu without
     * null checks.
     */
    protected void findView() {
        mCommonListView = (LinearListView) this.findViewById(R.id.app_work_common_listview);
        mCommonListView.setFixed4ItemConfig(true);
        mOperatorGridView = (GridView) this.findViewById(R.id.app_work_content_gridview);

        mWorkTitleView = (GroupTitleView) this.findViewById(R.id.app_work_content_gridview_title);

        mRegardsView = (TextView) this.findViewById(R.id.app_work_name_regards);

        mWeatherView = (TextView) this.findViewById(R.id.weather);

        mSearchMenu = new MenuMainSearchWarp(this);
        Config.isZfb();
        // The stub is kept uninflated until showEmptyView needs the empty view.
        mEmptyParentViewStub = (ViewStub) this.findViewById(R.id.app_work_common_empty_parent_viewstub);
    }

    /**
     * Adapters start empty and are filled later by refreshData from onResume. Besides view setup,
     * this fires the real-name and weather requests, the GPS prompt, the track config, router
     * entry, the optional sensor service and the user auth check.
     */
    protected void initView() {
        mCommonListAdapter = new MainWorkCommonAdapter(this, null);
        mOperatorGridAdapter = new MainWorkContentAdapter(this, null);

        mOperatorGridView.setNumColumns(2);

        mWorkTitleView.getNameView().setText(R.string.app_work_minework_title);
        mWorkTitleView.getBottomLineView().setVisibility(View.VISIBLE);
        // Shows the cached name right away; onAliapyInfoResponse calls this again once real-name
        // data arrives.
        updateRegardsView();
        SoftKeyboardUtils.closeSoftInput(this);
        requestRealName();
        getWeather();

        tryOpenGPS();
        tryOpenTrack();

        RouterManager.enterMainActivity(this);

        // The sensor service starts only when upload is switched on, AppConfig says the device is
        // not a PDA, and the API level is at least Lollipop. Within that, either the force flag or
        // the enable flag (default true) is enough.
        if (SPUtils.instance().getBoolean("key_sensor_upload",false)&&!AppConfig.isThisPDA()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (SPUtils.instance().getBoolean("key_sensor_upload_force", false) ||
            SPUtils.instance().getBoolean("key_sensor_upload_enable",true))  {
                this.startService(new Intent(this,SensorService.class));
            }
        }

        UserAuthChecker.check(this);
    }

    // 检查用户是否已同意隐私协议
    private void checkCNPrivacy() {
        // An empty stored value for this user means no agreement was recorded. In that case the
        // privacy page opens and mIsDoLoginCheck stays false until onPause sets it.
        String isNeverAgreed = SPUtils.instance().getString("checkPrivacy_" + UserManager.getUserId(), "");
        if (isNeverAgreed.isEmpty()) {
            TMSWindvaneActivity.launch("file:///android_asset/privacy.html?isShow=1", null, false);
        } else {
            mIsDoLoginCheck = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeBottomBarHelper.onResume();
        // When the check is due there are two outcomes. If LoginManager.afterLoginStep is false,
        // the app restarts through SplashActivity, the flag is set so the next instance proceeds,
        // and an abnormal-enter event is tracked. Otherwise the lists are refreshed and each
        // prompt check runs under its own guard.
        if (mIsDoLoginCheck) {
            if (!LoginManager.afterLoginStep) {
                reEnterApp();
                LoginManager.afterLoginStep = true;
                NodeEvent nodeEvent1 = new NodeEvent("Event_CN_abnormal_enter");
                Tracker.getInstance().event(nodeEvent1);
            } else {
                refreshData();
                Config.getOrangeConfig();
                SurveyUtils.showSurvey(this);
                // Completes any pending H5 redirect after login; see processH5LoginFaildJump.
                processH5LoginFaildJump();
                if (MiddlewareConfig.getInstance().homeLocationTrack) {
                    LocationTrackHelper.track(this);
                }

                // 被二次调起不再请求，通过其它方式打开需要
                if (!mTaskSecondDialogShowing) {
                    doPostmanTaskSecondRequest();
                }
                // 检测用户实名的相关信息
                if (!mIsUserCertifiedChecking) {
                    // Both callbacks that show a dialog set mIsUserCertifiedChecking after show
                    // and clear it on dismiss. The success, in-process and error callbacks do
                    // nothing, so no guard is set on those paths.
                    UserCertified.check(this, new UserCertified.OnCheckResult() {
                        @Override
                        public void willShowCertifiedTipDialog(boolean cancelAble, String tipMessage) {
                            // When cancelAble is false, the null negative text leaves only the
                            // confirm button, and setCancelable(false) below also blocks back and
                            // outside dismissal.
                            ConfirmDialogFragmentV2 fragment = ConfirmDialogFragmentV2.newInstance("提醒", tipMessage, "去认证", cancelAble ? "取消" : null, 0);
                            fragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int duration) {
                                    // The audit result callback is empty; only the click itself is
                                    // tracked.
                                    UserCertified.startAliAuthSDK(HomeWorkActivity.this, new UserCertified.Callback<RPSDK.AUDIT>() {
                                        @Override
                                        public void onBack(RPSDK.AUDIT result) {

                                        }
                                    });
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int duration) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_cancel");
                                }
                            });
                            fragment.setCancelable(cancelAble);
                            fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            fragment.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            mIsUserCertifiedChecking = true;
                        }

                        @Override
                        public void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean data) {

                        }

                        @Override
                        public void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean data) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void willShowBindAlipayDialog() {
                            ConfirmDialogFragmentV2 fragment = ConfirmDialogFragmentV2.newInstance("提醒", "请绑定支付宝帐号", "去绑定", "取消", 0);
                            fragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int duration) {
                                    WeexPageManager.instance().openWeexActivityByPageTag(HomeWorkActivity.this,
                                            "/zpb/wxPagePersionalInfo");
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int duration) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_cancel");
                                }
                            });
                            fragment.setCancelable(true);
                            fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            fragment.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            mIsUserCertifiedChecking = true;
                        }
                    });
                }
                // 检测被挤下去信息
                if (!mAlterBlockDialogChecked) {
                    doAlterBlockRequest();
                }
                // Account status dialogs are checked only for the V2 login module.
                if (XLoginMoudle.isV2()){
                    checkAccountStatus();
                }
            }
        }
    }
    /**
     * Each flag is set on first display and never reset, so each of the three account prompts
     * appears at most once per activity instance.
     */
    boolean isRPshow = false;
    boolean isAlipayshow = false;
    boolean isCorrectShow = false;
    /**
     * Checks the person-session user in priority order. A face verification status other than 1
     * prompts for verification; otherwise an empty getAlipayId value prompts for binding;
     * otherwise CNLoginManager.checkCorrectData runs. Only one branch runs per call, and a branch
     * whose flag is already set returns without falling through to the next. A missing service or
     * user leaves everything unchanged.
     */
    private void checkAccountStatus() {
        IAccountService service = ServiceContainer.getInstance().getService(IAccountService.class);
        if (service != null) {
            User user = service.getUserWithType("type_session_person");
            if (user != null) {
                if (user.getFaceVerificationStatus() != 1) {
                    if (isRPshow) {
                        return;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您还没有通过实人认证，请去账号安全页完成相关设置。");
                    isRPshow = true;
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both positive buttons send the user to the AccountList scene; the
                            // negative buttons only close the dialog.
                            service.navByScene(HomeWorkActivity.this, "AccountList");
                        }
                    }).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();

                } else if (TextUtils.isEmpty(user.getAlipayId())) {
                    if (isAlipayshow) {
                        return;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您还没有绑定支付宝，请去账号安全页完成相关的绑定设置。");
                    isAlipayshow = true;
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            service.navByScene(HomeWorkActivity.this, "AccountList");
                        }
                    }).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();

                }else{
                    if (isCorrectShow) {
                        return;
                    }
                    CNLoginManager.checkCorrectData(this,"0");
                    isCorrectShow = true;
                }
            }
        }
    }

    /**
     * With no redirect URL, the session is synced through LoginManager's no-redirect variant and
     * nothing else happens. Otherwise the session is synced for the redirect URL, and a true
     * result opens that URL in the H5 page.
     */
    private void processH5LoginFaildJump() {
        if (TextUtils.isEmpty(LoginManager.redirectURL)) {
            LoginManager.asyncSessionForLearnMilaVan(this, UserManager.getCnsdkSession());
            return;
        }
        LoginManager.asyncSession(this, LoginManager.redirectURL, UserManager.getCnsdkSession(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("synccookie error");
                CNLog.e("HomeWorkActivity", e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                CNLog.d("synccookie:" + aBoolean);
                if (!aBoolean) {
                    return;
                }
                if (LoginManager.redirectURL == null) {
                    return;
                }
                // The static URL is copied and cleared before routing, so a later resume does not
                // reopen it. The null check above covers the case where it was cleared after the
                // request began.
                String redirectUrlTmp = new String(LoginManager.redirectURL);
                LoginManager.redirectURL = null;
                Router.getInstance().build("/hybrid/h5").paramString("url", redirectUrlTmp).paramString("title", null).route();
            }
        });
    }

    /**
     * A null name is passed through to DateTimeUtils.getNickVal for the greeting, while the fake
     * title shows an empty string in that case.
     */
    private void updateRegardsView() {
        String name = null;
        if (UserManager.getUserInfo() != null) {
            name = UserManager.getUserInfo().getName();
        }
        String nickTime = DateTimeUtils.getNickVal(this, name);
        mRegardsView.setText(nickTime);
        mSearchMenu.getFakeTitleView().setText(name == null ? "" : name);
    }

    private void requestRealName() {
        GetAUserInfoRequest get_aliapy_info_request = new GetAUserInfoRequest();
        get_aliapy_info_request.sessionId = XCommonManager.getSession();
        get_aliapy_info_request.sessionId = UserManager.getCnsdkSession();
        // The response returns to onHandlerResult under WHAT_REQUEST_REAL_INFO and is handled by
        // onAliapyInfoResponse.
        MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, get_aliapy_info_request, this);
    }

    private void getWeather() {
        // The listener unregisters itself on its first callback, so one location fix produces at
        // most one weather request. A null location sends nothing and leaves the weather view
        // unchanged.
        LocationManager.getInstance().registerLocationListener(this, new LocationManager.onLocationListener() {
            public void onLocationChanged(boolean gps, AMapLocation amapLocation) {

                LocationManager.getInstance().unRegisterLocationListener(this);
                if (amapLocation != null) {
                    Dlog.d(TAG, " amapLocation --> " + amapLocation.getLatitude() + " , " + amapLocation.getLongitude());
                    GetWeatherRequest request = new GetWeatherRequest();
                    request.setSessionCode(UserManager.getCnsdkSession());
                    request.setPersonalSession(UserManager.getCnsdkSession());
                    UserData userData = UserManager.getUserData();
                    if (userData != null && userData.getUserInfo() != null) {
                        // cpCode is sent only when user data and its user info are both loaded.
                        request.setCpCode(userData.getUserInfo().getCpCode());
                    }
                    request.setUserId(String.valueOf(UserManager.getUserId()));
                    request.setLatitude(String.valueOf(amapLocation.getLatitude()));
                    request.setLongitude(String.valueOf(amapLocation.getLongitude()));

                    MtopImpl.requestMtop(WHAT_REQUEST_WEATHER, request, HomeWorkActivity.this);
                }
            }
        });
    }

    /**
     * Dispatches on the what code given to MtopImpl.requestMtop; unknown codes do nothing after
     * the superclass call. Most branches check the result type before casting, so a null or
     * mismatched result is ignored.
     */
    public void onHandlerResult(Object target, int what, Object result) {
        super.onHandlerResult(target, what, result);
        if (what == WHAT_REQUEST_REAL_INFO) {
            onAliapyInfoResponse(result);
        } else if (what == WHAT_REQUEST_POSTMAN_TASK_SECOND) {
            if (result == null || !(result instanceof GetAlterMessagesResponse)) {
                return;
            }
            GetAlterMessagesResponse response = (GetAlterMessagesResponse) result;

            if (response.getData() == null || response.getData().getData() == null) {
                return;
            }
            List<GetAlterMessagesResponse.MessageInfoVo> list = response.getData().getData().getMessageInfoVos();
            if (!ListUtils.isEmpty(list)) {
                // Only the first message is used; an empty list shows nothing.
                GetAlterMessagesResponse.MessageInfoVo vo = list.get(0);
                // A NOT_FINISHED_TASK_NUM message shows a count dialog that uses getContent as the
                // count; for example, content "3" gives a prompt about 3 pending tasks. This
                // branch returns without setting mTaskSecondDialogShowing or sending feedback.
                if ("NOT_FINISHED_TASK_NUM".equalsIgnoreCase(vo.getMessageType())) {
                    ConfirmDialogFragmentV2 fragment = ConfirmDialogFragmentV2.newInstance("提醒", "您有" + vo.getContent() + "个" + "任务待完成,请及时处理", "立即处理", "稍后再说", 0);
                    fragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                        @Override
                        public void onClickYes(int duration) {
                            if (!WeexPageManager.instance().openWeexActivityByPageTag(HomeWorkActivity.this, "/zpb/wxPageTask")) {
                                CNToast.showShort(HomeWorkActivity.this, "打开页面失败，请退出应用重试");
                            }
                        }

                        @Override
                        public void onClickNo(int duration) {

                        }
                    });
                    fragment.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                    return;
                }

                // Only the first image, if any, is shown; otherwise the dialog gets a null URL.
                String url = null;
                if (!ListUtils.isEmpty(vo.getImages())) {
                    url = vo.getImages().get(0);
                }
                CNImageDialog.Builder.get().setMsg(vo.getTitle()).setSubMsg(vo.getContent()).setImageUrl(url).build().setOnDismissListener(new CNImageDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTaskSecondDialogShowing = false;
                    }
                }).show(this);

                // Feedback is sent only for positive task IDs, matching the @IntRange on
                // doPostmanTaskFeedbackRequest; an id of 0 still shows the dialog.
                long taskId = vo.getTaskId();
                if (taskId > 0) {
                    // 用户已感知
                    doPostmanTaskFeedbackRequest(taskId);
                }
                // Set after show; the dismiss listener above resets it.
                mTaskSecondDialogShowing = true;
            }
        } else if (what == WHAT_REQUEST_POSTMAN_TASK_FEEDBACK) {
            if (result == null || !(result instanceof TaskFeedbackResponse)) {
                return;
            }
            // The feedback response is only logged.
            CNLog.d("WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse");
        } else if (what == WHAT_REQUEST_ALTER_MSG) {
            if (result == null || !(result instanceof AlterBlockedMsgResponse)) {
                return;
            }
            AlterBlockedMsgResponse response = (AlterBlockedMsgResponse) result;
            if (response == null || response.getData() == null || response.getData().getData() == null) {
                return;
            }
            // Marked as checked as soon as data exists, even if the message or flag below turns
            // out empty and no dialog appears.
            mAlterBlockDialogChecked = true;
            String message = response.getData().getData().getDetailMsg();
            String needBlocked = response.getData().getData().getNeedBlocked();
            if (TextUtils.isEmpty(message) || TextUtils.isEmpty(needBlocked)) {
                return;
            }
            // Both buttons log out and open login, so any choice ends the session; only back or
            // outside dismissal differs.
            ConfirmDialogFragmentV2 fragment = ConfirmDialogFragmentV2.newInstance(message, "确定", null, 0);
            fragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                @Override
                public void onClickYes(int duration) {
                    LoginManager.doLogout();
                    XCommonManager.openAppLogin(HomeWorkActivity.this);
                }

                @Override
                public void onClickNo(int duration) {
                    LoginManager.doLogout();
                    XCommonManager.openAppLogin(HomeWorkActivity.this);
                }
            });
            // Only the exact string "true" makes the dialog non-cancelable; any other non-empty
            // value allows dismissing it without logging out.
            if (!TextUtils.isEmpty(needBlocked) && "true".equals(needBlocked)) {
                fragment.setCancelable(false);
            } else {
                fragment.setCancelable(true);
            }
            fragment.show(getSupportFragmentManager(), "AlterBlockDialog");
            CNLog.d("WHAT_REQUEST_ALTER_MSG onResponse");
        } else if (what == WHAT_REQUEST_WEATHER) {
            if (result instanceof GetWeatherResponse) {
                GetWeatherResponse response = (GetWeatherResponse) result;
                if (response.getData() != null) {
                    // The temperature is appended as-is and followed by ℃; for example, 25 becomes
                    // "25℃".
                    mWeatherView.setText(new StringBuilder().append(response.getData().getTemperature()).append("℃").toString());
                    selectWeatherIcon(mWeatherView, response.getData().getWeatherType());
                }
            }
        }
    }

    /**
     * Types 1, 2 and 3 map to the sunny, rain and snow drawables on the right side; any other type
     * leaves the current drawables unchanged.
     */
    private void selectWeatherIcon(TextView v, int type) {
        switch (type) {
            case 1:
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_weather_sunny, 0);
                break;
            case 2:
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_weather_rain, 0);
                break;
            case 3:
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_weather_snow, 0);
                break;
        }
    }

    /**
     * Called from onHandlerResult for WHAT_REQUEST_REAL_INFO, and returns quietly when either data
     * level is null.
     */
    public void onAliapyInfoResponse(Object result) {
        CNLog.d("getrealname onResponse");
        if (result != null && result instanceof GetAUserInfoResponse) {
            GetAUserInfoResponse baseOutDo = (GetAUserInfoResponse) result;
            if (baseOutDo.getData() == null) {
                return;
            }
            if (baseOutDo.getData().data == null) {
                return;
            }
            GetAUserInfoResponse.AUserInfo info = baseOutDo.getData().data;
            // The name is written only when realName is non-empty and UserManager.isEmptyUser()
            // returns true.
            if (!TextUtils.isEmpty(info.realName) && UserManager.isEmptyUser()) {
                UserManager.getUserInfo().setName(info.realName);
            }
            // A non-empty identity card also marks the user as real-name authenticated with "1".
            if (!TextUtils.isEmpty(info.identityCard) && UserManager.getUserData() != null) {
                UserManager.getUserData().setIdentityCard(info.identityCard);
                UserManager.getUserData().setIsRealNameAuth("1");
            }
            // track 要用
            UserManager.setUserInfoForTrack(info.securityMobile, info.nick, info.realName, info.cnUserId);
            // 更新姓名和nick
            updateRegardsView();
            // 更新我的Tab 姓名信息
            EventBus.getDefault().post(new MainFragment.EventRefreshName());

        } else {
            CNLog.d("getrealname onResponse response type error");
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_workspace";
    }

    /**
     * Needs findView to have run, since every listener target is dereferenced directly.
     */
    @Override
    protected void initRegisters() {
        super.initRegisters();
        mCommonListView.setOnItemClickListener(mOnCommonItemListener);
        mOperatorGridView.setOnItemClickListener(mOnOperatorItemListener);
        mSearchMenu.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().click(new NodeClick("Click_CN_avatar"));
                Router.getInstance().build("/zpb_home/mine/activity").route();
            }
        });
        mSearchMenu.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().click(new NodeClick("Click_CN_scan"));
                closeSoftInput();
                // The scan result returns to onActivityResult under REQCODE_SCAN.
                XCommonManager.openZpbScan(REQCODE_SCAN, HomeWorkActivity.this);
            }
        });
        mSearchMenu.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_search"));
                XCommonManager.openZpbSearch("track_cache", HomeWorkActivity.this);
            }
        });
    }

    @Override
    public void onPause() {
        // Set before super, so every resume after a pause runs the login check, even when the
        // privacy page was shown at creation.
        mIsDoLoginCheck = true;
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Handles the push URL of the new intent, then stores the intent so getIntent returns it
        // later.
        parsePushNotificaton(intent);
        setIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Ignores items that are null, not a BehaviorItem, or lack a permission. A sendTask permission
     * first records a task-list flow from the common list and sets
     * BizIndicatorManager.sRecordSignFromCommon, and then the permission page opens.
     */
    private LinearListView.OnItemClickListener mOnCommonItemListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            Object object = mCommonListAdapter.getItem(position);
            if (object == null) {
                return;
            }
            if (!(object instanceof BehaviorItem)) {
                return;
            }
            BehaviorItem item = (BehaviorItem) object;
            if (item.getPermission() == null) {
                return;
            }
            if ("sendTask".equalsIgnoreCase(item.getPermission().getCode())) {
                HashMap<String, String> ext1 = new HashMap<>();
                ext1.put("go_task_list_from", "common");
                TrackSignWorkFlow.track(1, ext1);
                BizIndicatorManager.sRecordSignFromCommon = true;
            }

            RouterManager.showPermissionFragment(HomeWorkActivity.this, item.getPermission(), true, null);
        }
    };

    /**
     * The product id is stored before routing so the opened page sees it. If
     * RouterManager.showProductFragment handles the product, nothing else runs. Otherwise
     * PRODUCT_ZFB, compared by reference, opens the distribution-center detail, and every other
     * product opens the generic work detail with the product and its title in the fragment
     * arguments. Non-Product items are ignored.
     */
    private AdapterView.OnItemClickListener mOnOperatorItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object != null && object instanceof Product) {
                Product product = (Product) object;
                UserManager.setCurrentProductId(product.getId());
                if (RouterManager.showProductFragment(HomeWorkActivity.this, product, null)) {
                    return;
                }

                if (product == ZFBRouterManager.PRODUCT_ZFB) {
                    ZDCWorkDetailActivity.start(HomeWorkActivity.this, ZDCWorkDetailActivity.ProductType.DISTRIBUTION_CENTER);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_product", product);
                    bundle.putString("key_product_title", product.getTitle());
                    Router.getInstance().build("/zpb_home/work_detail/activity").paramSerializable("key_fragment_class", WorkDetailFragment.class).paramParcelable("key_fragment_args", bundle).route();
                }

                return;
            }
        }
    };

    /**
     * Clears and refills on every call, then reattaches the adapter so the list redraws.
     */
    private void initCommonAdapter() {

        mCommonListAdapter.removeAllItems();
        mCommonListAdapter.addItems(this.getCommonBehaviorList());
        mCommonListView.setAdapter(mCommonListAdapter);
        mCommonListAdapter.notifyDataSetChanged();
    }

    /**
     * Filters in place: an item is dropped when it has a permission that is neither valid nor
     * local, and items without a permission stay. The index advances only when nothing is removed,
     * so back-to-back removals are not skipped. For example, [keep, drop, drop, keep] runs i=0
     * keep, i=1 remove, i=1 remove, i=1 keep, leaving two items.
     */
    private List<BehaviorItem> getCommonBehaviorList() {
        List<BehaviorItem> items = BehaviorManager.getLastBehaviors(this);
        for (int i = 0; i < items.size(); ) {
            BehaviorItem item = items.get(i);
            if (item.getPermission() != null && !item.getPermission().isValid() && !item.getPermission().isLocal()) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }

    private void checkNeedRefreshCommonItems() {
        initCommonAdapter();
    }

    protected void refreshData() {
        checkNeedRefreshCommonItems();
        initOperatorAdapter();
    }

    /**
     * Rebuilds only when the adapter count differs from the product list size. For example, 4
     * shown against 5 products rebuilds, while 4 against 4 keeps the current items. The empty view
     * then follows the resulting count.
     */
    private void initOperatorAdapter() {
        if (mOperatorGridAdapter.getCount() != PermissionManager.getShowProducts().size()) {
            mOperatorGridAdapter.removeAllItems();
            mOperatorGridAdapter.addItems(PermissionManager.getShowProducts());
            mOperatorGridView.setAdapter(mOperatorGridAdapter);
            mOperatorGridAdapter.notifyDataSetChanged();
        }
        if (mOperatorGridAdapter.getCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and later calls just
     * make it visible.
     */
    private void showEmptyView() {
        if (mEmptyParentView == null) {
            View v = mEmptyParentViewStub.inflate();
            mEmptyParentView = v.findViewById(R.id.app_work_common_empty_parent);
        }
        mEmptyParentView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyParentView != null) {
            mEmptyParentView.setVisibility(View.GONE);
        }
    }

    /**
     * The scan case needs RESULT_OK and non-null data. The GPS case ignores resultCode, checks the
     * GPS state directly and shows a toast for either outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String code = data.getStringExtra("key_qcode_result");
                        search(code);
                    }
                }
                break;
            case WHAT_REQUEST_GPS:
                if (GPSManager.isOpenGPS(this)) {
                    CNToast.showLong(this, "GPS已开启。");
                } else {
                    CNToast.showLong(this, "打开GPS失败，请下次进入的时候再尝试打开！");
                }
                break;
        }
    }

    /**
     * Empty or null scan text is ignored; otherwise a track lookup opens for it.
     */
    private void search(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        XCommonManager.openZpbTrack(text.toString(), this);
    }

    // 开启轨迹上传
    private void tryOpenTrack() {
        // Position parameters are requested only for users who have the ZPB permission and lack
        // the ZYB one.
        if (ZPBRouterManager.isHaveZPBPermission() && !ZYBRouterManager.isHaveZYBPermission()) {
            LocationConfigParser.instance.requestPosParamete();
        }
    }

    /**
     * The GPS prompt appears only for ZPB users and only when GPS is off.
     */
    private void tryOpenGPS() {
        if (!ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        if (!GPSManager.isOpenGPS(this)) {
            showGpsDialog();
        }
    }



    /**
     * Any dialog already under the same tag is dismissed first, so only one GPS prompt is shown at
     * a time; the new fragment is returned to the caller.
     */
    protected GpsMessageDialogFragment showGpsDialog() {
        FragmentManager fm = this.getSupportFragmentManager();
        GpsMessageDialogFragment fragment = (GpsMessageDialogFragment) fm
                .findFragmentByTag(GpsMessageDialogFragment.TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = GpsMessageDialogFragment.newInstance();
        fragment.show(fm, GpsMessageDialogFragment.TAG);
        fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        fragment.setOnClickListener(new GpsMessageDialogFragment.OnClickLstener() {

            @Override
            public void onClickSubmitView(GpsMessageDialogFragment fragment) {
                // GPS is opened from the activity unless it is finishing, otherwise from the
                // fragment while it is still attached. The result comes back as WHAT_REQUEST_GPS in
                // onActivityResult.
                if (!HomeWorkActivity.this.isFinishing()) {
                    GPSManager.openGPS(HomeWorkActivity.this, WHAT_REQUEST_GPS);
                } else if (fragment.isAdded()) {
                    GPSManager.openGPS(fragment, WHAT_REQUEST_GPS);
                }
                fragment.dismiss();
            }
        });
        return fragment;
    }

    /**
     * Starts the splash screen and finishes this activity, so the app runs its entry flow again.
     */
    private void reEnterApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * The postman id is left unset when user data is not loaded; the result comes back under
     * WHAT_REQUEST_POSTMAN_TASK_SECOND.
     */
    private void doPostmanTaskSecondRequest() {
        GetAlterMessagesRequest request = new GetAlterMessagesRequest();
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_SECOND, request, this);
    }

    /**
     * Reports that the user has seen task taskId; the only caller passes positive ids.
     */
    private void doPostmanTaskFeedbackRequest(@IntRange(from = 1) long taskId) {
        TaskFeedbackRequest request = new TaskFeedbackRequest();
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        request.setTaskId(taskId);
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_FEEDBACK, request, this);
    }

    /**
     * The response comes back under WHAT_REQUEST_ALTER_MSG, where a non-empty message and flag
     * lead to a dialog whose buttons log the user out.
     */
    private void doAlterBlockRequest() {
        AlterBlockedMsgRequest request = new AlterBlockedMsgRequest();
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        request.setSession(UserManager.getSession());
        MtopImpl.requestMtop(WHAT_REQUEST_ALTER_MSG, request, this);
    }

    /**
     * A second press within EXIT_DURATION finishes the activity. Otherwise a toast asks for
     * another press, and a Handler on the calling thread's looper clears the flag after 2000 ms.
     */
    @Override
    public void onBackPressed() {
        if (mExitClickOnce) {
            this.finish();
            return;
        }
        CNToast.showShort(HomeWorkActivity.this, "再按一次退出");
        mExitClickOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExitClickOnce = false;
            }
        }, EXIT_DURATION);
    }

    /**
     * Needs both a non-null extras bundle and a non-empty notification_url; the URL is then handed
     * to MessageRouteUtils.openUrl.
     */
    private void parsePushNotificaton(Intent intent){
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String url = intent.getStringExtra("notification_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MessageRouteUtils.openUrl(this, url);
    }
}
