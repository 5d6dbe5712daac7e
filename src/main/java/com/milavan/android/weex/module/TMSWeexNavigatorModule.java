/*
 * Exposes page navigation to Weex JavaScript. push and pop first offer the request to the engine's
 * activity nav-bar setter. If the setter declines, push falls back to opening the URL through
 * HybridHelper, and pop falls back to popping the fragment back stack or finishing the host
 * Activity. The other JS methods hand fixed route paths and parameters to the Router, or launch a
 * web page in TMSWindvaneActivity. push and pop report back to JS with the strings WX_SUCCESS or
 * WX_FAILED through the supplied callback, and every method is declared to run on the UI thread.
 */
package com.milavan.android.weex.module;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;

/**
 * 路由跳转模块
 *
 */
public class TMSWeexNavigatorModule extends WXNavigatorModule {

    /**
     * Log tag used when the push parameter cannot be parsed or opened.
     */
    private static final String TAG = "Navigator";
    public static final String TITLE = "title";

    @Override
    @JSMethod(uiThread = true)
    public void push(String param, final JSCallback jsCallback) {
        // A null or empty param skips all work and reports WX_FAILED at the final else branch.
        if (!TextUtils.isEmpty(param)) {
            // A setter that returns true has handled the push itself, so the JSON is never parsed
            // and JS gets WX_SUCCESS straight away.
            if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().push(param)) {
                if (jsCallback != null) {
                    jsCallback.invoke("WX_SUCCESS");
                }
                return;
            }

            try {
                // param must be a JSON object with a url field; a parse error or any other
                // exception lands in the catch below and reports WX_FAILED.
                JSONObject object = JSON.parseObject(param);
                String url = object.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    Uri.Builder builder = uri.buildUpon();
                    if (TextUtils.isEmpty(scheme)) {
                        builder.scheme("http");
                    }
                    // When openCustomUrl returns true, no callback is invoked here, since
                    // jsCallback was handed to it. Otherwise JS gets WX_SUCCESS if an instance
                    // exists and WX_FAILED only when mWXSDKInstance is null.
                    if (mWXSDKInstance != null && HybridHelper.openCustomUrl(mWXSDKInstance.getContext(), builder.build(), object, mWXSDKInstance.getInstanceId(), jsCallback)) {
                        return;
                    } else if (jsCallback != null) {
                        jsCallback.invoke(mWXSDKInstance != null ? "WX_SUCCESS" : "WX_FAILED");
                    }
                } else if (jsCallback != null) {
                    jsCallback.invoke("WX_FAILED");
                }
            } catch (Exception e) {
                Dlog.e(TAG, e.toString());
                if (jsCallback != null) {
                    jsCallback.invoke("WX_FAILED");
                }
            }
        } else if (jsCallback != null) {
            jsCallback.invoke("WX_FAILED");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String param, final JSCallback jsCallback) {
        // pop mirrors push: the nav-bar setter gets the first chance, and JS hears WX_SUCCESS if
        // the setter handles it.
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().pop(param)) {
            if (jsCallback != null) {
                jsCallback.invoke("WX_SUCCESS");
            }
        } else {
            // Only an Activity context can be popped, and JS is told WX_SUCCESS before the pop is
            // carried out; a non-Activity context gets no callback.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                if (jsCallback != null) {
                    jsCallback.invoke("WX_SUCCESS");
                }
                if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Fragments on the back stack are popped one at a time and synchronously; the
                    // Activity finishes only when the stack is empty. For example, a count of 2
                    // pops to 1, while a count of 0 calls finish().
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        activity.finish();
                    }
                } else {
                    ((Activity) mWXSDKInstance.getContext()).finish();
                }
            }
        }
    }


    @JSMethod(uiThread = true)
    public void gotoWayBillDetail(String wayBillJsonStr, final JSCallback jsCallback, final JSCallback errorCallback) {
        // Opens the waybill detail route with the raw JSON string and two fixed int flags set to
        // 1.
        Router.getInstance().build("/zpb/waybillDetail")
                .paramString("detail_will_item", wayBillJsonStr)
                .paramInt("detail_will_item_mode", 1)
                .paramInt("key_industry_type", 1)
                .route(new RouteCallback() {
                           @Override
                           public void onResult(Result result) {
                               if (jsCallback != null) {
                                   // JS only learns that routing finished; the Result object is
                                   // not passed along.
                                   jsCallback.invoke(null);
                               }
                           }
                       }

                );
    }

    @JSMethod(uiThread = true)
    public void sendSmsBatch(String paramJson, final JSCallback jsCallback, final JSCallback errorCallback) {
        // Passes the JSON through unchanged and picks the SMS template fragment by its fixed key.
        Router.getInstance().build("/sms/smsSend").paramString("key_sms_params", paramJson)
                .paramString("key_fragment", "fragment_sms_select_templage").route();
    }

    @JSMethod(uiThread = true)
    public void startSelectIntentArea() {
        Router.getInstance().build("/zpb/select_intent_area").route();
    }

    @JSMethod(uiThread = true)
    public void openMap(String param) {
        // param is not parsed here; it travels to the map route as the "location" string.
        Router.getInstance().build("/zpb/map").paramString("location", param)
                .route();
    }

    @JSMethod(uiThread = true)
    public void launchH5(String url, String title, boolean closeAfterLoad) {
        // The arguments are handed unchanged to TMSWindvaneActivity.launch.
        TMSWindvaneActivity.launch(url, title, closeAfterLoad);
    }
}
