/*
 * Static helpers behind the navigator bridge actions: opening a URL in a new web screen, showing
 * one as a fragment in the current activity, closing the current screen and toggling its title
 * bar. Each method that takes a WVCallBackContext parses the raw JSON params itself and ends every
 * path with one success or error. popWindow and setTitleBarVisibility prefer the host
 * CNWebBusinessCallback and cast the Context only when it is null.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.hybrid.h5.CNWebBusinessCallback;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;

import java.net.URLDecoder;

public class NavService {
    /**
     * Shows url under title as a WindvaneFragment over the current activity; with no current
     * activity, or one that is not a BaseActivity, nothing is shown yet success is still sent.
     * Null or malformed params end in the catch as an error.
     */
    public static void nav(String params, WVCallBackContext callback) {
        try {
            JSONObject json = JSONObject.parseObject(params);
            String url = json.getString("url");
            String title = json.getString("title");
            Activity activity = AppManager.getInstance().getCurrentActivityIfExist();
            if (activity instanceof BaseActivity) {
                WindvaneFragment windvaneFragment = WindvaneFragment.launch(url, title);
                ((BaseActivity) activity).showFragment(windvaneFragment, true, false, null);
            }

            callback.success();
        } catch (Exception e) {
            callback.error();
        }
    }

    /**
     * Checks in stages, each with its own error text: null params, unparsable JSON, missing or
     * empty url, then decoding. The url is URL-decoded once before launch, so "a%20b" becomes "a
     * b" and a literal "+" also becomes a space.
     */
    public static void pushWindow(String params, WVCallBackContext callback) {
        if (params == null) {
            callback.error("no url");
            return;
        }

        String url = null;
        try {
            JSONObject json = JSON.parseObject(params);
            url = json.getString("url");
            CNLog.d(url);
        } catch (Exception e) {
            CNLog.e("", e);
            callback.error("no url");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.error("url is empty");
            return;
        }

        String decodedUrl = null;
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            CNLog.e("", e);
            callback.error("decode error");
            return;
        }

        try {
            TMSWindvaneActivity.launch(decodedUrl, null);
            callback.success();
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }

    /**
     * Closes the current web screen: the host callback decides how when present, otherwise an
     * Activity context is finished; any other context is left untouched.
     */
    public static void popWindow(Context context, CNWebBusinessCallback cb) {
        if (cb != null) {
            cb.popWindow();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Needs a titleBarVisibility key; a missing key, or neither a host callback nor a
     * TMSWindvaneActivity context, falls through to a bare error.
     */
    public static void setTitleBarVisibility(Context context, String params, WVCallBackContext callback, CNWebBusinessCallback cb) {
        if (TextUtils.isEmpty(params)) {
            callback.error("no url");
            return;
        }

        CNLog.d(params);

        try {
            JSONObject paramsJsonObj = JSON.parseObject(params);
            // getBoolean gives null for an absent key, hence the boxed type and the null check.
            Boolean titleBarVisibility = paramsJsonObj.getBoolean("titleBarVisibility");
            if (titleBarVisibility != null) {
                if (cb != null) {
                    cb.setTitleBarVisibility(titleBarVisibility);
                    callback.success();
                    return;
                } else if (context instanceof TMSWindvaneActivity) {
                    ((TMSWindvaneActivity) context).setTitleBarVisibility(titleBarVisibility);
                    callback.success();
                    return;
                }
            }
            callback.error();
        } catch (Exception e) {
            CNLog.e("", e);
            // Both parse failures and exceptions thrown by either setter end here.
            callback.error("no params");
        }
    }

}
