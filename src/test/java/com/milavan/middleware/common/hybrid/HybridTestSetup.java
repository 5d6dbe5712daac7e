package com.milavan.middleware.common.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.h5.WindvaneManager;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.sdk.common.util.ContextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * What the H5 container's tests need of the app's start-up: the mtop settings (environment, app
 * key index, as the courier tests set them up), the application the app records, which opens
 * new H5 windows, and an H5 page that calls the app's plugins over its bridge.
 */
public final class HybridTestSetup {

    private HybridTestSetup() {
    }

    /**
     * Also records the application in ContextUtil, as start-up does; a test puts it back to null.
     */
    public static void initMtop(Application app) {
        ContextUtil.setContext(app);
        CourierTestSetup.initMtop(app);
    }

    /**
     * The application XCommonManager.init records (null lets it go), set without init's start of
     * the task managers' worker threads.
     */
    public static void commonContext(Application app) {
        try {
            Field field = XCommonManager.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An H5 screen showing the page at that url, the app's H5 plugins registered as its start does. */
    public static ActivityController<TMSWindvaneActivity> openPage(Application app, String url) {
        WindvaneManager.getInstance().init(app);
        Intent intent = new Intent(app, TMSWindvaneActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(TMSWindvaneActivity.class, intent).setup();
    }

    public static WindvaneFragment page(TMSWindvaneActivity screen) {
        return (WindvaneFragment) screen.getSupportFragmentManager().findFragmentById(R.id.windvane_activity_container);
    }

    /**
     * The page's script calls the plugin's action over the bridge; what the page then hears back (its
     * call's token, whether it succeeded, and the answer), or null when it hears nothing.
     */
    public static JSONArray call(TMSWindvaneActivity screen, String plugin, String action, String params) throws JSONException {
        WVWebView web = page(screen).getWebView();
        String before = shadowOf(web).getLastEvaluatedJavascript();
        ((WVJsBridge) shadowOf(web).getJavascriptInterface("WVJsBridge")).call(plugin, action, params, "7");
        ShadowLooper.idleMainLooper();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (script == null || script == before) {
            return null;
        }
        return new JSONArray("[" + script.substring(script.lastIndexOf("onComplete(") + 11, script.length() - 1) + "]");
    }
}
