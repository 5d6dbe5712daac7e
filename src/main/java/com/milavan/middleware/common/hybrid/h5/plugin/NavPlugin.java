/*
 * Routes JavaScript bridge calls registered under TMSNavigatorHandler to native navigation, device
 * and utility handlers. execute compares the incoming action name against a fixed set of names and
 * hands the raw JSON params string and the callback to a static method in NavService,
 * DeviceService or UtilService, or to its own setRightNavItem. Handlers that change the hosting
 * screen first try the static mCNWebBusinessCallback and fall back to the plugin's context when it
 * is null. For an unknown action execute returns false, leaving the call unhandled.
 */
package com.milavan.middleware.common.hybrid.h5.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.hybrid.h5.CNWebBusinessCallback;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.service.DeviceService;
import com.milavan.middleware.common.hybrid.h5.service.NavService;
import com.milavan.middleware.common.hybrid.h5.service.UtilService;

public class NavPlugin extends WVApiPlugin {
    public static final String PLUGIN_NAME = "TMSNavigatorHandler";
    /**
     * Static, so one host-supplied callback serves every plugin instance; when set it takes
     * priority over mContext for the pop, title-bar and right-item actions.
     */
    public static CNWebBusinessCallback mCNWebBusinessCallback;

    private static final String ACTION_PUSH_WINDOW = "pushwindow";
    private static final String ACTION_POP_WINDOW = "popwindow";
    private static final String ACTION_SET_RIGHT_NAV_ITEM = "SetRightNavItem";
    static final String ACTION_SET_TITLE_BAR_VISIBILITY = "setTitleBarVisibility";

    static final String ACTION_NAV = "nav";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        // Matching ignores case, so "PushWindow" and "pushwindow" both reach pushWindow; every
        // matched branch returns true even when the handler later reports an error through the
        // callback.
        if (ACTION_PUSH_WINDOW.equalsIgnoreCase(action)) {
            NavService.pushWindow(params, callbackContext);
            return true;
        } else if (ACTION_POP_WINDOW.equalsIgnoreCase(action)) {
            // popWindow never touches the JS callback, so the page gets no success or error reply
            // for this action.
            NavService.popWindow(mContext, mCNWebBusinessCallback);
            return true;
        } else if (ACTION_SET_RIGHT_NAV_ITEM.equalsIgnoreCase(action)) {
            setRightNavItem(params, callbackContext, mCNWebBusinessCallback);
            return true;
        } else if (ACTION_NAV.equalsIgnoreCase(action)) {
            NavService.nav(params, callbackContext);
            return true;
        } else if (ACTION_SET_TITLE_BAR_VISIBILITY.equalsIgnoreCase(action)) {
            NavService.setTitleBarVisibility(mContext, params, callbackContext, mCNWebBusinessCallback);
            return true;
        } else if ("devicedata".equalsIgnoreCase(action)) {
            DeviceService.deviceData(mContext, callbackContext);
            return true;
        } else if ("scanurl".equalsIgnoreCase(action)) {
            // scanurl takes neither params nor callback, so the page receives no reply.
            UtilService.scanUrl();
            return true;
        }
        return false;
    }

    /**
     * Reads title, titleColor, icon and iconUrl from the JSON params; any absent key passes on as
     * null.
     */
    private void setRightNavItem(String params, WVCallBackContext callback, CNWebBusinessCallback cb) {
        if (params == null) {
            callback.error("no param");
            return;
        }

        String title = null;
        String titleColor = null;
        String icon = null;
        String iconUrl = null;
        try {
            JSONObject json = JSON.parseObject(params);
            title = json.getString("title");
            titleColor = json.getString("titleColor");
            icon = json.getString("icon");
            iconUrl = json.getString("iconUrl");

        } catch (Exception e) {
            CNLog.e("", e);
            callback.error("error param");
            return;
        }

        try {
            if (cb != null) {
                cb.setRightNavItem(title, titleColor, icon, iconUrl);
            } else if (mContext instanceof TMSWindvaneActivity) {
                ((TMSWindvaneActivity) mContext).setRightNavItem(title, titleColor, icon, iconUrl);
            }
            // Success is sent even when cb is null and mContext is not a TMSWindvaneActivity, in
            // which case nothing on screen changes.
            callback.success();
        } catch (Exception e) {
            // An exception from the host setter reaches JS as its message text only.
            callback.error(e.getMessage());
        }
    }
}
