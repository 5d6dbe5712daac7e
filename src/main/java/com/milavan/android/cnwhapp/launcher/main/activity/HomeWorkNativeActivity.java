/*
 * Home workspace screen that shows a greeting, the weather, a row of recently used features and a
 * grid of products. onCreate does one-time setup: a simulator check that can end the process,
 * session hand-off, a location permission request, the bottom tab bar and a privacy page on first
 * use. onResume runs the recurring work only once mIsDoLoginCheck is set, by checkCNPrivacy or
 * onPause: it refreshes both lists and sends several Mtop requests. Their responses come back
 * through onHandlerResult, keyed by the WHAT_REQUEST_* codes, and several boolean fields keep the
 * same dialog from stacking up on repeated resumes. initView and initRegisters use the views that
 * findView looks up, so findView has to run before them.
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
 * Registers this activity under a router path, so other modules can open it by building that path
 * string instead of naming the class.
 */
@Route(path = "/zpb_home/worknative/activity")
public class HomeWorkNativeActivity extends BaseActivity {

    /**
     * Window in milliseconds during which a second back press closes the screen, so 2000 gives the
     * user two seconds.
     */
    public static final int EXIT_DURATION = 2000;
    /**
     * Request code for the scan screen; the scan click handler passes the literal 0x1001, which
     * equals this value, so the scan result reaches the REQCODE_SCAN case of onActivityResult.
     */
    private static final int REQCODE_SCAN = 0x1001;
    /**
     * Request code handed to GPSManager.openGPS; onActivityResult matches it to report whether GPS
     * is now on.
     */
    private static final int WHAT_REQUEST_GPS = 34;

    /**
     * Request code used when launching PermissionsActivity; onActivityResult has no case for it,
     * so that result takes the default branch.
     */
    private static int REQUEST_PERMISSION = 102;

    /**
     * Stub for the empty-grid placeholder; it is inflated at most once, by showEmptyView.
     */
    private ViewStub mEmptyParentViewStub;
    /**
     * Cached placeholder view, null until the stub is inflated; hideEmptyView relies on the null
     * to know there is nothing to hide.
     */
    private View mEmptyParentView;
    private LinearListView mCommonListView;
    private GridView mOperatorGridView;

    private TextView mWeatherView;
    private TextView mRegardsView;

    private GroupTitleView mWorkTitleView;

    private MainWorkCommonAdapter mCommonListAdapter;
    private MainWorkContentAdapter mOperatorGridAdapter;

    /**
     * True while the certification or binding tip dialog is shown; each dialog's dismiss listener
     * clears it, and onResume skips UserCertified.check while it is set.
     */
    private boolean mIsUserCertifiedChecking = false;
    /**
     * True while the image message dialog from the task-message response is shown; cleared on
     * dismiss so a later resume can request messages again.
     */
    private boolean mTaskSecondDialogShowing = false;
    /**
     * Set once an alter-block response carries nested data; after that onResume stops sending the
     * request, and nothing in this class resets it.
     */
    private boolean mAlterBlockDialogChecked = false;

    private MenuMainSearchWarp mSearchMenu;

    /**
     * Gates all work in onResume other than the tab bar; it stays false on the first resume when
     * no privacy record exists, and becomes true from checkCNPrivacy or from any onPause.
     */
    private boolean mIsDoLoginCheck;
    /**
     * Set by the first back press and cleared by a delayed runnable, giving the
     * press-twice-to-exit behaviour.
     */
    private boolean mExitClickOnce = false;

    /**
     * Observer started in onCreate and unsubscribed in onDestroy, so its lifetime matches the
     * activity.
     */
    private RawOb mRawOb = new RawOb();

    /**
     * Handler codes that onHandlerResult uses to tell Mtop responses apart; the +1 to +4 offsets
     * keep the five codes distinct from one another.
     */
    private static final int WHAT_REQUEST_REAL_INFO = 0x200200;
    private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND = 0x200200 + 1;
    private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK = 0x200200 + 2;
    private static final int WHAT_REQUEST_ALTER_MSG = 0x200200 + 3;
    private static final int WHAT_REQUEST_WEATHER = 0x200200 + 4;

    /**
     * Drives the bottom tab bar; onResume, onPause and onDestroy forward to it.
     */
    private HomeBottomBarHelper mHomeBottomBarHelper;

    /**
     * The bundle is not read; when the stored login session is valid, the saved sid is wrapped in
     * a Session and handed to the auth SDK so later auth calls carry it.
     */
    private void parseParams(Bundle savedInstanceState) {
        if (XLoginMoudle.isSessionValid(this)) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(this)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_native);
        //check simulator
        if (SimulatorUtil.needCheck() && SimulatorUtil.isSimulator()) {
            // Finishing and then calling System.exit ends the whole process on a detected
            // simulator; the return keeps the rest of onCreate from running in the meantime.
            finish();
            System.exit(0);
            return;
        }

        parseParams(savedInstanceState);

