/*
 * Bridges Weex JavaScript, under the module name "pass-data", to native state. Its methods save
 * login, session and site values in SPUtils preferences, post a BindStateMsg on login, and cancel
 * system notifications. They also report the app version and any pending update, start an update
 * download, and compute a Weex page height. The getter-style methods reply through invokeCallBack.
 */
package com.milavan.ntms.app.zyb.weex.module;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.msg.BindStateMsg;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.milavan.ntms.app.zyb.weex.activity.WeexBaseActivity;
import com.milavan.umbra.activity.ActivityStack;
import com.milavan.umbra.activity.UmbraActivity;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

public class WeexPassDataModule extends WeexBaseModule{
    private static final String TAG = "WeexPassDataModule";

    public static void registerModule() {
        registerModule("pass-data",WeexPassDataModule.class);
    }

    @WXModuleAnno
    public void onloginSucc(String userInfoJson, JSCallback jsCallback) {
        // The raw JSON is stored under "cur_user_info" before parsing, so it is kept even if
        // parsing throws.
        SPUtils.instance().putString("cur_user_info", userInfoJson);
        LogUtil.d("on userInfoJson:" + userInfoJson);

        // Only loginId of the parsed object is used; it becomes the userId of the posted event.
        PassUserInfo passUserInfo = JSON.parseObject(userInfoJson, PassUserInfo.class);

        BindStateMsg event = new BindStateMsg();
        event.loginSuccess = true;
        event.userId = passUserInfo.loginId;
        // Subscribers of EventHelper receive the event with loginSuccess set to true.
        EventHelper.getInstance().post(event);
    }

    @WXModuleAnno
    public void getMsgList(String msgListJson, JSCallback jsCallback) {
        LogUtil.d("see msgList onGet:" + msgListJson);
    }


    /**
     * 清除所有通知
     */
    @WXModuleAnno
    public void clearNotify() {
        // Without an application context there is no NotificationManager to reach, so the call
        // does nothing.
        if (XCommonManager.getContext() == null){
            return;
        }
        NotificationManager manager = (NotificationManager) XCommonManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * 清除指定通知
     */
    @WXModuleAnno
    public void clearNotifyById(int notifyId) {
        if (XCommonManager.getContext() == null){
            return;
        }
        // Exceptions from cancel are logged and not rethrown to the JavaScript caller.
        try {
            LogUtil.d("clearNotifyById " + notifyId);
            NotificationManager manager = (NotificationManager) XCommonManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }catch (Exception e){
            LogUtil.printErr(e);
        }

    }

    @WXModuleAnno
    public void disMissFloatRemind(String remindCacheKey) {
        if (TextUtils.isEmpty(remindCacheKey)) {
            return;
        }

    }

    // 清除所有提醒
    @WXModuleAnno
    public void clearFloatRemind() {
        // Only the top activity of ActivityStack is affected; with an empty stack nothing happens.
        UmbraActivity currentActivity = ActivityStack.getTopActivity();
        if (currentActivity == null) {
            return;
        }
        ((WeexBaseActivity)currentActivity).dismissRemind();
    }

    @WXModuleAnno
    public void onLogout() {
        // On logout the stored Weex user id is cleared, and the session is overwritten with an
        // empty string rather than removed.
        UserManager.clearWxUserId();
        SPUtils.instance().putString("driver_session", "");
    }


    @WXModuleAnno
    public void setSession(String session,JSCallback jsCallback){
        // This is the same "driver_session" key that onLogout empties.
        SPUtils.instance().putString("driver_session",session);
    }


    @WXModuleAnno
    public void setDisSiteId(int disSiteId,JSCallback jsCallback) {
        // The id is stored as an int under "dis_site_id", and no reply is sent.
        SPUtils.instance().putInt("dis_site_id", disSiteId);
    }

    @WXModuleAnno
    public void getVersion(JSCallback jsCallback) {
        try {
            // Reads versionName of this app's own package. On NameNotFoundException the code falls
            // through to the empty-string reply below.
            Context context = XCommonManager.getContext();
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            LogUtil.d("getVersion:"+versionName);
            invokeCallBack(jsCallback, versionName);
            return;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        invokeCallBack(jsCallback, "");
    }

    @WXModuleAnno
    public void getUpdateUrl(JSCallback jsCallback) {
        // The reply is an empty string when there is no stored result, no available update, or any
        // exception.
        String url = "";
        try {
            ResponseData lastResult = UpdateManager.getLastUpdateResult(XCommonManager.getContext());
            if (lastResult != null && lastResult.hasAvailableUpdate) {
                url = lastResult.updateInfo.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeCallBack(jsCallback, url);
    }

    @WXModuleAnno
    public void doUpdate(JSCallback jsCallback) {
        try {
            Application context = XCommonManager.getContext();
            // Uses the same cached update result as getUpdateUrl. The download-and-install service
            // starts only when that result reports an available update, and the callback gets an
            // empty string either way.
            ResponseData lastResult = UpdateManager.getLastUpdateResult(context);
            if (lastResult != null && lastResult.hasAvailableUpdate) {
                DefaultUpdateCallback.startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
                        lastResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeCallBack(jsCallback, "");
    }

    @WXModuleAnno
    public void clearMsglist(JSCallback callback) {
        // Replies false without touching any list.
        invokeCallBack(callback, false);
    }

    @WXModuleAnno
    public void getWeexScreenHeight(JSCallback jsCallback) {
        // Fallback of 1.5 times Weex's default width, used when reading the display metrics
        // throws; for example, a default width of 750 gives 1125.
        float height = 1.5f * (float) WXEnvironment.sDefaultWidth;
        try {
            LogUtil.d("getWeexScreenHeight called");
            WindowManager wm = (WindowManager) XCommonManager.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // In landscape, width and height are swapped so the short side is always treated as
            // the width.
            if (metrics.widthPixels > metrics.heightPixels) {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels;
            }
            // Scales the long side into Weex units in which the short side equals sDefaultWidth; a
            // 1080x1920 screen with a default width of 750 gives 1920*750/1080 ≈ 1333.3.
            height = (float) screenHeight * (float) WXEnvironment.sDefaultWidth / (float) screenWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeCallBack(jsCallback, height);
    }

    /**
     * fastjson fills these public fields by matching JSON keys to their names; onloginSucc reads
     * only loginId.
     */
    public static class PassUserInfo {
        public String userId;
        public String loginId;
        public String name;
        public String phone;
    }
}
