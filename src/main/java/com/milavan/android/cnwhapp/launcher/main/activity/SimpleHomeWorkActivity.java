/*
 * Runs a simplified home workspace screen that shows the user's greeting, the chosen distribution
 * center and a grid of permitted work entries. onCreate picks the first product that has valid
 * permissions, does setup and sends the main-data request. initView fills the header and starts
 * the real-name, GPS, track and sensor steps. onResume runs only when mIsDoLoginCheck is true, and
 * it either sends the user back to the splash screen or refreshes the grid and starts the
 * certification, task-message and block-message checks. Network results return through
 * onHandlerResult and onError, keyed by the WHAT_ codes, where they update the progress of the
 * entry pages or show dialogs; boolean flags keep those dialogs from being stacked on repeated
 * resumes.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.dialog.GpsMessageDialogFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.cnwhapp.base.utils.DateTimeUtils;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.utils.SimulatorUtil;
import com.milavan.android.cnwhapp.base.wrap.MenuMainSearchWarp;
import com.milavan.android.cnwhapp.launcher.main.manager.AppStateChangedManager;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.main.manager.RawOb;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserAuthChecker;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.work.ChoiceDistCenterActivity;
import com.milavan.android.cnwhapp.launcher.work.adapter.WorkDetailAdapter;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.LocationTrackHelper;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.SPUtils;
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
import com.milavan.ntms.app.main.mtop.request.GetUserDataRequest;
import com.milavan.ntms.app.main.mtop.request.TaskFeedbackRequest;
import com.milavan.ntms.app.main.mtop.response.AlterBlockedMsgResponse;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.main.mtop.response.GetUserDataResponse;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;
import com.milavan.ntms.app.zpb.mtop.request.GetCompensationHintCountRequest;
import com.milavan.ntms.app.zpb.sensor.SensorService;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Registers the activity with the router under this path, so other modules can open it by building
 * this route.
 */
@Route(path = "/zpb_home/simple_work/activity")
public class SimpleHomeWorkActivity extends BaseActivity {

    /**
     * Window in milliseconds after a first back press during which a second press finishes the
     * activity; onBackPressed clears mExitClickOnce once it has passed.
     */
    public static final int EXIT_DURATION = 2000; // 2s

    /**
     * Request codes for startActivityForResult, matched in onActivityResult's switch, so
     * REQCODE_SCAN, REQUEST_DISTCENTER and WHAT_REQUEST_GPS must stay distinct from each other.
     */
    private static final int REQCODE_SCAN = 0x1001;
    private static final int REQUEST_DISTCENTER = 1001;
    /**
     * Used only to launch PermissionsActivity; onActivityResult has no case for it, so that result
     * passes through the switch untouched.
     */
    private static int REQUEST_PERMISSION = 1002;
    /**
     * An activity request code handed to GPSManager.openGPS and matched in onActivityResult, not a
     * network request id.
     */
    private static final int WHAT_REQUEST_GPS = 0x22;
    /**
     * Request ids passed to the network layer and compared in onHandlerResult and onError, so each
     * must stay unique among these constants.
     */
    private static final int WHAT_REQUEST_TASK = 100022;
    private static final int WHAT_REQUEST_REAL_INFO = 2097664;
    private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND = 2097665;
    private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK = 2097666;
    private static final int WHAT_REQUEST_ALTER_MSG = 2097667;

    /**
     * Filled when the instance is constructed, before onCreate runs, so it reflects the permission
     * state at that moment.
     */
    private List<Product> mProducts = PermissionManager.getShowProducts();
    protected TextView mDistcenterNameView;
    protected View mDistcenterParentView;
    private WorkDetailAdapter mContentAdapter;
    private MenuMainSearchWarp mSearchMenu;
    /**
     * First product in mProducts with at least one valid permission; stays null when none
     * qualifies, and then the distribution-center click and updateDistCenterView do nothing.
     */
    private Product mProduct;
    private RecyclerView mContentRecyclerView;
    private TextView mRegardsView;
    private View mEmptyParentView;
    private ViewStub mEmptyParentViewStub;
    /**
     * True while a certification or account-binding dialog is up; its dismiss listener clears it,
     * so onResume does not stack a second check.
     */
    private boolean mIsUserCertifiedChecking = false;
    /**
     * True from the time the task message dialog is shown until it is dismissed, so resuming
     * meanwhile does not fetch and show another.
     */
    private boolean mTaskSecondDialogShowing = false;
    /**
     * Set once a block-message response with data arrives; after that onResume no longer sends
     * that request for the life of this activity.
     */
    private boolean mAlterBlockDialogChecked = false;
    //首页操作区控件组数据
    private GetUserDataResponse.Data mActionDataResponse;
    private boolean mExitClickOnce = false; //判断是不是点了一次返回

