/*
 * Holds the Application passed to init and offers static helpers that screens call to open routed
 * pages, start the scanner, read user session data and react to update broadcasts. init must run
 * before the rest, since getString, the receiver registration and both task managers depend on the
 * stored context. init hands the context to both task managers and starts their waiting tasks,
 * sets a widget stub that reports PDA status from AppConfig, and registers the local update
 * receiver. That receiver shows the update dialog on the top activity of ActivityStack, and
 * destory unregisters it. Page navigation goes through RouterManager.openUri with query strings
 * built here.
 */
package com.milavan.middleware.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milavan.middleware.common.base.ZbarCameraActivity;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.TaskBackgroundManager;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.pojo.UpdateResponseData;
import com.milavan.ntms.router.RouterManager;
import com.milavan.umbra.activity.ActivityStack;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.uikit.XWidgetConfig;

public class XCommonManager {
    /**
     * Compared case-sensitively against a message's type in isIntercept.
     */
    private static final String TYPE_INTERCEPT = "intercept";
    /**
     * Null until init runs; getString and destory check for that case.
     */
    private static Application mContext;

    /**
     * Action of the broadcast that openAppLogin sends with no extras.
     */
    public static final String ACTION_LOGOUT = "com.milavan.ntms.app.common.login.out";

    // 全局发送的launchChainId
    public static String mLaunchChainId;

    private XCommonManager() {
    }

    /**
     * The context is stored first because getContext() and registerUpdateReceiver both read
     * mContext.
     */
    public static void init(Application context) {
        mContext = context;
        TaskManager.instance().setContext(getContext());
        TaskManager.instance().startWaitTask();
        TaskBackgroundManager.instance().setContext(getContext());
        TaskBackgroundManager.instance().startWaitTask();
        XWidgetConfig.getInstance().init(new XWidgetConfig.XWidgetStub() {
            @Override
            public boolean isPDA() {
                return AppConfig.isThisPDA();
            }
        });
        registerUpdateReceiver();
    }

    /**
     * Only unregisters when init has stored a context; otherwise this does nothing.
     */
    public static void destory() {
        if (null != mContext) {
            unRegisterUpdateReceiver();
        }
    }

    public static Application getContext() {
        return mContext;
    }

    //根据id获取string
    public static String getString(@StringRes int id) {
        // Before init there are no resources to read, so callers get null rather than an
        // exception.
        if (null == mContext) {
            return null;
        }
        return mContext.getResources().getString(id);
    }

    //获取站点名称
    public static String getSelectDistCenterName() {
        // Returns null when UserManager has no selected center.
        DistCenter center = UserManager.getSelectDistCenter();
        String selectDistCenterName;
        if (center != null) {
            selectDistCenterName = center.getName();
        } else {
            selectDistCenterName = null;
        }
        return selectDistCenterName;
    }

    //获取session信息
    public static String getSession() {
        return UserManager.getSession();
    }

    //跳转至工作页面
    public static void openAppMain(Activity activity, boolean isCheckUpdate, String session) {

        // The flag defaults to true, so the older route is used unless "key_old_version" has been
        // stored as false.
        boolean oldVersion = SPUtils.instance().getBoolean("key_old_version", true);
        StringBuilder sb;
        if (oldVersion) {
            sb = new StringBuilder("launcher/launcher.main.activity.HomeWorkActivity?");
        } else {
            sb = new StringBuilder("launcher/launcher.main.activity.HomeWork?");
        }
        // Each parameter ends with "&" and "_finish=1" always comes last, so the URI never ends
        // with a dangling separator; e.g. session "abc", update check on, new route gives
        // "launcher/launcher.main.activity.HomeWork?key_cnlogin_session=abc&key_need_check_update=true&_finish=1".
        // The session is appended without encoding.
        if (!TextUtils.isEmpty(session)) {
            sb.append("key_cnlogin_session");
            sb.append("=");
            sb.append(session);
            sb.append("&");
        }
        if (isCheckUpdate) {
            sb.append("key_need_check_update").append("=").append("true").append("&");
        }
        sb.append("_finish").append("=").append("1");
        RouterManager.openUri(sb.toString(), activity);

    }

    //跳转至登录页面
    public static void openAppLogin(Context context) {
        // This does not open a screen itself; it sends a normal context broadcast, not a
        // LocalBroadcastManager one, so only receivers registered with the system see it.
        Intent intent = new Intent(ACTION_LOGOUT);
        context.sendBroadcast(intent);
    }

    //打开扫码界面_FRAGMENT
    public static void openZpbScan(int requestCode, Fragment fragment) {
        // The scanner opens with waybill verification turned off; its result returns to this
        // fragment's onActivityResult under requestCode.
        Intent intent = new Intent(fragment.getContext(), ZbarCameraActivity.class);
        intent.putExtra("key_verify_waybill", false);
        fragment.startActivityForResult(intent, requestCode);
    }


    public static void openZpbScan(int requestCode, Activity activity) {
        Intent intent = new Intent(activity, ZbarCameraActivity.class);
        intent.putExtra("key_verify_waybill", false);
        activity.startActivityForResult(intent, requestCode);
    }

    //跳转至详情页面 _FRAGMENT
    public static void openZpbTrack(String waybillid, Fragment fragment) {

        // The waybill id is concatenated without encoding, and a null id becomes the text "null"
        // in the query.
        String host = "zpb/activity.WaybillTrack" + "?"
                + "keyword" + "=" + waybillid;
        RouterManager.openUri(host, fragment);
    }

    public static void openZpbTrack(String waybillid, Context context) {
        String host = "zpb/activity.WaybillTrack" + "?"
                + "keyword" + "=" + waybillid;
        RouterManager.openUri(host, context);
    }

    public static void openZpbSearch(String cacheDBName, Fragment fragment) {

        // Same URI shape as the track route, passing the cache database name under "cacheDbName".
        String host = "zpb/activity.Search" + "?"
                + "cacheDbName" + "=" + cacheDBName;
        RouterManager.openUri(host, fragment);
    }

    public static void openZpbSearch(String cacheDBName, Context context) {
        String host = "zpb/activity.Search" + "?"
                + "cacheDbName" + "=" + cacheDBName;
        RouterManager.openUri(host, context);
    }

    public static boolean isIntercept(MsgItemModel msg) {
        // Null messages and empty types both count as not intercepted.
        if (msg == null) {
            return false;
        }
        if (TextUtils.isEmpty(msg.type)) {
            return false;
        }
        return TYPE_INTERCEPT.equals(msg.type);
    }

    private static void registerUpdateReceiver() {
        // This action string must match the one onReceive checks, or every update broadcast would
        // be ignored.
        IntentFilter filter = new IntentFilter("com.milavan.middleware.update.UpdateManager.ACTION_UPDATE");
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mUpdateReceiver, filter);
    }

    private static void unRegisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(mContext)
                .unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Each check returns silently: wrong action, an extra that is not UpdateResponseData, or no
     * activity on top of ActivityStack. The force flag defaults to false when the sender omits it.
     */
    private static BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.milavan.middleware.update.UpdateManager.ACTION_UPDATE".equals(action)) {
                return;
            }
            Parcelable parcelable = intent.getParcelableExtra("key_update_data");
            if (!(parcelable instanceof UpdateResponseData)) {
                return;
            }
            UpdateResponseData updateResponseData = (UpdateResponseData) parcelable;
            boolean isForce = intent.getBooleanExtra("key_is_force", false);
            UmbraActivity activity = ActivityStack.getTopActivity();
            if (activity == null) {
                return;
            }
            UpdateManager.showDialog(activity, updateResponseData, isForce);
        }
    };
}
