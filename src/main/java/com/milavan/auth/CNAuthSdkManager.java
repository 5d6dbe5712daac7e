/*
 * A process-wide singleton that sets up request signing and the HTTP engine used by the auth code.
 * init must run first: it keeps the application context and the debug flag, then initTop builds
 * the Signature and HttpEngine for the app key of the chosen environment. It selects a base URL
 * and installs a signer that routes every parameter map through getSignByParams. Before init,
 * signature and httpEngine are null, so getSignByParams throws NullPointerException.
 */
package com.milavan.auth;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.auth.api.base.Session;
import com.milavan.auth.sign.BlackBoxSignature;
import com.milavan.auth.sign.SecurityHelper;
import com.milavan.auth.sign.Signature;
import com.milavan.sdk.top.HttpEngine;
import com.milavan.sdk.top.ITopSign;

import java.util.TreeMap;

public class CNAuthSdkManager {

    public static final String BASE_URL_ONLINE = "https://gw.api.taobao.com/router/rest?";
    public static final String BASE_URL_PRE = "http://203.0.113.10/top/router/rest?";
    public static final String CP_API_DAILY = "http://api.daily.taobao.net/router/rest?";

    /**
     * Created eagerly when the class loads; the private constructor leaves instance() as the only
     * way to obtain it.
     */
    private static CNAuthSdkManager instance = new CNAuthSdkManager();
    private Context applicationContext;

    private Signature signature;
    HttpEngine httpEngine;

    private boolean isDebug;
    private Session session;


    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public HttpEngine getHttpEngine() {
        return httpEngine;
    }


    private CNAuthSdkManager() {

    }

    public static CNAuthSdkManager instance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void init(Context context, int env, boolean isDebug) {
        // Keeps the application context rather than the caller's context, so this long-lived
        // singleton does not hold on to an Activity.
        this.applicationContext = context.getApplicationContext();
        this.isDebug = isDebug;
        initTop(context, env, isDebug);
    }

    /**
     * 初始化topsdk和Signature
     */
    private void initTop(Context context, int env, boolean isDebug) {
        String appKey = SecurityHelper.instance().getAppKey(context, env);
        // An empty key throws before signature and httpEngine are assigned, so any previous values
        // stay in place.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appkey is empty!");
        }
        signature = new BlackBoxSignature(context, appKey);
        httpEngine = new HttpEngine(context, appKey);

        // env: 0 线上, 1 预发, 2 日常
        String url = null;
        // Any env other than 0, 1 or 2 leaves url null when it is passed to setBaseUrl.
        switch (env) {
            case 0:
                url = BASE_URL_ONLINE;
                break;
            case 1:
                url = BASE_URL_PRE;
                break;
            case 2:
                url = CP_API_DAILY;
                break;
        }
        httpEngine.httpConfig().setDebugged(isDebug)
                .setBaseUrl(url);


        httpEngine.setTopSign(new ITopSign() {
            @Override
            public String sign(TreeMap<String, String> treeMap) {
                return getSignByParams(treeMap);
            }
        });
    }

    public String getSignByParams(TreeMap<String, String> params) {
        return signature.sign(params);
    }
}
