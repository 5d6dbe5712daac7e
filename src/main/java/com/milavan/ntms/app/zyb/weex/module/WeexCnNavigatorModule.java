/*
 * Weex module registered as "navigator" that gives JavaScript page navigation. It can open Weex
 * pages and native activities, pop the current page, update the nav bar of the hosting
 * WeexPageActivity, and open the phone dialer. Arguments arrive as JSON strings. push and
 * pushNative turn named flag strings into Intent flag bits through a static lookup table. Most
 * methods answer through invokeCallBack with "WX_SUCCESS" or "MSG_FAILED". A nav bar setter
 * registered with WXSDKEngine gets the first chance at push and pop, before the built-in intent or
 * finish path runs.
 */
package com.milavan.ntms.app.zyb.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.activity.WeexPageActivity;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexCnNavigatorModule extends WeexBaseModule {
    private static final String TAG = "Navigator";

    public static final String ACTION_BAR = "actionBar";
    public static final String FLAG = "flag";
    private static final String INSTANCE_ID = "instanceId";
    public static final String URL = "url";

    /**
     * Maps lowercase flag names from the JSON "flag" array to Intent constants; parseIntentFlags
     * ignores any name missing from this table.
     */
    private static Map<String,Integer> mIntentFlagMap = new HashMap<>();
    static {
        mIntentFlagMap.put("flag_activity_brought_to_front",Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mIntentFlagMap.put("flag_activity_clear_top",Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntentFlagMap.put("flag_activity_exclude_from_recents",Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mIntentFlagMap.put("flag_activity_forward_result",Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        mIntentFlagMap.put("flag_activity_launched_from_history",Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        mIntentFlagMap.put("flag_activity_multiple_task",Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mIntentFlagMap.put("flag_activity_new_task",Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntentFlagMap.put("flag_activity_no_history",Intent.FLAG_ACTIVITY_NO_HISTORY);
        mIntentFlagMap.put("flag_activity_previous_is_top",Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        mIntentFlagMap.put("flag_activity_reset_task_if_needed",Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mIntentFlagMap.put("flag_activity_single_top",Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntentFlagMap.put("flag_activity_clear_when_task_reset",Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        mIntentFlagMap.put("flag_activity_no_user_action",Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        mIntentFlagMap.put("flag_activity_reorder_to_front",Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntentFlagMap.put("flag_activity_no_animation",Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mIntentFlagMap.put("flag_activity_clear_task",Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntentFlagMap.put("flag_activity_task_on_home",Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // These two names are registered only on Lollipop and later, so on older devices they are
        // silently ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIntentFlagMap.put("flag_activity_new_document",Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            mIntentFlagMap.put("flag_activity_retain_in_recents",Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        }
    }

    public static void registerModule() {
        registerModule("navigator", WeexCnNavigatorModule.class);
    }

    @WXModuleAnno
    public void push(String url, final JSCallback callback) {
        // Despite its name, url carries the whole JSON params string, and the setter receives it
        // unparsed. Only a true return from the setter skips the built-in intent path.
        if (!TextUtils.isEmpty(url) && WXSDKEngine.getActivityNavBarSetter() != null) {
            if (WXSDKEngine.getActivityNavBarSetter().push(url)) {
                invokeCallBack(callback, "WX_SUCCESS");
                return;
            }
        }

        try {
            // A null intent means the JSON could not be parsed or its inner "url" was empty; both
            // cases report MSG_FAILED.
            Intent intent = genWxPageIntent(url, mWXSDKInstance);

            if (intent != null) {
                // With no instance context, the activity is started from the context held by
                // XCommonManager instead. Any exception from startActivity is caught below and
                // reported as MSG_FAILED.
                if (null == mWXSDKInstance.getContext()) {
                    XCommonManager.getContext().startActivity(intent);
                    invokeCallBack(callback, "WX_SUCCESS");
                } else {
                    mWXSDKInstance.getContext().startActivity(intent);
                    invokeCallBack(callback, "WX_SUCCESS");
                }
            } else {
                invokeCallBack(callback, "MSG_FAILED");
            }
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            invokeCallBack(callback, "MSG_FAILED");
        }
    }

    /**
     * Builds an implicit VIEW intent with a bare "http" URI and the WEEX category, so it resolves
     * to whatever activity declares that filter. The page address travels in the "url" extra, and
     * the caller's instance id goes in "instanceId". Returns null on a parse error or an empty
     * "url", and also when instance is null, because that exception is caught here too.
     */
    public static Intent genWxPageIntent(String params, WXSDKInstance instance) {
        Intent intent = null;

        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String url = jsonObject.getString(URL);
            JSONObject param = jsonObject.getJSONObject("param");
            JSONObject actionBar = jsonObject.getJSONObject(ACTION_BAR);
            //intentFlags
            int flags = parseIntentFlags(jsonObject.getJSONArray(FLAG));
            if (!TextUtils.isEmpty(url)) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http");

                intent = new Intent(Intent.ACTION_VIEW, builder.build());
                intent.addCategory("com.milavan.android.intent.category.WEEX");
                intent.putExtra(URL, url);
                intent.addFlags(flags);
                intent.putExtra(INSTANCE_ID, instance.getInstanceId());
                if (param != null) {
                    // The page data is passed as a JSON string under json_init_data, the same
                    // extra pushNative fills.
                    intent.putExtra("json_init_data", param.toString());
                }
                if (actionBar != null) {
                    intent.putExtra(ACTION_BAR, actionBar.toJSONString());
                }
            }
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
        }

        return intent;
    }

    /**
     * ORs together the bits of every known name; for example, ["flag_activity_new_task",
     * "flag_activity_clear_top", "bogus"] yields NEW_TASK | CLEAR_TOP. A null or empty array gives
     * 0, and a repeated name has no extra effect.
     */
    private static int parseIntentFlags(JSONArray flags) {
        int finalFlags = 0;
        if(flags != null && flags.size() > 0) {
            int size = flags.size();
            for(int i = 0;i<size;i++) {
                String key = flags.getString(i);
                Integer valueFlag = mIntentFlagMap.get(key);
                if(valueFlag != null) {
                    finalFlags |= valueFlag;
                }
            }
        }
        return finalFlags;
    }

    @WXModuleAnno
    public void pushNative(String params, final JSCallback callback) {
        Class clazz;
        try {
            JSONObject paramsObj = JSON.parseObject(params);
            String name = paramsObj.getString("page");
            JSONObject data = paramsObj.getJSONObject("param");
            int flags = parseIntentFlags(paramsObj.getJSONArray(FLAG));
            clazz = Class.forName(name);
            Context context = mWXSDKInstance.getContext() == null ? XCommonManager.getContext()
                    : mWXSDKInstance.getContext();
            Intent intent = new Intent(context, clazz);
            // setFlags on this freshly built intent has the same result as addFlags, because no
            // other flags are set yet.
            intent.setFlags(flags);
            if (data != null) {
                intent.putExtra("json_init_data", data.toJSONString());
            }
            context.startActivity(intent);
            invokeCallBack(callback, "WX_SUCCESS");
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            invokeCallBack(callback, "MSG_FAILED");
        }
    }

    @WXModuleAnno
    public void pop(String url, final JSCallback callback) {
        // When the setter does not handle the pop, the hosting activity is finished without
        // invoking the callback. If the context is not an Activity, nothing happens at all.
        if (null != WXSDKEngine.getActivityNavBarSetter() &&
            WXSDKEngine.getActivityNavBarSetter().pop(url)) {
            invokeCallBack(callback, "WX_SUCCESS");
            return;
        }

        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
    }

    @WXModuleAnno
    public void setNavBarTitle(String params, final JSCallback callback) {
        if (!TextUtils.isEmpty(params)) {
            Context context = mWXSDKInstance.getContext();
            if(context != null && context instanceof WeexPageActivity) {
                // A missing "title" key passes null to setNavTitle.
                JSONObject paramsObj = JSON.parseObject(params);
                String title = paramsObj.getString("title");
                ((WeexPageActivity)context).setNavTitle(title);
                invokeCallBack(callback, "WX_SUCCESS");
            } else {
                invokeCallBack(callback, "MSG_FAILED");
            }
        } else {
            invokeCallBack(callback, "MSG_FAILED");
        }
    }

    @WXModuleAnno
    public void setNavBarBack(String params, final JSCallback callback) {
        if (!TextUtils.isEmpty(params)) {
            Context context = mWXSDKInstance.getContext();
            if (context != null && context instanceof WeexPageActivity) {
                JSONObject paramsObj = JSON.parseObject(params);
                // showBack defaults to true when the key is absent; {"showBack": false} hides the
                // back button, while {} shows it.
                boolean showBack = true;
                if(paramsObj.containsKey("showBack")) {
                    showBack = (boolean)paramsObj.getBoolean("showBack");
                }
                ((WeexPageActivity)context).setNavBackShow(showBack);
                invokeCallBack(callback, "WX_SUCCESS");
            } else {
                invokeCallBack(callback, "MSG_FAILED");
            }
        } else {
            invokeCallBack(callback, "MSG_FAILED");
        }
    }

    @WXModuleAnno
    public void setNavBarMenu(String params, final JSCallback callback) {
        if (!TextUtils.isEmpty(params)) {
            Context context = mWXSDKInstance.getContext();

            if (context != null && context instanceof WeexPageActivity) {
                JSONObject paramsObj = JSON.parseObject(params);
                JSONArray menu = paramsObj.getJSONArray("menu");
                ((WeexPageActivity) context).setMenu(menu, callback);
            }
        }
    }

    @WXModuleAnno
    public void setNavBar(String params, final JSCallback callback) {
        if (!TextUtils.isEmpty(params)) {
            Context context = mWXSDKInstance.getContext();
            if (context != null && context instanceof WeexPageActivity) {
                JSONObject paramsObj = JSON.parseObject(params);
                // Uses the same "actionBar" key that push copies into the intent extra.
                JSONObject navBarObj = paramsObj.getJSONObject(ACTION_BAR);
                ((WeexPageActivity)context).setNavBar(navBarObj);
                invokeCallBack(callback, "WX_SUCCESS");
            } else {
                invokeCallBack(callback, "MSG_FAILED");
            }
        } else {
            invokeCallBack(callback, "MSG_FAILED");
        }
    }

    @WXModuleAnno
    public void call(String params, final JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            invokeCallBack(callback, "MSG_FAILED");
            return;
        }

        // Unlike push and pushNative, a JSON parse error here is not caught.
        JSONObject paramsObj = JSON.parseObject(params);
        String mobile = paramsObj.getString("mobile");

        if (StringUtils.isBlank(mobile)) {
            invokeCallBack(callback, "MSG_FAILED");
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in; for example, {"mobile":
            // "123"} becomes tel:123 and the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);

            mWXSDKInstance.getContext().startActivity(intent);
            invokeCallBack(callback, "WX_SUCCESS");
        }
    }
}
