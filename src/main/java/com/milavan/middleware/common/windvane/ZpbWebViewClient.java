/*
 * Watches navigation in a WindVane system WebView and turns single sign-on pages into the app's
 * native login. shouldOverrideUrlLoading runs processUrl, which picks a sign-on host by
 * environment (online, prepare, or otherwise test). On a match it logs out through the login
 * module by reflection, passes on the redirectURL parameter and opens the app login instead of
 * loading the page. The static hostMatches helper is also used by the UC-kernel client in this
 * package. When logging is on, cookies are read and logged on an IO thread.
 */
package com.milavan.middleware.common.windvane;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ZpbWebViewClient extends WVWebViewClient {
    public ZpbWebViewClient(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        CNLog.d(url);
        // A true result keeps the web view from loading the URL.
        if (processUrl(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CNLog.d(url);
        super.onPageStarted(view, url, favicon);
        seeCookie(url);
    }

    private boolean processUrl(WebView view, final String url) {
        // An empty or null URL is never treated as a login page.
        if (TextUtils.isEmpty(url)) return false;
        seeCookie(url);
        CNLog.d(url);
        boolean need_do_login = false;
        Uri loginUri = Uri.parse(url);
        String loginHost = loginUri.getHost();

        if (Config.isOnline()) {
            // Online builds accept any path on the sign-on host. On the trade host, only
            // /member/login.htm counts.
            if (hostMatches(loginHost, "sso.portal.example") ||
                    (hostMatches(loginHost, "trade.partner.example")
                            && "/member/login.htm".equals(loginUri.getPath()))) {
                need_do_login = true;
            }
        } else if (Config.isPrepare()) {
            if (hostMatches(loginHost, "pre-sso.portal.example")) {
                need_do_login = true;
            }
        } else {
            if (hostMatches(loginHost, "sso.portal-test.example")) {
                need_do_login = true;
            }
        }

        if (need_do_login) {
            try {
                Uri uri = Uri.parse(url);
                if (!Config.isOnline()) {
                    justForLog(uri);
                }
                // Log out through the login module via reflection and hand over the redirect target
                Class<?> forname = Class.forName("com.milavan.android.login.activity.LoginManager");
                Method doLogout = forname.getMethod("doLogout");
                // doLogout must be a public static no-argument method. redirectURL must be a
                // public static field, and it is set to null when the parameter is absent.
                doLogout.invoke(null);
                Field redirectURL = forname.getField("redirectURL");
                String para = uri.getQueryParameter("redirectURL");
                redirectURL.set(null, para);
            } catch (Exception e) {
                CNLog.e("", e);
            }
            // mContext is passed directly, with no null check.
            XCommonManager.openAppLogin(mContext);
            return true;
        }

        return false;
    }

    /**
     * Only the host is lowercased, so domain must already be lowercase. For example,
     * A.SSO.Portal.Example lowercases to a.sso.portal.example and matches sso.portal.example
     * through the dot suffix, while xsso.portal.example fails because the dot is required. A null
     * host gives false.
     */
    static boolean hostMatches(String host, String domain) {
        if (host == null) return false;
        String h = host.toLowerCase(Locale.US);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private void seeCookie(final String url) {
        if (!Config.showLog()) {
            return;
        }
        // The work is moved to an IO thread, and the subscriber ignores all events. The source
        // never signals completion, so nothing waits on it.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                dumpCookie(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    public void dumpCookie(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            CNLog.d("ZpbWebViewClient see cookie url:" + url);
            // Older platforms need CookieSyncManager created before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(mContext);
            }
            CookieManager cookieManager = CookieManager.getInstance();

            // Reading cookies here also enables cookie acceptance as a side effect.
            cookieManager.setAcceptCookie(true);

            String cookie = cookieManager.getCookie(url);
            CNLog.d("ZpbWebViewClient cookie value:" + cookie);


        } catch (Throwable e) {
            CNLog.e("", e);
        }
    }

    private void justForLog(Uri parse) {
        // Reached only in builds that are not online, and logs query pairs and path segments only
        // when logging is on.
        if (!Config.showLog()) return;
        Set<String> queryParameterNames = parse.getQueryParameterNames();
        for (String name : queryParameterNames) {
            CNLog.d("name：" + name);
            CNLog.d("parameter：" + parse.getQueryParameter(name));
        }

        CNLog.d("========pathSegment");
        List<String> pathSegments = parse.getPathSegments();
        for (String path : pathSegments) {
            CNLog.d(path);
        }
        CNLog.d("========pathSegment");
    }

}
