/*
 * Starts the Weex engine and renders Weex bundles into a WXSDKInstance, either fetched over HTTP
 * or read from the app's assets. initWeexEngine sets debug and custom options, initializes the
 * SDK, then registers the native modules and the "mapview" component, so it must run before any
 * render call. The render helpers put a bundleUrl option in the render options and name the
 * instance "ActivityClass@path". The path-based helpers use composeUrl to point at the host and
 * port from XYPBManager, and load the same path from assets instead when that host is blank.
 */
package com.milavan.ntms.app.zyb.weex;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliweex.AliWeex;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.ntms.app.zyb.weex.module.WeexCnNavigatorModule;
import com.milavan.ntms.app.zyb.weex.module.WeexDeviceModule;
import com.milavan.ntms.app.zyb.weex.module.WeexDialogModule;
import com.milavan.ntms.app.zyb.weex.module.WeexImageUploadModule;
import com.milavan.ntms.app.zyb.weex.module.WeexLocationModule;
import com.milavan.ntms.app.zyb.weex.module.WeexLogModule;
import com.milavan.ntms.app.zyb.weex.module.WeexLoginModule;
import com.milavan.ntms.app.zyb.weex.module.WeexMapModule;
import com.milavan.ntms.app.zyb.weex.module.WeexPassDataModule;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WeexUtils {
    private static final String KEY_BUNDLE_URL = "bundleUrl";
    /**
     * Prepended to relative bundle paths in composeUrl unless XYPBManager reports a local server.
     */
    private static final String PATH_PREFIX = "/mcn/app-zyb/0.0.7";

    private static final String TAG = "WEEX";

    public static void initWeexEngine(Application context,boolean isEnableDebug,String serverIp)
    {
        // Sdk initialization
        WXEnvironment.sRemoteDebugMode = isEnableDebug;
        WXEnvironment.sRemoteDebugProxyUrl = "ws://" + serverIp + ":8088/debugProxy/native";

        try {
            WXEnvironment.addCustomOptions("appName", "zyb");
            WXEnvironment.addCustomOptions("appGroup", "AliApp");
            WXSDKEngine.addCustomOptions("infoCollect","false");
            AliWeex.getInstance().initWithConfig(context,null);
            CustomAliWXSDKEngine.initSDKEngine();
        }catch(Throwable e){
            e.printStackTrace();
        }

        registerModule();
        registerComponent();
    }

    /**
     * Each module registers itself through its own static registerModule. None of these calls is
     * guarded, unlike the SDK setup in initWeexEngine.
     */
    public static void registerModule(){
        WeexCnNavigatorModule.registerModule();
        WeexDeviceModule.registerModule();
        WeexLogModule.registerModule();
        WeexImageUploadModule.registerModule();
        WeexDialogModule.registerModule();
        WeexLocationModule.registerModule();
        WeexPassDataModule.registerModule();
        WeexMapModule.registerModule();
        WeexLoginModule.registerModule();
    }

    /**
     * A registration failure is swallowed, so startup continues but "mapview" is then not
     * available to bundles.
     */
    public static void registerComponent(){
        try {
            WXSDKEngine.registerComponent("mapview", WXMapEnhance.class);
        }catch(Exception e){
            //ignore
        }
    }

    public static void easyRender(Context context, WXSDKInstance instance, String path, boolean needRenderAsyncOrNot){
        String url = path;
        if (!url.startsWith("file://assets/")) {
            Dlog.e(TAG, "url not correct");
            return;
        }
        Map<String, Object> options = new HashMap<>();
        options.put(KEY_BUNDLE_URL, url);
        String assetPath;
        int index = url.indexOf("?");
        if (index == -1) {
            assetPath = url.substring("file://assets/".length());
        } else {
            assetPath = url.substring("file://assets/".length(), index);
        }
        Dlog.e(TAG, "assets path is " + assetPath);
        // Called from MainActivity, this yields "MainActivity@page/home.js".
        String name = context.getClass().getSimpleName() + "@" + assetPath;
        String template = WXFileUtils.loadAsset(assetPath, context);
        instance.render(name,
                template,
                options,
                null,
                WeexScreenUtil.getDisplayWidth((AppCompatActivity)context),
                WeexScreenUtil.getDisplayHeight((AppCompatActivity)context,needRenderAsyncOrNot),
                WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Same as the five-argument form, with no initial data.
     */
    public static void easyRenderWithPath(Context context, WXSDKInstance instance, String path, boolean needRenderAsyncOrNot){
        easyRenderWithPath(context, instance, path, null, needRenderAsyncOrNot);
    }

    /**
     * Blank paths are rejected before any URL is built. When XYPBManager has a non-blank Weex
     * host, the composed URL is fetched over HTTP. Otherwise the unmodified path is loaded from
     * assets, while bundleUrl still carries the composed URL. initData is handed to the instance
     * as its init data and may be null.
     */
    public static void easyRenderWithPath(Context context, WXSDKInstance instance, String path, String initData, boolean needRenderAsyncOrNot){
        String url = path;
        if (StringUtils.isBlank(url)) {
            Dlog.e(TAG, "url not correct");
            return;
        }
        url = composeUrl(url);
        Dlog.e(TAG, url);
        Map<String, Object> options = new HashMap<>();
        options.put(KEY_BUNDLE_URL, url);
        // The original path, not the composed URL, names the instance, and in the asset branch it
        // is also the asset file that gets loaded.
        String assetPath = path;

        Dlog.e(TAG, "assets path is " + assetPath);

        if(isHostEnable()) {
            String name = context.getClass().getSimpleName() + "@" + assetPath;
            instance.renderByUrl(name,
                    url,
                    options,
                    initData,
                    WeexScreenUtil.getDisplayWidth((AppCompatActivity) context),
                    WeexScreenUtil.getDisplayHeight((AppCompatActivity) context,needRenderAsyncOrNot),
                    WXRenderStrategy.APPEND_ASYNC);
        }else{
            String name = context.getClass().getSimpleName() + "@" + assetPath;
            String template = WXFileUtils.loadAsset(assetPath, context);
            instance.render(name,
                    template,
                    options,
                    initData,
                    WeexScreenUtil.getDisplayWidth((AppCompatActivity) context),
                    WeexScreenUtil.getDisplayHeight((AppCompatActivity) context,needRenderAsyncOrNot),
                    WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Follows the same flow as the boolean overload, but the layout size comes from the caller's
     * width and height instead of WeexScreenUtil. No AppCompatActivity cast is needed here.
     */
    public static void easyRenderWithPath(Context context, WXSDKInstance instance, String path, String initData, int defaultWidth, int defaultHeight){
        String url = path;
        if (StringUtils.isBlank(url)) {
            Dlog.e(TAG, "url not correct");
            return;
        }
        LogUtil.d("jsonInitData:" + initData);
        url = composeUrl(url);
        Dlog.e(TAG, url);
        Map<String, Object> options = new HashMap<>();
        options.put(KEY_BUNDLE_URL, url);
        String assetPath = path;

        Dlog.e(TAG, "assets path is " + assetPath);

        if(isHostEnable()) {
            String name = context.getClass().getSimpleName() + "@" + assetPath;
            instance.renderByUrl(name,
                    url,
                    options,
                    initData,
                    defaultWidth,
                    defaultHeight,
                    WXRenderStrategy.APPEND_ASYNC);
        }else{
            String name = context.getClass().getSimpleName() + "@" + assetPath;
            String template = WXFileUtils.loadAsset(assetPath, context);
            instance.render(name,
                    template,
                    options,
                    initData,
                    defaultWidth,
                    defaultHeight,
                    WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Paths starting with "http", which includes "https", pass through unchanged. Otherwise an
     * http URL is built from XYPBManager's host and port. The path is used as given when
     * isWeexLocalServ() is true; else it goes under PATH_PREFIX with exactly one slash between.
     * Both "pages/a.js" and "/pages/a.js" become ".../mcn/app-zyb/0.0.7/pages/a.js". A
     * MalformedURLException yields "".
     */
    private static String composeUrl(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            return path;
        }

        URL httpUrl = null;
        try {
            StringBuilder builder = new StringBuilder(PATH_PREFIX);

            if (path.startsWith("/")) {
                builder.append(path);
            } else {
                builder.append("/");
                builder.append(path);
            }

            // Both candidate paths are built up front, and the next line picks one of them.
            StringBuilder builderLocal = new StringBuilder(path);

            builderLocal = XYPBManager.isWeexLocalServ() ? builderLocal : builder;

            httpUrl = new URL("http", XYPBManager.getWeexHost(), XYPBManager.getWeexPort(), builderLocal.toString());
            Log.d("DEBUG", "weex:open:" + httpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return httpUrl == null ? "" : httpUrl.toString();
    }

    /**
     * Decides between the HTTP and asset branches of the render helpers.
     */
    private static boolean isHostEnable() {
        return !StringUtils.isBlank(XYPBManager.getWeexHost());
    }

    /**
     * Reads an asset as text in chunks of 2048 chars. If opening or reading throws an IOException,
     * it is printed and whatever was read so far is returned; that is "" when the open itself
     * fails.
     */
    public static String loadFileContent(String file, Context context){
        String content = "";
        StringBuilder stringBuilder = new StringBuilder();
        InputStream stream = null;
        try {
            stream = context.getAssets().open(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            char[] chars = new char[2048];
            int len = 0;
            while ((len = reader.read(chars)) > 0) {
                stringBuilder.append(chars, 0, len);
            }
            reader.close();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadFileContent: " + WXLogUtils.getStackTrace(e));
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        content = stringBuilder.toString();
        return content;
    }
}
