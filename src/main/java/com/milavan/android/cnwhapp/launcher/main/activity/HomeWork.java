/*
 * Runs the main tabbed home screen: it builds a FragmentTabHost from the configured tab list and
 * shows popups when its view model asks for them. initRegisters subscribes to the view model's
 * LiveData fields, and each emission opens a GPS, certification, Alipay-binding, account,
 * pending-task, task-image or forced-logout dialog, or runs a one-off action. The activity's
 * lifecycle callbacks are forwarded to the view model. onResume and onPause attach and detach a
 * SharedPreferences listener on a per-user file, so the message tab's red dot follows the stored
 * "tab_message" value. A local broadcast shows or hides the tab bar, and activity results are
 * handled here first and then passed on to the fragment of the current tab.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.dialog.GpsMessageDialogFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.tab.TabbarItem;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.launcher.main.helper.WeexFragmentHelper;
import com.milavan.android.cnwhapp.launcher.main.manager.TabDataManager;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserAuthChecker;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.main.viewmodel.HomeViewModel;
import com.milavan.android.login.LocationTrackHelper;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.SurveyUtils;
import com.milavan.middleware.common.utils.permission.PermissionHelper;
import com.milavan.middleware.common.utils.permission.PermissionUtils;
import com.milavan.middleware.common.utils.permission.PermissionsActivity;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.zpb.mvvm.view.BaseMvvmActivity;
import com.milavan.ntms.app.zpb.sensor.SensorService;
import com.milavan.ui.CustomDialog;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import java.util.List;

public class HomeWork extends BaseMvvmActivity<HomeViewModel> {
    /**
     * Request code handed to GPSManager.openGPS; onActivityResult matches it and shows a toast
     * based on whether GPS is on afterwards.
     */
    private static final int WHAT_REQUEST_GPS = 0x22;
    /**
     * Intent action for the local broadcast that toggles the tab bar; KEY_TAB_VISIBLE is the
     * boolean extra that the receiver reads.
     */
    public static String ACTION_TAB_VISIBLE = "ACTION_TAB_VISIBLE";
    public static String KEY_TAB_VISIBLE = "KEY_TAB_VISIBLE";
    /**
     * Window in milliseconds in which a second back press closes the activity.
     */
    public static final int EXIT_DURATION = 2000;
    /**
     * A result with this code and RESULT_OK has its "key_qcode_result" extra passed to search.
     */
    private static final int REQCODE_SCAN = 0x1001;
    /**
     * Request code for PermissionsActivity; onActivityResult has no branch for it, so its result
     * only reaches the current tab's fragment.
     */
    private static int REQUEST_PERMISSION = 102;

    /**
     * Assigned in initView; onActivityResult reads its current tab tag, so it must be set before
     * any result arrives.
     */
    private FragmentTabHost tabHost;
    /**
     * Red-dot view of the HomeMessageFragment tab; it stays null when the tab list has no such
     * tab, and updateMSGCount then does nothing.
     */
    private View messageIcon;
    /**
     * Set in findView; until then the broadcast receiver ignores every broadcast.
     */
    private TabWidget tabs;
    private LocalBroadcastManager tabVisibleBroadcast;
    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private BroadcastReceiver tabVisibleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tabs == null || null == intent) {
                return;
            }
            // A missing extra counts as visible. For example, KEY_TAB_VISIBLE=false hides the bar
            // with GONE, so the bar takes no space, and true shows it again.
            boolean visible = intent.getBooleanExtra(KEY_TAB_VISIBLE, true);
            tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Set by the first back press and reset after EXIT_DURATION; only while it is true does back
     * finish the activity.
     */
    private boolean mExitClickOnce = false;
    private String fragmentTag = "main_fragment_tag";

    /**
     * Registered only between onResume and onPause, on the per-user "redpoint" preferences file.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The value is read with an empty default before the key is checked; changes to any
            // key other than "tab_message" are then ignored.
            String value = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(key)) {
                if (key.equals("tab_message")) {
                    updateMSGCount(value);
                }

            }
        }
    };

    /**
     * Each observer is bound to this activity's lifecycle, so it is called only while the activity
     * is active and is removed on destroy.
     */
    @Override
    protected void initRegisters() {
        super.initRegisters();

        obtainViewModel().finishSelf.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a non-null true closes the activity; false or null is ignored. The GPS
                // observer below uses the same rule.
                if (null != aBoolean && aBoolean) {
                    finish();
                }
            }
        });
        obtainViewModel().showGpsDIalog.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (null != aBoolean && aBoolean) {
                    showGpsDialog();
                }
            }
        });
        // This observer and the ones for Alipay binding, data checking and location run on any
        // emission, including false or null, because the value is never read.
        obtainViewModel().showSurvey.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                SurveyUtils.showSurvey(HomeWork.this);
            }
        });
        obtainViewModel().showCertifiedTipDialog.observe(this, new Observer<Pair<Boolean, String>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, String> booleanStringPair) {
                // Pair and String observers skip null values; the pair's parts are passed on
                // unchecked.
                if (null != booleanStringPair) {
                    showCertifiedTipDialog(booleanStringPair.first, booleanStringPair.second);
                }
            }
        });
        obtainViewModel().showBindAlipayDialog.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                showBindAlipayDialog();
            }
        });
        obtainViewModel().showAccountDialog.observe(this, new Observer<Pair<IAccountService, String>>() {
            @Override
            public void onChanged(@Nullable Pair<IAccountService, String> iAccountServiceStringPair) {
                if (null != iAccountServiceStringPair) {
                    showAccountDialog(iAccountServiceStringPair.first, iAccountServiceStringPair.second);
                }
            }
        });
        obtainViewModel().checkCorrectData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                CNLoginManager.checkCorrectData(HomeWork.this, "0");
            }
        });
        obtainViewModel().showUnFinshDialog.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (null != s) {
                    showUnFinishDialog(s);
                }
            }
        });
        obtainViewModel().showTaskDialog.observe(this, new Observer<Pair<GetAlterMessagesResponse.MessageInfoVo, String>>() {
            @Override
            public void onChanged(@Nullable Pair<GetAlterMessagesResponse.MessageInfoVo, String> messageInfoVoStringPair) {
                if (null != messageInfoVoStringPair) {
                    showTaskDialog(messageInfoVoStringPair.first, messageInfoVoStringPair.second);
                }
            }
        });
        obtainViewModel().showRequestAlert.observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> stringStringPair) {
                if (null != stringStringPair) {
                    showRequestAlert(stringStringPair.first, stringStringPair.second);
                }
            }
        });
        obtainViewModel().setLocation.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                LocationTrackHelper.track(HomeWork.this);
            }
        });
    }

    @Override
    protected Class<HomeViewModel> viewModelClass() {
        return HomeViewModel.class;
    }

    /**
     * The location-permission check runs before the view model's startInit, and the receiver is
     * registered after the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        tryRequestPermissions();
        obtainViewModel().startInit(getIntent());
        if (null == tabVisibleBroadcast) {
            tabVisibleBroadcast = LocalBroadcastManager.getInstance(this);
        }
        tabVisibleBroadcast.registerReceiver(tabVisibleBroadcastReceiver, new IntentFilter(ACTION_TAB_VISIBLE));
    }

    @Override
    protected void findView() {
        tabs = findViewById(android.R.id.tabs);
    }

    /**
     * The view model is torn down before the super call; unregistering the receiver drops the
     * broadcast manager's reference to this activity.
     */
    @Override
    protected void onDestroy() {
        obtainViewModel().onDestroy();
        super.onDestroy();
        WeexFragmentHelper.onDestroy();
        if (null != tabVisibleBroadcast) {
            tabVisibleBroadcast.unregisterReceiver(tabVisibleBroadcastReceiver);
            tabVisibleBroadcastReceiver = null;
        }
    }

    /**
     * Returns early when requesting permissions isn't possible or when no location permission is
     * denied (a null or empty list); otherwise it opens PermissionsActivity for a result.
     */
    private void tryRequestPermissions() {
        if (!PermissionUtils.isCanRequestPermission(this)) {
            return;
        }
        List<String> denied = PermissionUtils.findDeniedPermissions(this, PermissionHelper.PERMISSION_LOCATIONS);
        if (denied == null || denied.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PermissionsActivity.class);
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

    /**
     * Only the exact string "0" hides the dot. Any other value, including the empty string that
     * onResume reads when nothing is stored, shows it.
     */
    private void updateMSGCount(String value) {
        if (null != messageIcon) {
            if ("0".equals(value)) {
                messageIcon.setVisibility(View.GONE);
            } else {
                messageIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each tab is tagged with its localized name. Items with an empty router URL get their own
     * fragment class with no arguments; all others get a RefreshDataFragment with "data_url" and
     * "data_tag". For example, a tab named "Mine" with a URL gets tag "Mine" and data_tag
     * "copyMine". onActivityResult finds fragments by this tag.
     */
    @Override
    protected void initView() {
        tabHost = findViewById(android.R.id.tabhost);
        List<TabbarItem> list = TabDataManager.getHomeTabbarItems().getTabList();
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Removes the divider drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        for (TabbarItem item : list) {
            View indicator = getIndicator(item);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(item.getNameResourceId()))
                    .setIndicator(indicator);
            if (TextUtils.isEmpty(item.getRouterUrl())) {
                if (item.getFragmentClass() == HomeMessageFragment.class) {
                    // Keeps this indicator's red dot so updateMSGCount can show or hide it later.
                    messageIcon = indicator.findViewById(R.id.item_main_redpoint);
                }
                tabHost.addTab(tabSpec, item.getFragmentClass(), null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("data_url", item.getRouterUrl());
                bundle.putString("data_tag", "copy" + getString(item.getNameResourceId()));
                tabHost.addTab(tabSpec, RefreshDataFragment.class, bundle);
            }
        }
        SoftKeyboardUtils.closeSoftInput(this);
        obtainViewModel().initData();
        RouterManager.enterMainActivity(HomeWork.this);
        // The sensor service starts only when "key_sensor_upload" is true, the device is not a PDA
        // and the API level is at least 21. It also needs either the force flag, or the enable
        // flag (default true). For example: upload true, force false, enable unset gives a start.
        if (SPUtils.instance().getBoolean("key_sensor_upload", false) && !AppConfig.isThisPDA() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (SPUtils.instance().getBoolean("key_sensor_upload_force", false) || SPUtils.instance().getBoolean("key_sensor_upload_enable", true)) {
                startService(new Intent(HomeWork.this, SensorService.class));
            }
        }
        UserAuthChecker.check(this);
    }

    /**
     * Inflates one tab indicator with no parent and fills in its icon and label. The red dot is
     * hidden for an empty count or "0"; for example, "3" shows it.
     */
    private View getIndicator(TabbarItem mItem) {
        View mView = LayoutInflater.from(HomeWork.this).inflate(R.layout.item_bottom_tabbar, null, false);

        ImageView mImg = mView.findViewById(R.id.item_main_img);
        mImg.setImageResource(mItem.getImageResourceId());

        TextView mName = mView.findViewById(R.id.item_main_name);
        mName.setText(mItem.getNameResourceId());

        View redPoint = mView.findViewById(R.id.item_main_redpoint);
        if (TextUtils.isEmpty(mItem.getCount()) || "0".equals(mItem.getCount())) {
            redPoint.setVisibility(View.GONE);
        } else {
            redPoint.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    /**
     * The preferences file name is the user id followed by "redpoint", so each user has separate
     * counts. The listener is registered before the current value is read, so a change made while
     * paused is still reflected.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeWork.this.getSharedPreferences(UserManager.getUserId() + "redpoint", MODE_PRIVATE).
                registerOnSharedPreferenceChangeListener(mListener);
        updateMSGCount(HomeWork.this.getSharedPreferences(UserManager.getUserId() + "redpoint", MODE_PRIVATE).getString("tab_message", ""));
        obtainViewModel().onResume();
    }

    /**
     * Detaches the listener from the same per-user file before the super call; the view model is
     * paused first.
     */
    @Override
    public void onPause() {
        obtainViewModel().onPause();
        HomeWork.this.getSharedPreferences(UserManager.getUserId() + "redpoint", MODE_PRIVATE).
                unregisterOnSharedPreferenceChangeListener(mListener);
        super.onPause();
    }

    /**
     * The view model receives the new intent directly; setIntent makes later getIntent calls
     * return it instead of the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        obtainViewModel().onNewIntent(intent);
        setIntent(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WHAT_REQUEST_GPS:

                // Checks GPS state directly instead of trusting resultCode, because the user may
                // leave the settings screen either way.
                if (GPSManager.isOpenGPS(this)) {
                    CNToast.showLong(this, "GPS已开启。");
                } else {
                    CNToast.showLong(this, "打开GPS失败，请下次进入的时候再尝试打开！");
                }
                break;
            case REQCODE_SCAN:
                // Only a successful scan with data is handled; the text from "key_qcode_result"
                // goes to search.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        CharSequence qCodeResult = data.getStringExtra("key_qcode_result");
                        search(qCodeResult);
                    }
                }
                break;
        }
        // Every result, including the two handled above, is then passed to the fragment shown in
        // the current tab, when one is attached.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (null != currentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    /**
     * Null or empty scan text is ignored; anything else opens the tracking page through
     * XCommonManager.
     */
    private void search(CharSequence result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        XCommonManager.openZpbTrack(result.toString(), this);
    }

    /**
     * The first press shows a toast and arms the flag; a second press within 2000 ms finishes the
     * activity. For example, presses at 0 ms and 1500 ms exit, while a press at 2500 ms only shows
     * the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mExitClickOnce) {
            finish();
            return;
        }
        CNToast.showShort(this, "再按一次退出");
        mExitClickOnce = true;

        // The Handler is created on the main thread and uses its looper, so the reset runs on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExitClickOnce = false;
            }
        }, EXIT_DURATION);

    }

    /**
     * An existing dialog with the same tag is dismissed first, so repeated GPS requests leave just
     * one dialog on screen.
     */
    private void showGpsDialog() {
        FragmentManager fm = getSupportFragmentManager();
        GpsMessageDialogFragment fragment = (GpsMessageDialogFragment) fm.findFragmentByTag(GpsMessageDialogFragment.TAG);
        if (null != fragment) {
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
            public void onClickSubmitView(GpsMessageDialogFragment dialogFragment) {
                // The GPS request goes through the activity unless it is finishing, else through
                // the dialog while it is attached, so the WHAT_REQUEST_GPS result reaches
                // onActivityResult here rather than the dismissed dialog.
                if (!isFinishing()) {
                    GPSManager.openGPS(HomeWork.this, WHAT_REQUEST_GPS);
                } else if (dialogFragment.isAdded()) {
                    GPSManager.openGPS(dialogFragment, WHAT_REQUEST_GPS);
                }
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * When isCancelable is false there is no cancel button, and back or an outside touch cannot
     * close the dialog. The user must choose to start certification.
     */
    private void showCertifiedTipDialog(boolean isCancelable, String message) {
        ConfirmDialogFragmentV2 dialogFragment = ConfirmDialogFragmentV2.newInstance(
                "提醒", message, "去认证",
                isCancelable ? "取消" : null, 0);
        dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                // Starts the certification SDK; its audit result is ignored here.
                UserCertified.startAliAuthSDK(HomeWork.this, new UserCertified.Callback<RPSDK.AUDIT>() {
                    @Override
                    public void onBack(RPSDK.AUDIT result) {
                    }
                });
                UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_ok");
            }

            @Override
            public void onClickNo(int requestCode) {
                UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_cancel");
            }
        });
        dialogFragment.setCancelable(isCancelable);
        dialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the view model's checking flag on any dismissal, so a later check can
                // show the dialog again.
                obtainViewModel().mIsUserCertifiedChecking = false;
                MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
    }

    /**
     * Offers to open the personal-info Weex page. Dismissing it also clears the certification
     * checking flag, just like the certification dialog does.
     */
    private void showBindAlipayDialog() {
        ConfirmDialogFragmentV2 dialogFragment = ConfirmDialogFragmentV2.newInstance(
                "提醒", "请绑定支付宝帐号", "去绑定",
                "取消", 0);
        dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                WeexPageManager.instance().openWeexActivityByPageTag(HomeWork.this, "/zpb/wxPagePersionalInfo");
                UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_ok");
            }

            @Override
            public void onClickNo(int requestCode) {
                UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_cancel");
            }
        });
        dialogFragment.setCancelable(true);
        dialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                obtainViewModel().mIsUserCertifiedChecking = false;
                MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
    }

    /**
     * The positive button asks the account service to navigate to the "AccountList" scene; the
     * negative button's handler is empty.
     */
    public void showAccountDialog(final IAccountService service, String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                service.navByScene(HomeWork.this, "AccountList");
            }
        }).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }


    /**
     * The pending count is inserted into the message as given; for example, "3" reads as three
     * tasks. Confirming opens the task page, and a toast is shown if openWeexActivityByPageTag
     * returns false.
     */
    public void showUnFinishDialog(String fUnDoneNum) {
        ConfirmDialogFragmentV2 dialogFragment1 = ConfirmDialogFragmentV2.newInstance(
                "提醒", "您有" + fUnDoneNum + "个任务待完成,请及时处理",
                "立即处理", "稍后再说", 0);
        dialogFragment1.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                if (!WeexPageManager.instance().openWeexActivityByPageTag(HomeWork.this, "/zpb/wxPageTask")) {
                    CNToast.showShort(HomeWork.this, "打开页面失败，请退出应用重试");
                }
            }

            @Override
            public void onClickNo(int requestCode) {

            }
        });

        dialogFragment1.show(getSupportFragmentManager(), "PostmanTaskTipDialog");
    }

    /**
     * Builds an image dialog from the message's title and content and the image path. Dismissal
     * clears the view model's task-dialog flag so another can be shown.
     */
    public void showTaskDialog(GetAlterMessagesResponse.MessageInfoVo messageInfoVo, String path) {
        CNImageDialog.Builder.get().setMsg(messageInfoVo.getTitle())
                .setSubMsg(messageInfoVo.getContent()).setImageUrl(path).build()
                .setOnDismissListener(new CNImageDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        obtainViewModel().mTaskSecondDialogShowing = false;
                    }
                }).show(HomeWork.this);
    }

    /**
     * Either button logs the user out and opens the login screen. Only the exact string "true"
     * makes the alert non-cancelable; any other value, null included, leaves it cancelable.
     */
    public void showRequestAlert(String response, String is) {
        ConfirmDialogFragmentV2 af = ConfirmDialogFragmentV2.newInstance(
                response, "确定", null, 0);
        af.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                LoginManager.doLogout();
                XCommonManager.openAppLogin(HomeWork.this);
            }

            @Override
            public void onClickNo(int requestCode) {
                LoginManager.doLogout();
                XCommonManager.openAppLogin(HomeWork.this);
            }
        });
        if (!TextUtils.isEmpty(is) && "true".equals(is)) {
            af.setCancelable(false);
        } else {
            af.setCancelable(true);
        }
        af.show(getSupportFragmentManager(), "AlterBlockDialog");
    }

    /**
     * Page name reported to the tracking framework for this screen.
     */
    @Override
    public String getTrackerPageName() {
        return "Page_CN_workspace";
    }
}
