package com.milavan.middleware.common.hybrid.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.builder.IBuilder;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class HybridHelper {

    /**
     * Android matches an intent only to activities whose filters declare every category it
     * carries, so the fallback intent reaches only activities that list this one.
     */
    public static final String WEEX = "com.taobao.android.intent.category.CN_WEEX";

    /**
     * Passes no page URL and no JS callback, so a scan result cannot be returned through this
     * form.
     */
    public static boolean openCustomUrl(Context context, Uri data, JSONObject options) {
        return openCustomUrl(context, data, options, null, null);
    }

    public static boolean openCustomUrl(
            final Context context, Uri data, final JSONObject options,
            final String pageUrl, final JSCallback callback) {
        // Becomes the return value; only the scan branch sets it to true.
        boolean closePreview = false;// 是否在weex页面跳转后关闭自己
        if (data == null || context == null) {
            return closePreview;
        }

        String scheme;
        // The intent is used only by the sms case and the fallback at the end; the router and web
        // branches return before it is started.
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.addCategory(WEEX);
        if (!TextUtils.isEmpty(pageUrl)) {
            intent.putExtra("instanceId", pageUrl);
        }
        intent.setData(data);
        // A URI without a scheme or host, such as a bare path, is rejected without opening
        // anything.
        if (TextUtils.isEmpty(data.getScheme()) || TextUtils.isEmpty(data.getHost())) {
            return false;
        } else if ("tms".equalsIgnoreCase(data.getScheme()) && "weex".equalsIgnoreCase(data.getHost())) {
            IBuilder router = Router.getInstance().build("/hybrid/weex").paramString("url", data.toString());
            if (options != null) {
                JSONObject param = options.getJSONObject("param");
                if (param != null) {
                    String title = param.getString("title");
                    router.paramString("title", TextUtils.isEmpty(title) ? PackageUtils.getAppName(context) : title);
                    router.paramString("json_init_data", param.toString());
                }
            }
            router.route();
            return closePreview;
        } else if ("tms".equalsIgnoreCase(data.getScheme()) && "sms".equalsIgnoreCase(data.getHost())) {
            closePreview = false;
            // An explicit component makes the category irrelevant; execution falls through to the
            // shared bundle and startActivity below.
            intent.setComponent(new ComponentName(context, "com.milavan.android.sms.activity.SMSActivity"));
        } else if ("https".equalsIgnoreCase(scheme = data.getScheme()) || "http".equalsIgnoreCase(scheme)) {
            // The context and options are ignored here; only the URL string reaches the web
            // container.
            TMSWindvaneActivity.launch(data.toString(), null);
            return closePreview;
        } else if ("tms".equalsIgnoreCase(data.getScheme()) && "scan".equalsIgnoreCase(data.getHost())) {
            // The scan page is routed only when options.forResult is the string true; otherwise
            // nothing opens but true is still returned.
            if (options != null && "true".equals(options.getString("forResult"))) {
                Router.getInstance().build("/zpb_scan/input/activity?" + data.getQuery()).route(new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        String scanResult = null;
                        if (result != null && result.getBundle() != null) {
                            scanResult = result.getBundle().getString("result");
                        }
                        // The JS callback fires only for a non-empty scan result, with a one-entry
                        // map keyed result.
                        if (!TextUtils.isEmpty(scanResult) && callback != null) {
                            Map<String, String> stringHashMap = new HashMap<String, String>(1);
                            stringHashMap.put("result", scanResult);
                            callback.invoke(stringHashMap);
                        }
                    }
                });
            }
            closePreview = true;
            return closePreview;
        } else if ("tms".equalsIgnoreCase(data.getScheme()) && "zpb_work".equalsIgnoreCase(data.getHost())) {
            String url = "/" + data.getHost() + data.getPath();
            if (!TextUtils.isEmpty(url)) {
                IBuilder routeBuilder = Router.getInstance().build(url);
                if (options != null) {
                    for (Map.Entry<String, Object> entry : options.entrySet()) {
                        routeBuilder.paramString(entry.getKey(), entry.getValue().toString());
                    }
                }
                routeBuilder.route();

                // The caller's Activity is finished after routing, which closes the Weex page
                // without relying on the returned flag.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return closePreview;
            }
        } else if ("tms".equalsIgnoreCase(data.getScheme()) && "router".equalsIgnoreCase(data.getHost())) {
            // The route path comes from the key query parameter; with no key the code falls
            // through to the generic intent below.
            String key = data.getQueryParameter("key");
            if (!TextUtils.isEmpty(key)) {
                IBuilder routeBuilder = Router.getInstance().build(key);
                // Mirrors the options as strings so they can serve as fragment arguments if the
                // route resolves to a fragment.
                final Bundle data1 = new Bundle();
                if (options != null) {
                    for (Map.Entry<String, Object> entry : options.entrySet()) {
                        routeBuilder.paramString(entry.getKey(), entry.getValue().toString());
                        data1.putString(entry.getKey(), entry.getValue().toString());
                    }
                }

                routeBuilder.route(new RouteCallback() {
                    @Override
                    public void onResult(Result result) {

                    }

                    @Override
                    public void onInfo(int code, String msg, Postcard postcard) {
                        // When the router reports code 3 for a fragment route, the fragment is
                        // shown inside a host activity: options.baseActivity if set, else
                        // /zpb_home/default/activity, receiving the fragment class and the
                        // mirrored arguments.
                        if (code == 3 && postcard != null && postcard.getType() == RouteType.FRAGMENT) {
                            Class clazz = postcard.getDestination();
                            Router.getInstance().build(options == null || TextUtils.isEmpty(options.getString("baseActivity")) ? "/zpb_home/default/activity" : options.getString("baseActivity")).paramSerializable("key_fragment_class", clazz).paramParcelable("key_fragment_args", data1).route();
                        }
                    }
                });
                return closePreview;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", data.toString());
        if (options != null) {
            JSONObject param = options.getJSONObject("param");
            if (param != null) {
                String title = param.getString("title");
                bundle.putString("title", TextUtils.isEmpty(title) ? PackageUtils.getAppName(context) : title);
                bundle.putString("json_init_data", param.toString());
            }
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        return closePreview;
    }

    public static boolean isWebUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The http prefix test already covers https, so any scheme beginning with http counts as
        // web.
        return scheme.startsWith("http") || scheme.startsWith("https");
    }

    public static boolean isWeexUrl(Uri uri) {
        boolean r = false;
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        } else if (scheme.startsWith("tms")) {
            return true;
        } else if (isWebUrl(uri)) {
            // parseBoolean is true only for the text true in any case; a missing parameter gives
            // false.
            boolean b = Boolean.parseBoolean(uri.getQueryParameter("wh_weex"));
            // A web URL counts as Weex if wh_weex is true, _wx_tpl is non-empty, or navtype is
            // weex.
            if (b || !TextUtils.isEmpty(uri.getQueryParameter("_wx_tpl")) || isCNHybridApiWeexUrl(uri)) {
                return true;
            }
        }
        return r;
    }

    /**
     * 根据 CN Hybrid Api 来判断是否是 weex 页面
     */
    public static boolean isCNHybridApiWeexUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String navType = uri.getQueryParameter("navtype");
        if(TextUtils.isEmpty(navType)) {
            return false;
        }
        return navType.equalsIgnoreCase("weex");
    }

    /**
     *
     * @param url 绝对链接
     * @return weex容器 url
     */
    public static String buildWeexUrl(String url) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("tms").authority("weex").appendQueryParameter("wx_url", url);
        return builder.build().toString();
    }

    public static void openWindvaneActivityByUrl(Context context, String url) {
        // The context is only checked for null; the launch itself does not use it.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        TMSWindvaneActivity.launch(url, null);
    }

}