    /**
     * Starts observing in onCreate and must be unsubscribed in onDestroy.
     */
    private RawOb mRawOb = new RawOb();

    private HomeBottomBarHelper mHomeBottomBarHelper;
    /**
     * Gates the work in onResume; checkCNPrivacy sets it when privacy was already accepted and
     * onPause always sets it, so the first resume after the privacy page is shown skips the login
     * check and later resumes run it.
     */
    private boolean mIsDoLoginCheck;

    /**
     * Opens the distribution-center picker for the current product, passing the center currently
     * stored for it; the choice returns under REQUEST_DISTCENTER.
     */
    private View.OnClickListener mOnDistCenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mProduct == null) {
                return;
            }
            Intent intent = new Intent(SimpleHomeWorkActivity.this, ChoiceDistCenterActivity.class);
            intent.putExtra("key_product", mProduct);
            intent.putExtra("key_distcenter", UserManager.getDistCenter(mProduct.getId()));
            startActivityForResult(intent, REQUEST_DISTCENTER);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the first non-null product with at least one valid permission; for products [A
        // with 0, B with 3, C with 2] it picks B and stops.
        for (Product product : mProducts) {
            if (product != null && product.getValidPermissionsWithoutGroup().size() > 0) {
                mProduct = product;
                break;
            }
        }

        // Records the chosen product as current so later UserManager lookups by product refer to
        // it; skipped when no product qualified.
        if (null != mProduct) {
            UserManager.setCurrentProductId(mProduct.getId());
        }

        setContentView(R.layout.activity_simple_home_work);

        // On a detected emulator, when that check is enabled, the screen closes and the process
        // exits before any further setup.
        if (SimulatorUtil.needCheck() && SimulatorUtil.isSimulator()) {
            this.finish();
            System.exit(0);
            return;
        }

        //cnsms
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());

        // Launches PermissionsActivity only when location permissions are still denied and
        // permissions can be requested at all.
        tryRequestPermissions();
        //生命周期管理
        AppStateChangedManager.getInstance().init();
        //监听事件
        mRawOb.observe();

        // The user-info request runs alongside this screen's own real-name request in initView.
        CNUserInfoStore.requestUserInfo(null);
        SimpleHomeConfig.setup();

        mHomeBottomBarHelper = new HomeBottomBarHelper();
        // The bottom bar helper is also driven from onPause, onResume and onDestroy, so it must
        // exist before those run.
        mHomeBottomBarHelper.init(this, 1);

        // Must run before the first onResume, since it decides whether mIsDoLoginCheck starts as
        // true.
        checkCNPrivacy();

        RouterManager.startApplicationInitCompeleted(getApplication());

        // Both flags are checked independently; if both resources are true, the product is shown
        // and then hidden, so hiding wins.
        if (getResources().getBoolean(com.milavan.middleware.common.R.bool.showzfb)) {
            ZFBRouterManager.getInstance().showProduct();
        }

        if (getResources().getBoolean(com.milavan.middleware.common.R.bool.hidezfb)) {
            ZFBRouterManager.getInstance().hidePorduct();
        }

        // 控制底导显示隐藏
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            findViewById(R.id.activity_home_bottom_parent_layout).setVisibility(View.GONE);
        }

        // Main task data returns as WHAT_REQUEST_TASK to onHandlerResult or onError, which update
        // or zero the entry progress.
        GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);

        /* 已领取补贴提醒红点 */
        GetCompensationHintCountRequest.request();
    }

    /**
     * Rebuilds the grid from all valid permissions each time it runs, then shows the empty view
     * when nothing was added; a null or empty list leaves zero items and inflates the empty view.
     */
    private void fillDataWorkAdapter() {

        // Guards against being reached before initView created the adapter.
        if (mContentAdapter == null) {
            initWorkAdapter();
        }

        mContentAdapter.clear();

        List<Permission> allPermissionList = PermissionManager.getAllValidPermissionsWithoutGroup();
        if (allPermissionList != null) {
            mContentAdapter.addItems(allPermissionList);
        }

        mContentAdapter.notifyDataSetChanged();

        if (mContentAdapter.getItemCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * Releases the observer and EventBus registration and resets shared home state so a new
     * instance starts fresh; in the config where isZfb is true, the user is also logged out.
     */
    @Override
    protected void onDestroy() {
        mRawOb.unSubscribe();
        EventBus.getDefault().unregister(this);
        SimpleHomeConfig.reset();
        HomeDataManager.resetOnMainDestroy();
        if (Config.isZfb()) {
            LoginManager.doLogout();
        }
        super.onDestroy();
        // The bottom bar helper is released after the superclass teardown.
        mHomeBottomBarHelper.onDestory();
    }

    /**
     * Only the location permission group is checked; an empty or null list of denied permissions
     * means nothing to ask for.
     */
    private void tryRequestPermissions() {
        if (PermissionUtils.isCanRequestPermission(this)) {
            List<String> mPermissionList = PermissionUtils.findDeniedPermissions(this, PermissionHelper.PERMISSION_LOCATIONS);
            if (mPermissionList == null || mPermissionList.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, PermissionsActivity.class);
            startActivityForResult(intent, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void findView() {
        mRegardsView = (TextView) this.findViewById(R.id.app_work_name_regards);
        mSearchMenu = new MenuMainSearchWarp(this);
        // zfb天猫
        if (Config.isZfb()) {
            mSearchMenu.getRightScanView().setVisibility(View.GONE);
        }
        mDistcenterParentView = this.findViewById(R.id.app_work_detail_distcenter);
        mDistcenterNameView = (TextView) this.findViewById(R.id.app_work_detail_distcenter_name);
        mContentRecyclerView = (RecyclerView) this.findViewById(R.id.app_work_detail_recyclerview);
        // Disabling nested scrolling keeps the grid from handling scroll gestures itself inside a
        // scrolling parent.
        mContentRecyclerView.setNestedScrollingEnabled(false);
        // The empty-state layout stays a stub until showEmptyView first needs it.
        mEmptyParentViewStub = (ViewStub) this.findViewById(R.id.app_work_common_empty_parent_viewstub);
    }

    /**
     * Depends on the views found in findView, mContentRecyclerView above all, so it must run after
     * findView.
     */
    @Override
    protected void initView() {
        RouterManager.enterMainActivity(this);

        initWorkAdapter();
        updateDistCenterView();
        updateRegardsView();
        requestRealName();
        tryOpenGPS();
        tryOpenTrack();

        // Starts the sensor service only if upload is switched on, the device is not a PDA, the
        // API level is at least Lollipop, and either force is set or enable is not turned off;
        // with upload=true, force=false and no stored enable value, the default true starts it,
        // while enable=false stops it unless force=true.
        if (SPUtils.instance().getBoolean("key_sensor_upload", false) &&
                !AppConfig.isThisPDA() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                (SPUtils.instance().getBoolean("key_sensor_upload_force", false) ||
                        SPUtils.instance().getBoolean("key_sensor_upload_enable", true))
                ) {
            startService(new Intent(this, SensorService.class));
        }
        // Runs the user auth check once per screen creation, separate from the certification check
        // run on each resume.
        UserAuthChecker.check(this);
    }

    /**
     * Idempotent: creates the adapter with a 3-column grid the first time and re-attaches it only
     * when the RecyclerView holds a different adapter, so repeated calls keep the same items.
     */
    private void initWorkAdapter() {
        if (mContentAdapter == null) {
            mContentAdapter = new WorkDetailAdapter(this);
            mContentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            mContentRecyclerView.setAdapter(mContentAdapter);
        } else {
            if (mContentRecyclerView.getAdapter() != mContentAdapter) {
                mContentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                mContentRecyclerView.setAdapter(mContentAdapter);
            }
        }
    }

    /**
     * Shows the stored center's name, or a product-specific prompt when none is stored; a product
     * id outside the three known ones leaves the text unchanged.
     */
    protected void updateDistCenterView() {
        if (mProduct == null) {
            return;
        }
        DistCenter distCenter = UserManager.getDistCenter(mProduct.getId());
        if (distCenter == null) {
            if (mProduct.getId() == (EnumProduct.ZFB.getValue())) {
                mDistcenterNameView.setText(R.string.app_work_choose_zfb_title);
            } else if (mProduct.getId() == (EnumProduct.ZPB.getValue())) {
                mDistcenterNameView.setText(R.string.app_work_choose_zpb_title);
            } else if (mProduct.getId() == (EnumProduct.ZYB.getValue())) {
                mDistcenterNameView.setText(R.string.app_work_choose_zyb_title);
            }
        } else {
            mDistcenterNameView.setText(distCenter.getName());
        }
    }

    @Override
    public void onPause() {
        // Arms the login check so the next onResume, after returning from another screen,
        // refreshes the grid.
        mIsDoLoginCheck = true;
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The acceptance flag is stored per user id; an empty value opens the bundled privacy page and
     * leaves mIsDoLoginCheck false, so the first resume skips the home refresh.
     */
    private void checkCNPrivacy() {
        String result = SPUtils.instance().getString("checkPrivacy_" + UserManager.getUserId(), "");
        if (result.isEmpty()) {
            TMSWindvaneActivity.launch("file:///android_asset/privacy.html?isShow=1", null, false);
        } else {
            mIsDoLoginCheck = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeBottomBarHelper.onResume();

        if (mIsDoLoginCheck) {
            // A false afterLoginStep means the app was entered without finishing the login flow;
            // the screen restarts at the splash, marks the step done so it doesn't loop, tracks
            // the event and returns before any refresh.
            if (!LoginManager.afterLoginStep) {
                reEnterApp();
                LoginManager.afterLoginStep = true;
                NodeEvent event = new NodeEvent("Event_CN_abnormal_enter");
                Tracker.getInstance().event(event);
                return;
            } else {
                // Rebuilds the grid on every armed resume so permission changes made elsewhere
                // show up.
                fillDataWorkAdapter();
                // 订阅配置
                Config.getOrangeConfig();
                SurveyUtils.showSurvey(this);

                processH5LoginFaildJump();

                if (MiddlewareConfig.getInstance().homeLocationTrack) {
                    LocationTrackHelper.track(this);
                }

                // Skips fetching task messages while one is already on screen.
                if (!mTaskSecondDialogShowing) {
                    doPostmanTaskSecondRequest();
                }
                if (!mIsUserCertifiedChecking) {
                    UserCertified.check(this, new UserCertified.OnCheckResult() {
                        @Override
                        public void willShowCertifiedTipDialog(boolean withCancel, String authContent) {
                            // The cancel button is offered only when withCancel is true, and the
                            // same flag controls whether the dialog can be dismissed by other
                            // means.
                            ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2.newInstance(
                                    "提醒",
                                    authContent,
                                    "去认证",
                                    withCancel ? "取消" : null,
                                    0);
                            dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int which) {
                                    // The certification result callback is empty, so the outcome
                                    // is not handled here.
                                    UserCertified.startAliAuthSDK(SimpleHomeWorkActivity.this, new UserCertified.Callback<RPSDK.AUDIT>() {
                                        @Override
                                        public void onBack(RPSDK.AUDIT audit) {
                                        }
                                    });
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int which) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_cancel");
                                }
                            });
                            dialog.setCancelable(withCancel);
                            dialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            // The flag is set after showing, and the dismiss listener clears it
                            // again.
                            mIsUserCertifiedChecking = true;
                        }

                        @Override
                        public void willShowBindAlipayDialog() {
                            // Account-binding prompt; unlike the certification dialog it can
                            // always be cancelled, and confirming opens the personal info page.
                            ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2.newInstance(
                                    "提醒",
                                    "请绑定支付宝帐号",
                                    "去绑定",
                                    "取消",
                                    0);
                            dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int which) {
                                    WeexPageManager.instance().openWeexActivityByPageTag(SimpleHomeWorkActivity.this, "/zpb/wxPagePersionalInfo");
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_ok");
                                }

                                @Override
                                public void onClickNo(int which) {
                                    UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_cancel");
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mIsUserCertifiedChecking = false;
                                    MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
                            mIsUserCertifiedChecking = true;
                        }

                        @Override
                        public void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean) {

                        }

                        @Override
                        public void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                // Sends the block-message request until one response with data has been handled.
                if (!mAlterBlockDialogChecked) {
                    doAlterBlockRequest();
                }
            }

        }
    }

    /**
     * With no pending redirect URL, only the session is synced; otherwise cookies are synced first
     * and, on success, the saved URL opens in the H5 page.
     */
    private void processH5LoginFaildJump() {

        if (TextUtils.isEmpty(LoginManager.redirectURL)) {
            LoginManager.asyncSessionForLearnMilaVan(SimpleHomeWorkActivity.this, UserManager.getCnsdkSession());
            return;
        }

        LoginManager.asyncSession(this, LoginManager.redirectURL, UserManager.getCnsdkSession(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("synccookie error");
                CNLog.e("SimpleHomeWorkActivity", e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                CNLog.d("synccookie:" + aBoolean);
                if (aBoolean && LoginManager.redirectURL != null) {

                    // The URL is copied into a local and the shared field cleared before routing,
                    // so a later resume does not redirect again.
                    String redirectURLCopy = new String(LoginManager.redirectURL);

                    LoginManager.redirectURL = null;
                    Router.getInstance().build("/hybrid/h5").paramString("url", redirectURLCopy)
                            .paramString("title", null).route();
                } else {
                    return;
                }
            }
        });

    }

    /**
     * Builds the greeting as name plus a full-width comma plus the time-of-day greeting; with name
     * "A" the text is "A，" followed by the greeting, and with no name only the greeting is shown
     * while the fake title is blank.
     */
    private void updateRegardsView() {
        String name = null;
        if (UserManager.getUserInfo() != null) {
            name = UserManager.getUserInfo().getName();
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name).append("，");
        }
        //返回所在时间段
        String tipStr = DateTimeUtils.getTimeGreeting(this);
        builder.append(tipStr);
        mRegardsView.setText(builder.toString());
        mSearchMenu.getFakeTitleView().setText(name == null ? "" : name);
    }

    /**
     * The response arrives as WHAT_REQUEST_REAL_INFO and is handled in onAliapyInfoResponse.
     */
    private void requestRealName() {
        GetAUserInfoRequest request = new GetAUserInfoRequest();
        request.sessionId = XCommonManager.getSession();
        request.sessionId = UserManager.getCnsdkSession();
        MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, request, this);
    }

    /**
     * Walks response, data and inner data, returning at the first null, then copies the real name
     * and identity card into the stored user, updates tracking info, redraws the greeting and
     * posts an event so other screens refresh the name.
     */
    public void onAliapyInfoResponse(Object response) {
        CNLog.d("getrealname onResponse");
        if (response != null && response instanceof GetAUserInfoResponse) {
            GetAUserInfoResponse responseInfo = (GetAUserInfoResponse) response;
            if (responseInfo.getData() == null) {
                return;
            }

            if (responseInfo.getData().data == null) {
                return;
            }

            GetAUserInfoResponse.AUserInfo info = responseInfo.getData().data;

            if (!TextUtils.isEmpty(info.realName) && UserManager.isEmptyUser()) {
                UserManager.getUserInfo().setName(info.realName);
            }
            // An identity card being present also marks the user as real-name authenticated with
            // "1".
            if (!TextUtils.isEmpty(info.identityCard) && null != UserManager.getUserData()) {
                UserManager.getUserData().setIdentityCard(info.identityCard);
                UserManager.getUserData().setIsRealNameAuth("1");
            }

            UserManager.setUserInfoForTrack(info.securityMobile, info.nick, info.realName, info.cnUserId);

            updateRegardsView();
            EventBus.getDefault().post(new MainFragment.EventRefreshName());
        } else {
            CNLog.d("getrealname onResponse response type error");
        }

    }

    /**
     * Pushes the latest counts into each entry page's progress and redraws the grid; a null
     * response is replaced by an empty Data, so server counts fall back to field defaults while
     * local scan counts still show.
     */
    private void updateActionData() {
        if (mActionDataResponse == null) {
            mActionDataResponse = new GetUserDataResponse.Data();
        }

        //获取每日任务进度数据
        SPActionUtils.ScanData scanData = SPActionUtils.instance().findCurrentData();

        // Arrival progress pairs the local received count with the server's site received count;
        // receive, reject and transfer below use only local scan counts with a zero second value.
        ZPBRouterManager.PAGE_ARRIVER.setProgress(
                scanData.siteRealReceivedNum,
                mActionDataResponse.siteReceivedNum,
                true, true);

        ZPBRouterManager.PAGE_RECEIVE.setProgress(
                scanData.hadReceivedNum,
                0,
                true, false);

        ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(
                scanData.hadReceivedNum,
                0,
                true, false);

        ZPBRouterManager.PAGE_SEND.setProgress(
                mActionDataResponse.hadSendNum,
                mActionDataResponse.needSendNum,
                true, true);

        ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(
                0, 0,
                true,true);

        ZPBRouterManager.PAGE_REJECT.setProgress(
                scanData.rejectedTransNum,
                0,
                true, false);

        ZPBRouterManager.PAGE_TRANSFER.setProgress(
                scanData.transNum,
                0,
                true, false);

        //预约派件
        ZPBRouterManager.PAGE_SEND_BOOK_TIME.setProgress(
                mActionDataResponse.reservationDeliveryCount,
                0,
                true, false);

        ZPBRouterManager.PAGE_COD_LIST.setProgress(
                mActionDataResponse.cashCodUnpaid,
                0,
                true, false);

        ZPBRouterManager.PAGE_COD_TOTAL.setProgress(
                mActionDataResponse.cashCodUnpaid4Site,
                0,
                true, false);

        ZPBRouterManager.PAGE_YZ_RECEIVE.setProgress(
                mActionDataResponse.collectionCount,
                0,
                true, false);

        // Progress lives on the route entries, so the grid is redrawn to pick up the new values.
        if (null != mContentAdapter) {
            mContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs mContentAdapter, which initView creates, so it must run after initView.
     */
    @Override
    protected void initRegisters() {
        super.initRegisters();
        mContentAdapter.setOnItemClickListener(onItemClickListener);

        mDistcenterParentView.setOnClickListener(mOnDistCenterClickListener);

        mSearchMenu.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().click(new NodeClick("Click_CN_avatar"));
                Router.getInstance().build("/zpb_home/mine/activity").route();
            }
        });

        mSearchMenu.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_scan"));
                closeSoftInput();
                XCommonManager.openZpbScan(REQCODE_SCAN, SimpleHomeWorkActivity.this);
            }
        });

        mSearchMenu.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_search"));
                XCommonManager.openZpbSearch("track_cache", SimpleHomeWorkActivity.this);
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and later calls just
     * toggle visibility.
     */
    private void showEmptyView() {
        if (null == mEmptyParentView) {
            View root = mEmptyParentViewStub.inflate();
            mEmptyParentView = root.findViewById(R.id.app_work_common_empty_parent);
        }
        mEmptyParentView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyParentView != null) {
            mEmptyParentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A chosen center is stored for the current product, the label refreshed, and main
            // data and the subsidy hint re-requested for that center; a cancelled result, missing
            // intent or missing center changes nothing.
            case REQUEST_DISTCENTER: { //选择了分部
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                DistCenter distCenter = data.getParcelableExtra("key_distcenter");
                if (distCenter == null) {
                    break;
                }
                UserManager.setDistCenter(mProduct.getId(), distCenter);
                updateDistCenterView();
                GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);

                /* 已领取补贴提醒红点 */
                GetCompensationHintCountRequest.request();
            }
            break;
            // The scanned code is looked up as a tracking query; an empty result is ignored in
            // search.
            case REQCODE_SCAN: { //二维码扫描
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                String result = data.getStringExtra("key_qcode_result");
                search(result);
            }
            break;
            // Reports the GPS state on return whatever the result code, since the settings screen
            // gives no reliable result.
            case WHAT_REQUEST_GPS: { //显示GPS对话框
                if (!GPSManager.isOpenGPS(this)) {
                    CNToast.showLong(this, "打开GPS失败，请下次进入的时候再尝试打开！");
                } else {
                    CNToast.showLong(this, "GPS已开启。");
                }
            }
            break;
        }
    }

    ////////////搜索功能//////////////

    private void search(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return;
        }
        XCommonManager.openZpbTrack(sequence.toString(), this);
    }

    /**
     * 打开轨迹上报模块并启动轨迹上报动作
     */
    private void tryOpenTrack() {
        if (!ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        if (ZYBRouterManager.isHaveZYBPermission()) {
            return;
        }
        LocationConfigParser.instance.requestPosParamete();
    }

    /**
     * GPS管理
     */
    private void tryOpenGPS() {
        if (!ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        if (GPSManager.isOpenGPS(this)) {
            return;
        }
        showGpsDialog();
    }

    /**
     * Dismisses any prompt already shown under the same tag, so at most one is on screen, then
     * shows and returns a new one.
     */
    protected GpsMessageDialogFragment showGpsDialog() {
        FragmentManager fm = getSupportFragmentManager();
        GpsMessageDialogFragment dialogFragment = (GpsMessageDialogFragment) fm.findFragmentByTag(GpsMessageDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        GpsMessageDialogFragment newDialogFragment = GpsMessageDialogFragment.newInstance();
        newDialogFragment.show(fm, GpsMessageDialogFragment.TAG);
        newDialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        newDialogFragment.setOnClickListener(new GpsMessageDialogFragment.OnClickLstener() {
            @Override
            public void onClickSubmitView(GpsMessageDialogFragment fragment) {
                // Opens GPS settings through the activity unless it is finishing, so the result
                // reaches it. Otherwise the fragment opens them while it is attached.
                if (!SimpleHomeWorkActivity.this.isFinishing()) {
                    GPSManager.openGPS(SimpleHomeWorkActivity.this, WHAT_REQUEST_GPS);
                } else if (fragment.isAdded()) {
                    GPSManager.openGPS(fragment, WHAT_REQUEST_GPS);
                }
                fragment.dismiss();
            }
        });
        return newDialogFragment;
    }

    /**
     * Ignores positions outside the adapter range and sends the item to the handler for its type;
     * an item that is neither type does nothing.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            if (adapter.getItemCount() <= position
                    || position < 0) {
                return;
            }
            Object item = adapter.getItem(position);
            if (item instanceof Permission) {
                onClickPermission((Permission) item);
            }
            if (item instanceof BehaviorItem) {
                onClickBehavior((BehaviorItem) item);
            }
        }
    };

    /**
     * The shared placeholder permission is compared by identity and ignored; a "sendTask" code, in
     * any case, is tracked before the entry opens.
     */
    protected void onClickPermission(Permission permission) {
        if (permission == MainRouterManager.EMPTY_PERMISSION) {
            return;
        }
        if (permission != null && "sendTask".equalsIgnoreCase(permission.getCode())) {
            HashMap<String, String> param = new HashMap<>();
            param.put("go_task_list_from", "workdetail");
            TrackSignWorkFlow.track(1, param);
        }
        RouterManager.showPermissionFragment(this, permission, false, null);
    }

    /**
     * Opens the permission tied to the behavior item, with the third argument set to true, unlike
     * onClickPermission.
     */
    protected void onClickBehavior(BehaviorItem behavior) {
        RouterManager.showPermissionFragment(this, behavior.getPermission(), true, null);
    }

    /**
     * Finishing after starting the splash removes this screen from the back stack.
     */
    private void reEnterApp() { //返回重进SplashAct
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 拉取任务列表+1的内容
     */
    private void doPostmanTaskSecondRequest() {
        // The postman id is set only when user data is present; otherwise the request goes without
        // it.
        GetAlterMessagesRequest request = new GetAlterMessagesRequest();
        UserData mUserData = UserManager.getUserData();
        if (mUserData != null && mUserData.getUserInfo() != null) {
            request.setPostmanId(mUserData.getUserInfo().getUserId());
        }
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_SECOND, request, this);
    }

    /**
     * 任务反馈
     *
     * @param taskId：用于反馈的任务id
     */
    private void doPostmanTaskFeedbackRequest(@IntRange(from = 1) long taskId) {
        // Called only with a positive task id from the task message handler, matching the IntRange
        // bound.
        TaskFeedbackRequest request = new TaskFeedbackRequest();
        UserData mUserData = UserManager.getUserData();
        if (mUserData != null && mUserData.getUserInfo() != null) {
            request.setPostmanId(mUserData.getUserInfo().getUserId());
        }
        request.setTaskId(taskId);
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_FEEDBACK, request, this);
    }

    /**
     * 被封禁原因
     */
    private void doAlterBlockRequest() {
        // The postman id is added only when user data is present, and the session is always sent.
        AlterBlockedMsgRequest request = new AlterBlockedMsgRequest();
        UserData mUserData = UserManager.getUserData();
        if (mUserData != null && mUserData.getUserInfo() != null) {
            request.setPostmanId(mUserData.getUserInfo().getUserId());
        }
        request.setSession(UserManager.getSession());
        MtopImpl.requestMtop(WHAT_REQUEST_ALTER_MSG, request, this);
    }

    /**
     * Example: a first press toasts and arms the flag; a second press within 2000 ms finishes;
     * after 2000 ms the posted runnable clears the flag and the next press toasts again.
     */
    @Override
    public void onBackPressed() {
        if (mExitClickOnce) {
            this.finish();
        } else {
            CNToast.showShort(SimpleHomeWorkActivity.this, "再按一次退出");
            mExitClickOnce = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitClickOnce = false;
                }
            }, EXIT_DURATION);
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_workspace";
    }

    /**
     * Only main-data failures are handled; the server message is shown when present, and seven
     * entry pages are zeroed while the booking, COD and collection counts keep their last values.
     */
    @Override
    public void onError(Object request, int what, String msg, AsynEventException e) {
        showBusy(false);
        if (what == WHAT_REQUEST_TASK) { //任务数据
            if (e.getCause() != null && e.getCause() instanceof MtopMgr.MtopException) {
                String errorCode = ((MtopMgr.MtopException) e.getCause()).getErrorMsg();
                if (!TextUtils.isEmpty(errorCode)) {
                    CNToast.showShort(XCommonManager.getContext(), errorCode);
                }
            }
            //清空UI数据
            ZPBRouterManager.PAGE_ARRIVER.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_REJECT.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_TRANSFER.setProgress(0, 0, false, false);
            if (null != mContentAdapter) {
                mContentAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Clears the busy state and dispatches on the request id given when the request was sent.
     */
    @Override
    public void onHandlerResult(Object request, int what, Object response) {
        showBusy(false);
        if (what == WHAT_REQUEST_TASK) { //任务数据
            // A null response or one without data shows an init error toast and leaves the current
            // progress unchanged.
            GetUserDataResponse getUserDataResponse = (GetUserDataResponse) response;
            if (getUserDataResponse != null && getUserDataResponse.getData() != null) {
                mActionDataResponse = getUserDataResponse.getData();
                updateActionData();
            } else {
                CNToast.showShort(SimpleHomeWorkActivity.this, "数据初始化出错");
            }
        } else if (what == WHAT_REQUEST_REAL_INFO) { //实名认证
            onAliapyInfoResponse(response);
        } else if (what == WHAT_REQUEST_POSTMAN_TASK_SECOND) { //任务列表+1内容
            if (response == null) {
                return;
            }
            if (!(response instanceof GetAlterMessagesResponse)) {
                return;
            }
            GetAlterMessagesResponse response1 = (GetAlterMessagesResponse) response;
            if (response1.getData() == null || response1.getData().getData() == null) {
                return;
            }
            List<GetAlterMessagesResponse.MessageInfoVo> voList = response1.getData().getData().getMessageInfoVos();
            // Only the first message is used; a pending-task count message is not shown at all.
            if (!ListUtils.isEmpty(voList)) { //有消息
                GetAlterMessagesResponse.MessageInfoVo vo = voList.get(0); //取列表第一条消息
                if ("NOT_FINISHED_TASK_NUM".equalsIgnoreCase(vo.getMessageType())) { //如果是待办任务，不显示
                    return;
                }
                String url = null;
                if (!ListUtils.isEmpty(vo.getImages())) { //第一张图
                    url = vo.getImages().get(0);
                }
                CNImageDialog.Builder.get().setMsg(vo.getTitle())
                        .setSubMsg(vo.getContent())
                        .setImageUrl(url)
                        .build().setOnDismissListener(new CNImageDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTaskSecondDialogShowing = false;
                    }
                }).show(this);
                // Feedback is sent only for positive task ids, as soon as the dialog is shown.
                long taskId = vo.getTaskId();
                if (taskId > 0) {
                    doPostmanTaskFeedbackRequest(taskId);
                }
                // Set after show so onResume skips fetching until the dismiss listener clears it.
                mTaskSecondDialogShowing = true;
            }
        } else if (what == WHAT_REQUEST_POSTMAN_TASK_FEEDBACK) { //任务反馈
            if (response == null) {
                return;
            }
            if (!(response instanceof TaskFeedbackResponse)) {
                return;
            }
            CNLog.d("WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse");
        } else if (what == WHAT_REQUEST_ALTER_MSG) { //被封
            if (response == null) {
                return;
            }
            if (!(response instanceof AlterBlockedMsgResponse)) {
                return;
            }
            AlterBlockedMsgResponse response1 = (AlterBlockedMsgResponse) response;
            if (response1 == null || response1.getData() == null || response1.getData().getData() == null) {

                return;
            }
            // Set before the content checks, so even an empty title stops further requests on
            // later resumes.
            mAlterBlockDialogChecked = true;
            String blockedTitle = response1.getData().getData().getDetailMsg();
            String needBlocked = response1.getData().getData().getNeedBlocked();

            // Both a title and a blocked flag are needed before any dialog is shown.
            if (TextUtils.isEmpty(blockedTitle) || TextUtils.isEmpty(needBlocked)) {
                return;
            }

            ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2.newInstance(
                    blockedTitle,
                    "确定",
                    null,
                    0);
            // Either button logs out and opens the login screen.
            dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                @Override
                public void onClickYes(int which) {
                    LoginManager.doLogout();
                    XCommonManager.openAppLogin(SimpleHomeWorkActivity.this);
                }

                @Override
                public void onClickNo(int which) {
                    LoginManager.doLogout();
                    XCommonManager.openAppLogin(SimpleHomeWorkActivity.this);
                }
            });
            // When needBlocked is "true" the dialog cannot be dismissed, so a button is the only
            // way out; any other value lets it be dismissed without logging out.
            if (!TextUtils.isEmpty(needBlocked) && "true".equals(needBlocked)) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }
            dialog.show(getSupportFragmentManager(), "AlterBlockDialog");
            CNLog.d("WHAT_REQUEST_ALTER_MSG onResponse");
        }
    }

    /**
     * Loading notifications are ignored; the busy state is cleared only in onHandlerResult and
     * onError.
     */
    @Override
    public void onLoading(Object request, int msg) {
    }

}