        // Installs the SMS data handler before the other setup steps, which may trigger SMS data
        // work.
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
        tryRequestPermissions();
        AppStateChangedManager.getInstance().init();
        mRawOb.observe();
        // Requests user info with a null callback, so nothing here waits for the result.
        CNUserInfoStore.requestUserInfo(null);
        SimpleHomeConfig.setup();
        mHomeBottomBarHelper = new HomeBottomBarHelper();
        mHomeBottomBarHelper.init(this, /* initiating position */ 1);
        // Decides whether the first onResume does its login and refresh work or waits for the
        // privacy page to return.
        checkCNPrivacy();
        RouterManager.startApplicationInitCompeleted(getApplication());

        // The show and hide flags are checked independently; if both resources are true,
        // hidePorduct runs last and wins.
        if (getResources().getBoolean(com.milavan.middleware.common.R.bool.showzfb)) {
            ZFBRouterManager.getInstance().showProduct();
        }

        if (getResources().getBoolean(com.milavan.middleware.common.R.bool.hidezfb)) {
            ZFBRouterManager.getInstance().hidePorduct();
        }

        // The simple-home config can remove the whole bottom tab area.
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            findViewById(R.id.activity_home_bottom_parent_layout).setVisibility(View.GONE);
        }
        // Handles a notification URL delivered in the launch intent; later intents go through
        // onNewIntent.
        parsePushNotificaton(getIntent());

        // Saves the current user id as text under key_user_login_id; skipped when no user info is
        // loaded.
        if (UserManager.getUserInfo() != null) {
            SPUtils.instance().putString("key_user_login_id", String.valueOf(UserManager.getUserInfo().getUserId()));
        }
        setWifiEnable();
    }

    /**
     * Turns Wi-Fi on at most once per calendar day per user whenever it is not fully enabled. The
     * key is the prefix plus the user id and the value is getYMD's date text. No stored value
     * means store today and enable; a different stored day means update and enable; today's value
     * means do nothing.
     */
    private void setWifiEnable() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            String ymd = SPUtils.instance().getString("key_wifi_tips_count" + UserManager.getUserId(), null);
            if (TextUtils.isEmpty(ymd)) {
                SPUtils.instance().putString("key_wifi_tips_count" + UserManager.getUserId(), getYMD());
                wifiManager.setWifiEnabled(true);
            } else if (!ymd.equals(getYMD())) {
                SPUtils.instance().putString("key_wifi_tips_count" + UserManager.getUserId(), getYMD());
                wifiManager.setWifiEnabled(true);
            }
        }
    }


    /**
     * Builds a day stamp for the per-day Wi-Fi check. Calendar.MONTH counts from 0, hence the +1.
     * The three numbers are appended with no padding or separator, and the result is only ever
     * compared for equality.
     */
    public static String getYMD() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        return new StringBuffer().append(y).append(m).append(d).toString();
    }

    @Override
    protected void onDestroy() {
        // Stops the observer and releases shared state before super.onDestroy; in the ZFB
        // configuration (Config.isZfb()) leaving this screen also logs the user out.
        mRawOb.unSubscribe();
        EventBus.getDefault().unregister(this);
        SimpleHomeConfig.reset();
        HomeDataManager.resetOnMainDestroy();
        if (Config.isZfb()) {
            LoginManager.doLogout();
        }
        super.onDestroy();
        mHomeBottomBarHelper.onDestory();
    }

    /**
     * Checks only the location permission group; when the helper says permissions cannot be
     * requested, or the denied list is null or empty, no screen is launched.
     */
    private void tryRequestPermissions() {
        if (!PermissionUtils.isCanRequestPermission(this)) {
            return;
        }
        List<String> deniedList = PermissionUtils
                .findDeniedPermissions(this, PermissionHelper.PERMISSION_LOCATIONS);
        if (deniedList == null || deniedList.size() == 0) {
            return;
        }
        // PermissionsActivity asks for the denied permissions, and its result comes back under
        // REQUEST_PERMISSION.
        Intent intent = new Intent();
        intent.setClass(this, PermissionsActivity.class);
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

    @Override
    protected void findView() {
        mCommonListView = (LinearListView) findViewById(R.id.app_work_common_listview);
        // Switches the recent-features list into its fixed four-item configuration.
        mCommonListView.setFixed4ItemConfig(true);
        mOperatorGridView = (GridView) findViewById(R.id.app_work_content_gridview);
        mWorkTitleView = (GroupTitleView) findViewById(R.id.app_work_content_gridview_title);
        mRegardsView = (TextView) findViewById(R.id.app_work_name_regards);
        mWeatherView = (TextView) findViewById(R.id.weather);
        // Wraps the top search bar; updateRegardsView and initRegisters use its avatar, scan,
        // search and title views.
        mSearchMenu = new MenuMainSearchWarp(this);
        Config.isZfb();

        // Only the stub is looked up here; the placeholder inside it is inflated later, when the
        // grid turns out to be empty.
        mEmptyParentViewStub = (ViewStub) findViewById(R.id.app_work_common_empty_parent_viewstub);
    }

    @Override
    protected void initView() {
        // Both adapters start with no data; refreshData fills them from onResume, after the login
        // check passes.
        mCommonListAdapter = new MainWorkCommonAdapter(this, null);
        mOperatorGridAdapter = new MainWorkContentAdapter(this, null);
        // The product grid always uses two columns.
        mOperatorGridView.setNumColumns(2);
        mWorkTitleView.getNameView().setText(R.string.app_work_minework_title);
        mWorkTitleView.getBottomLineView().setVisibility(View.VISIBLE);
        updateRegardsView();
        SoftKeyboardUtils.closeSoftInput(this);
        // Starts the requests for real-name info, weather, the GPS prompt and the position config,
        // each of which answers later through its own callback.
        requestRealName();
        getWeather();
        tryOpenGPS();
        tryOpenTrack();
        RouterManager.enterMainActivity(this);
        // Starts the sensor upload service only when uploading is switched on, the device is not a
        // PDA, the API level is 21 or higher, and either the force flag is set or the enable flag
        // is true. For example, upload=true, force unset and enable unset gives enable's default
        // of true, so the service starts.
        if (SPUtils.instance().getBoolean("key_sensor_upload", false) && !AppConfig.isThisPDA() && Build.VERSION.SDK_INT >= 21
                && (SPUtils.instance().getBoolean("key_sensor_upload_force", false) || SPUtils.instance().getBoolean("key_sensor_upload_enable", true))) {
            startService(new Intent(this, SensorService.class));
        }
        UserAuthChecker.check(this);
    }

    /**
     * Reads a per-user privacy record; the default "" means it was never stored.
     */
    private void checkCNPrivacy() {
        String needCheck = SPUtils.instance().getString("checkPrivacy_" + UserManager.getUserId(), "");
        // With no record the bundled privacy page opens and mIsDoLoginCheck stays false, so this
        // first resume skips its work; the onPause caused by the new page sets the flag for the
        // next resume.
        if (needCheck.isEmpty()) {
            TMSWindvaneActivity.launch("file:///android_asset/privacy.html?isShow=1", null, false);
        } else {
            mIsDoLoginCheck = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeBottomBarHelper.onResume();
        // Nothing below runs until checkCNPrivacy or onPause has set the flag.
        if (mIsDoLoginCheck) {
            // When the login step was not finished, the app restarts from the splash screen. The
            // flag is set so the restart does not loop, and an abnormal-entry event is tracked.
            if (!LoginManager.afterLoginStep) {
                reEnterApp();
                LoginManager.afterLoginStep = true;
                NodeEvent nodeEvent = new NodeEvent("Event_CN_abnormal_enter");
                Tracker.getInstance().event(nodeEvent);
                return;
            } else {
                // Rebuilds the recent-features list and the product grid on every qualifying
                // resume.
                refreshData();
                Config.getOrangeConfig();
                SurveyUtils.showSurvey(this);
                processH5LoginFaildJump();
                // Location tracking on the home screen is controlled by middleware config.
                if (MiddlewareConfig.getInstance().homeLocationTrack) {
                    LocationTrackHelper.track(this);
                }
                // Sends the task-message request again on each resume unless an image message
                // dialog is still open.
                if (!mTaskSecondDialogShowing) {
                    doPostmanTaskSecondRequest();
                }
                // Skips the check while a certification or binding dialog from an earlier check is
                // open.
                if (!mIsUserCertifiedChecking) {
                    // Only the two dialog callbacks act; the verified, in-process and error
                    // results are ignored.
                    UserCertified.check(this, new UserCertified.OnCheckResult() {
                        @Override
                        public void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean) {
                            // pass
                        }

                        @Override
                        public void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean) {
                            // pass
                        }

                        @Override
                        public void willShowCertifiedTipDialog(final boolean btnCancelable, String reason) {
                            // When btnCancelable is false the cancel button text is null and the
                            // dialog is made non-cancelable, leaving certification as the only
                            // choice.
                            ConfirmDialogFragmentV2 tipsDialog = ConfirmDialogFragmentV2.newInstance("提醒", reason,
                                    "去认证", btnCancelable ? "取消" : null, 0);
                            tipsDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int yesWhat) {
                                    // Launches the face-verification SDK; the audit result passed
                                    // to onBack is ignored.
                                    UserCertified.startAliAuthSDK(HomeWorkNativeActivity.this, new UserCertified.Callback<RPSDK.AUDIT>() {
                                        @Override
                                        public void onBack(RPSDK.AUDIT audit) {
                                            // pass
                                        }
                                    });
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int noWhat) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_cancel");
                                }
                            });
                            tipsDialog.setCancelable(btnCancelable);
                            tipsDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clearing the flag on dismiss lets the next resume run the
                                    // check again.
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            tipsDialog.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            // The flag is raised right after show, so a resume that happens while
                            // the dialog is up skips the check.
                            mIsUserCertifiedChecking = true;
                        }

                        @Override
                        public void willShowBindAlipayDialog() {
                            // Always cancelable with a cancel button, unlike the certification
                            // dialog, whose cancelability comes from the check result.
                            ConfirmDialogFragmentV2 tipsDialog = ConfirmDialogFragmentV2.newInstance("提醒", "请绑定支付宝帐号", "去绑定", "取消", 0);
                            tipsDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int yesWhat) {
                                    // Confirming opens the personal info page by its page tag.
                                    WeexPageManager.instance().openWeexActivityByPageTag(HomeWorkNativeActivity.this,
                                            "/zpb/wxPagePersionalInfo");
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int noWhat) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_cancel");
                                }
                            });
                            tipsDialog.setCancelable(true);
                            tipsDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            tipsDialog.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            mIsUserCertifiedChecking = true;
                        }

                        @Override
                        public void onError() {
                            // pass
                        }
                    });
                }
                // The alter-block request is sent on each resume until a response with nested data
                // arrives.
                if (!mAlterBlockDialogChecked) {
                    doAlterBlockRequest();
                }

                // The account status check only applies when the login module reports V2.
                if (XLoginMoudle.isV2()) {
                    checkAccountStatus();
                }
            }
        }
    }

    /**
     * One-shot flags per activity instance, so the face-verification dialog, the correction check
     * and the binding dialog each happen at most once, however often onResume runs.
     */
    boolean isRPshow = false;
    boolean isAlipayshow = false;
    boolean isCorrectShow = false;

    /**
     * Looks up the account service and the session user, and returns quietly if either is null.
     * Status != 1 means face verification is not done, so that dialog comes first. Otherwise a
     * user with an account id gets checkCorrectData, and a user without one gets the binding
     * dialog.
     */
    private void checkAccountStatus() {

        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService != null) {
            User user = accountService.getUserWithType("type_session_person");
            if (user != null) {
                if (user.getFaceVerificationStatus() != 1) {

                    if (!isRPshow) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage("您还没有通过实人认证，请去账号安全页完成相关设置。");
                        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both account dialogs send the positive button to the
                                // "AccountList" scene; their negative buttons only close the
                                // dialog.
                                accountService.navByScene(HomeWorkNativeActivity.this, "AccountList");

                            }
                        })
                                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .create().show();
                        isRPshow = true;
                    }

                } else if (!TextUtils.isEmpty(user.getAlipayId())) {
                    if (!isCorrectShow) {

                        // Runs the correction check with the argument "0" once per activity
                        // instance.
                        CNLoginManager.checkCorrectData(this,"0");
                        isCorrectShow=true;
                    }

                } else {

                    if (!isAlipayshow) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage("您还没有绑定支付宝，请去账号安全页完成相关的绑定设置。");
                        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountService.navByScene(HomeWorkNativeActivity.this, "AccountList");

                            }
                        })
                                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .create().show();
                        isAlipayshow = true;
                    }

                }

            }
        }
    }

    /**
     * When no redirect URL is stored, only the session sync runs. When one is stored, the session
     * is synced for that URL and, on success, the URL opens in the H5 route.
     */
    private void processH5LoginFaildJump() {
        if (TextUtils.isEmpty(LoginManager.redirectURL)) {
            LoginManager.asyncSessionForLearnMilaVan(this, UserManager.getCnsdkSession());
        } else {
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
                public void onNext(Boolean success) {
                    CNLog.d("synccookie:" + success);
                    // The URL is checked again inside the callback because the static field can be
                    // cleared between the request and this result.
                    if (!success || LoginManager.redirectURL == null) {
                        return;
                    }
                    // Copies the URL into a local value and clears the static field before
                    // routing, so each stored redirect is opened at most once.
                    final String url = new String(LoginManager.redirectURL);
                    LoginManager.redirectURL = null;
                    Router.getInstance().build("/hybrid/h5").paramString("url", url)
                            .paramString("title", null).route();
                }
            });
        }
    }

    /**
     * Uses the cached user name, or null when there is no user info; DateTimeUtils builds the
     * greeting from it, and the title shows "" for a null name.
     */
    private void updateRegardsView() {
        String nick = null;
        if (UserManager.getUserInfo() != null) {
            nick = UserManager.getUserInfo().getName();
        }
        mRegardsView.setText(DateTimeUtils.getNickVal(this, nick));
        mSearchMenu.getFakeTitleView().setText(nick == null ? "" : nick);
    }

    private void requestRealName() {
        GetAUserInfoRequest request = new GetAUserInfoRequest();
        request.sessionId = XCommonManager.getSession();
        request.sessionId = UserManager.getCnsdkSession();
        // The response returns through onHandlerResult under WHAT_REQUEST_REAL_INFO and is
        // processed by onAliapyInfoResponse.
        MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, request, this);
    }

    private void getWeather() {
        // Registers for a single location update and asks for the weather with that position.
        LocationManager.getInstance().registerLocationListener(this, new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean successful, AMapLocation amapLocation) {
                // Unregisters on the first callback, whether or not it succeeded; a null location
                // sends no request, so the weather stays empty until initView runs again.
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (amapLocation != null) {
                    Dlog.d(TAG, " amapLocation --> " + amapLocation.getLatitude() + " , " + amapLocation.getLongitude());
                    GetWeatherRequest request = new GetWeatherRequest();
                    request.setSessionCode(UserManager.getCnsdkSession());
                    request.setPersonalSession(UserManager.getCnsdkSession());
                    UserData userData = UserManager.getUserData();
                    // The cp code is only set when user data and user info are both loaded; the
                    // session and user id are always set.
                    if (userData != null && userData.getUserInfo() != null) {
                        request.setCpCode(userData.getUserInfo().getCpCode());
                    }
                    request.setUserId(String.valueOf(UserManager.getUserId()));
                    request.setLatitude(String.valueOf(amapLocation.getLatitude()));
                    request.setLongitude(String.valueOf(amapLocation.getLongitude()));
                    // The response comes back under WHAT_REQUEST_WEATHER and fills mWeatherView.
                    MtopImpl.requestMtop(WHAT_REQUEST_WEATHER, request, HomeWorkNativeActivity.this);
                }
            }
        });
    }

    @Override
    public void onHandlerResult(Object request, int handlerWhat, Object response) {
        super.onHandlerResult(request, handlerWhat, response);
        if (handlerWhat == WHAT_REQUEST_REAL_INFO) {
            onAliapyInfoResponse(response);
        } else if (handlerWhat == WHAT_REQUEST_POSTMAN_TASK_SECOND) {
            if (response == null) {
                return;
            }
            // Each branch checks the response type and every nesting level before use, returning
            // quietly at the first null.
            if (response instanceof GetAlterMessagesResponse) {
                GetAlterMessagesResponse getAlterMessagesResponse = (GetAlterMessagesResponse) response;
                if (getAlterMessagesResponse.getData() == null) {
                    return;
                }
                if (getAlterMessagesResponse.getData().getData() == null) {
                    return;
                }
                List<GetAlterMessagesResponse.MessageInfoVo> messageInfoVos = getAlterMessagesResponse.getData().getData().getMessageInfoVos();
                if (ListUtils.isEmpty(messageInfoVos)) {
                    return;
                }

                // Only the first message in the list is shown; any others are ignored.
                GetAlterMessagesResponse.MessageInfoVo messageInfoVo = messageInfoVos.get(0);
                // The unfinished-task message puts its content, a task count, into the prompt
                // text. This path returns before the feedback request and does not set
                // mTaskSecondDialogShowing.
                if ("NOT_FINISHED_TASK_NUM".equalsIgnoreCase(messageInfoVo.getMessageType())) {
                    ConfirmDialogFragmentV2 tipsDialog = ConfirmDialogFragmentV2.newInstance("提醒",
                            "您有" + messageInfoVo.getContent() + "个任务待完成,请及时处理",
                            "立即处理", "稍后再说", 0);
                    tipsDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                        @Override
                        public void onClickYes(int yesWhat) {
                            boolean isOpen = WeexPageManager.instance().openWeexActivityByPageTag(HomeWorkNativeActivity.this,
                                    "/zpb/wxPageTask");
                            // openWeexActivityByPageTag reports whether the page opened; on false
                            // the user gets a short toast instead.
                            if (!isOpen) {
                                CNToast.showShort(HomeWorkNativeActivity.this, "打开页面失败，请退出应用重试");
                            }
                        }

                        @Override
                        public void onClickNo(int noWhat) {
                        }
                    });
                    tipsDialog.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                    return;
                }

                // The first image, if the message has any, is shown; with no images the dialog
                // gets a null URL.
                String imageUrl = null;
                if (!ListUtils.isEmpty(messageInfoVo.getImages())) {
                    imageUrl = messageInfoVo.getImages().get(0);
                }
                CNImageDialog.Builder.get().setMsg(messageInfoVo.getTitle()).setSubMsg(messageInfoVo.getContent())
                        .setImageUrl(imageUrl).build().setOnDismissListener(new CNImageDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTaskSecondDialogShowing = false;
                    }
                }).show(this);
                // Feedback is only sent for a positive task id, matching the @IntRange(from = 1)
                // rule on doPostmanTaskFeedbackRequest.
                final long taskId = messageInfoVo.getTaskId();
                if (taskId > 0) {
                    doPostmanTaskFeedbackRequest(taskId);
                }
                // Set after show so the next resume does not request messages while this dialog is
                // up.
                mTaskSecondDialogShowing = true;
            }
        } else if (handlerWhat == WHAT_REQUEST_POSTMAN_TASK_FEEDBACK) {
            if (response == null) {
                return;
            }
            if (response instanceof TaskFeedbackResponse) {
                // The feedback response is only logged.
                CNLog.d("WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse");
            }
        } else if (handlerWhat == WHAT_REQUEST_ALTER_MSG) {
            if (response == null) {
                return;
            }
            if (response instanceof AlterBlockedMsgResponse) {
                AlterBlockedMsgResponse alterBlockedMsgResponse = (AlterBlockedMsgResponse) response;
                if (alterBlockedMsgResponse == null
                        || alterBlockedMsgResponse.getData() == null
                        || alterBlockedMsgResponse.getData().getData() == null) {
                    return;
                }
                // Marked as checked as soon as nested data arrives, even when the message fields
                // below are empty, so later resumes stop asking.
                mAlterBlockDialogChecked = true;
                final String detailMsg = alterBlockedMsgResponse.getData().getData().getDetailMsg();
                final String needBlocked = alterBlockedMsgResponse.getData().getData().getNeedBlocked();
                // Both the detail message and the block flag must be present for the dialog to
                // appear.
                if (TextUtils.isEmpty(detailMsg) || TextUtils.isEmpty(needBlocked)) {
                    return;
                }
                ConfirmDialogFragmentV2 tipsDialog = ConfirmDialogFragmentV2.newInstance(detailMsg, "确定", null, 0);
                // Both buttons log out and open the login screen, so any answer ends the session.
                tipsDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                    @Override
                    public void onClickYes(int yesWhat) {
                        LoginManager.doLogout();
                        XCommonManager.openAppLogin(HomeWorkNativeActivity.this);
                    }

                    @Override
                    public void onClickNo(int noWhat) {
                        LoginManager.doLogout();
                        XCommonManager.openAppLogin(HomeWorkNativeActivity.this);
                    }
                });
                // Only the exact text "true" makes the dialog non-cancelable; any other non-empty
                // value leaves it cancelable, so back or outside taps can close it without logging
                // out.
                if (!TextUtils.isEmpty(needBlocked) && "true".equals(needBlocked)) {
                    tipsDialog.setCancelable(false);
                } else {
                    tipsDialog.setCancelable(true);
                }
                tipsDialog.show(getSupportFragmentManager(), "AlterBlockDialog");
                CNLog.d("WHAT_REQUEST_ALTER_MSG onResponse");
            }
        } else if (handlerWhat == WHAT_REQUEST_WEATHER) {
            if (response instanceof GetWeatherResponse) {
                GetWeatherResponse getWeatherResponse = (GetWeatherResponse) response;
                if (getWeatherResponse.getData() != null) {
                    // Shows the temperature with a degree-Celsius sign, then picks the icon from
                    // the weather type.
                    mWeatherView.setText(getWeatherResponse.getData().getTemperature() + "℃");
                    selectWeatherIcon(mWeatherView, getWeatherResponse.getData().getWeatherType());
                }
            }
        }
    }

    /**
     * Puts the weather icon on the right side of the text for types 1, 2 and 3; any other type
     * leaves the drawable unchanged.
     */
    private void selectWeatherIcon(TextView textView, int weatherType) {
        switch (weatherType) {
            case 1: // 晴空
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.home_weather_sunny,0);
                break;
            case 2: // 雨天
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.home_weather_rain,0);
                break;
            case 3: // 雪天
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.home_weather_snow,0);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the real-name response: it copies name and identity data into UserManager, records
     * tracking info, refreshes the greeting and posts EventRefreshName so the main fragment
     * redraws the name.
     */
    public void onAliapyInfoResponse(Object response) {
        CNLog.d("getrealname onResponse");
        if (response != null && response instanceof GetAUserInfoResponse) {
            GetAUserInfoResponse userInfoResponse = (GetAUserInfoResponse) response;
            if (userInfoResponse.getData() == null) {
                return;
            }
            if (userInfoResponse.getData().data == null) {
                return;
            }

            GetAUserInfoResponse.AUserInfo aUserInfo = userInfoResponse.getData().data;
            if (!TextUtils.isEmpty(aUserInfo.realName)) {
                // The cached name is only replaced when UserManager.isEmptyUser() returns true.
                if (UserManager.isEmptyUser()) {
                    UserManager.getUserInfo().setName(aUserInfo.realName);
                }
            }

            if (!TextUtils.isEmpty(aUserInfo.identityCard)) {
                if (UserManager.getUserData() != null) {
                    // A non-empty identity card also marks the user as real-name authenticated
                    // with "1".
                    UserManager.getUserData().setIdentityCard(aUserInfo.identityCard);
                    UserManager.getUserData().setIsRealNameAuth("1");
                }
            }

            // Tracking info is updated with whatever fields came back, including null ones.
            UserManager.setUserInfoForTrack(aUserInfo.securityMobile, aUserInfo.nick, aUserInfo.realName, aUserInfo.cnUserId);

            updateRegardsView();

            EventBus.getDefault().post(new MainFragment.EventRefreshName());//fresh frag's username
        } else {
            CNLog.d("getrealname onResponse response type error");
        }
    }

    @Override
    protected void initRegisters() {
        super.initRegisters();
        mCommonListView.setOnItemClickListener(mOnCommonItemListener);
        mOperatorGridView.setOnItemClickListener(mOnOperatorItemListener);
        mSearchMenu.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeClick nodeClick = new NodeClick("Click_CN_avatar");
                Tracker.getInstance().click(nodeClick);
                Router.getInstance().build("/zpb_home/mine/activity").route();
            }
        });
        mSearchMenu.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeClick nodeClick = new NodeClick("Click_CN_scan");
                Tracker.getInstance().click(nodeClick);

                closeSoftInput();
                // Closes the keyboard before opening the scanner; the code 0x1001 routes the
                // result to REQCODE_SCAN in onActivityResult.
                XCommonManager.openZpbScan(0x1001, HomeWorkNativeActivity.this);

            }
        });
        mSearchMenu.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeClick nodeClick = new NodeClick("Click_CN_search");
                Tracker.getInstance().click(nodeClick);
                // Opens the search page with the "track_cache" key.
                XCommonManager.openZpbSearch("track_cache", HomeWorkNativeActivity.this);
            }
        });
    }

    @Override
    public void onPause() {
        // Setting the flag before super means every later resume runs the login check. For
        // example, a first launch with no privacy record skips work, opens the privacy page,
        // pauses here, and does the full check on return.
        mIsDoLoginCheck = true;
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is parsed directly, so the notification opens before setIntent makes it
        // the current intent.
        parsePushNotificaton(intent);
        setIntent(intent);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// common //////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private void initCommonAdapter() {
        // Clears the adapter, refills it with filtered recent behaviours and attaches it again, so
        // each refresh shows the current list.
        mCommonListAdapter.removeAllItems();
        mCommonListAdapter.addItems(getCommonBehaviorList());
        mCommonListView.setAdapter(mCommonListAdapter);
        mCommonListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes, in place, every behaviour whose permission is neither valid nor local; items with
     * no permission are kept. The index only advances when an item stays. For [A invalid and not
     * local, B valid]: A is removed at 0, B shifts to 0 and is kept, i becomes 1 and the loop
     * ends.
     */
    private List<BehaviorItem> getCommonBehaviorList() {
        List<BehaviorItem> behaviorItems = BehaviorManager.getLastBehaviors(this);
        BehaviorItem behaviorItem;
        for (int i = 0; i < behaviorItems.size(); ) {
            behaviorItem = behaviorItems.get(i);
            if (behaviorItem.getPermission() != null
                    && !behaviorItem.getPermission().isValid() && !behaviorItem.getPermission().isLocal()) {
                behaviorItems.remove(i);
            } else {
                i++;
            }
        }
        return behaviorItems;
    }

    /**
     * Always rebuilds the list; there is no condition on whether it changed.
     */
    private void checkNeedRefreshCommonItems() {
        initCommonAdapter();
    }

    private LinearListView.OnItemClickListener mOnCommonItemListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Ignores null positions, items that are not BehaviorItem and items without a
            // permission.
            Object object = mCommonListAdapter.getItem(position);
            if (object == null) {
                return;
            }
            if (!(object instanceof BehaviorItem)) {
                return;
            }
            BehaviorItem behaviorItem = (BehaviorItem) object;
            if (behaviorItem.getPermission() == null) {
                return;
            }
            // The "sendTask" entry also records where the task list was opened from before
            // routing.
            if ("sendTask".equalsIgnoreCase(behaviorItem.getPermission().getCode())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("go_task_list_from", "common");
                TrackSignWorkFlow.track(1, map);
                BizIndicatorManager.sRecordSignFromCommon = true;
            }
            // Every clicked behaviour with a permission is routed to its permission page.
            RouterManager.showPermissionFragment(HomeWorkNativeActivity.this,
                    behaviorItem.getPermission(), true, null);
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////// Refresh ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    protected void refreshData() {
        checkNeedRefreshCommonItems();
        initOperatorAdapter();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////// operator ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private void initOperatorAdapter() {
        // The grid is rebuilt only when the adapter's count differs from the current product
        // count. For example, 4 shown and 5 available triggers a rebuild; 4 and 4 keep the current
        // items.
        if (mOperatorGridAdapter.getCount() != PermissionManager.getShowProducts().size()) {
            mOperatorGridAdapter.removeAllItems();
            mOperatorGridAdapter.addItems(PermissionManager.getShowProducts());
            mOperatorGridView.setAdapter(mOperatorGridAdapter);
            mOperatorGridAdapter.notifyDataSetChanged();
        }

        // An empty grid shows the placeholder; a non-empty one hides it.
        if (mOperatorGridAdapter.getCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        if (mEmptyParentView == null) {
            // A ViewStub can only be inflated once, so the inflated view is cached and later calls
            // just make it visible.
            mEmptyParentView = mEmptyParentViewStub.inflate().findViewById(R.id.app_work_common_empty_parent);
        }
        mEmptyParentView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyParentView != null) {
            mEmptyParentView.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener mOnOperatorItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through the parent, skipping anything that is not a Product.
            Object object = parent.getItemAtPosition(position);
            if (object == null || !(object instanceof Product)) {
                return;
            }
            final Product product = (Product) object;
            // Records the chosen product id before routing, so the opened page can read it.
            UserManager.setCurrentProductId(product.getId());
            // When the router shows a product page itself, nothing more is done.
            boolean isShown = RouterManager.showProductFragment(HomeWorkNativeActivity.this, product, null);
            if (isShown) {
                return;
            }

            // Compares by reference to the single ZFB product instance, which opens the
            // distribution-center detail screen.
            if (product == ZFBRouterManager.PRODUCT_ZFB) {
                ZDCWorkDetailActivity.start(HomeWorkNativeActivity.this, ZDCWorkDetailActivity.ProductType.DISTRIBUTION_CENTER);
            } else {
                // Other products open the generic detail activity, which hosts WorkDetailFragment
                // with the product and its title as arguments.
                final Bundle params = new Bundle();
                params.putParcelable("key_product", product);
                params.putString("key_product_title", product.getTitle());
                Router.getInstance().build("/zpb_home/work_detail/activity")
                        .paramSerializable("key_fragment_class", WorkDetailFragment.class)
                        .paramParcelable("key_fragment_args", params).route();
            }
        }
    };


    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////// Override ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The GPS case checks whether GPS is actually on rather than the result code; the scan
        // case needs RESULT_OK and a non-null intent before reading the scan text.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case WHAT_REQUEST_GPS:
                if (!GPSManager.isOpenGPS(this)) {
                    CNToast.showLong(this, "打开GPS失败，请下次进入的时候再尝试打开！");
                } else {
                    CNToast.showLong(this, "GPS已开启。");
                }
                break;
            case REQCODE_SCAN:
                if (resultCode == Activity.RESULT_OK && null != intent) {
                    CharSequence result = intent.getStringExtra("key_qcode_result");
                    search(result);
                }
            default:
                break;
        }
    }
    /**
     * Empty or null scan text is ignored; otherwise the text opens the tracking lookup.
     */
    private void search(CharSequence scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            return;
        }
        XCommonManager.openZpbTrack(scanResult.toString(), this);
    }

    /**
     * Requests the position parameters only for users with ZPB permission and without ZYB
     * permission.
     */
    private void tryOpenTrack() {
        if (ZPBRouterManager.isHaveZPBPermission()
                && !ZYBRouterManager.isHaveZYBPermission()) {
            LocationConfigParser.instance.requestPosParamete();
        }
    }

    /**
     * The GPS prompt is only shown to users with ZPB permission whose GPS is off.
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
     * Dismisses any dialog already shown under the same tag first, so only one GPS prompt is
     * visible, then shows a new one and returns it.
     */
    protected GpsMessageDialogFragment showGpsDialog() {
        final FragmentManager fm = getSupportFragmentManager();
        GpsMessageDialogFragment oldDialog = (GpsMessageDialogFragment) fm.findFragmentByTag(GpsMessageDialogFragment.TAG);
        if (oldDialog != null) {
            oldDialog.dismiss();
        }
        final GpsMessageDialogFragment dialog = GpsMessageDialogFragment.newInstance();
        dialog.show(fm, GpsMessageDialogFragment.TAG);
        dialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnClickListener(new GpsMessageDialogFragment.OnClickLstener() {
            @Override
            public void onClickSubmitView(GpsMessageDialogFragment dialogFragment) {
                // The GPS request is started from this activity unless it is finishing, and
                // otherwise from the dialog fragment while it is still attached, so the result
                // arrives here with WHAT_REQUEST_GPS.
                if (!isFinishing()) {
                    GPSManager.openGPS(HomeWorkNativeActivity.this, WHAT_REQUEST_GPS);
                } else if (dialogFragment.isAdded()) {
                    GPSManager.openGPS(dialogFragment, WHAT_REQUEST_GPS);
                }
                // The prompt is dismissed after the GPS request, whichever host started it.
                dialogFragment.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Restarts the login flow from the splash screen and finishes this screen.
     */
    private void reEnterApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adds the postman id only when user info is loaded; the response is handled by the
     * WHAT_REQUEST_POSTMAN_TASK_SECOND branch.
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
     * Reports that the task message for taskId was shown; only called with a positive id from the
     * message branch.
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
     * Sends the postman id and session; the answer decides whether the forced-logout dialog
     * appears.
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

    @Override
    public void onBackPressed() {
        if (mExitClickOnce) {
            finish();
            return;
        }

        CNToast.showShort(this, "再按一次退出");
        //exit time flag change
        mExitClickOnce = true;
        // after sometime , flag change to false
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExitClickOnce = false;
            }
        }, EXIT_DURATION);

    }

    @Override
    public String getTrackerPageName() {
        // Page name reported to the tracker for this screen.
        return "Page_CN_workspace";
    }

    /**
     * Does nothing when the intent has no extras or the notification_url extra is empty; otherwise
     * MessageRouteUtils opens the URL.
     */
    private void parsePushNotificaton(Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        String pnUrl = intent.getStringExtra("notification_url");
        if(TextUtils.isEmpty(pnUrl)){
            return;
        }
        MessageRouteUtils.openUrl(this, pnUrl);
    }
}
