/*
 * Turns the text into a Postcard once, in the constructor; when that gives null, every param
 * setter does nothing and route reports CODE_LOST. route asks, in a fixed order, FilterManager,
 * Router's dynamic hooks, then the global prechecks, and the first that takes the route ends it
 * with CODE_INTERCEPTED; only after that does ARouter navigate from the current activity. A
 * callback is tied to the route by a TicketManager ticket put in the extras, which is dropped
 * again when the route is lost, interrupted or its target is not an activity.
 */
package com.milavan.wireless.sdk.router.builder;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.wireless.sdk.router.Config;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.behavior.DegradeBehavior;
import com.milavan.wireless.sdk.router.behavior.PrecheckBehavior;
import com.milavan.wireless.sdk.router.extra.filter.FilterManager;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.router.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds an ARouter Postcard from a path ("/group/name"), a path with a query, or a url of the
 * app's scheme and host; query params go into the extras as strings.
 */
public class RouteBuilder implements IBuilder {

    private final String mRaw;
    private final Postcard mPostcard;

    public RouteBuilder(String pathOrUrl) {
        mRaw = pathOrUrl;
        mPostcard = toPostcard(pathOrUrl);
    }

    /**
     * A path must start with "/" and hold a second "/" after its first character: "/zpb/search"
     * passes, while "/search" and "zpb/search" give null.
     */
    private static Postcard toPostcard(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        Uri uri = Uri.parse(pathOrUrl);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || !path.startsWith("/") || path.indexOf('/', 1) < 0) {
            return null;
        }
        Postcard postcard;
        // A bare path goes to ARouter by path alone, so the postcard carries no uri and route
        // later parses the path itself.
        if (uri.getScheme() == null && uri.getQuery() == null) {
            postcard = ARouter.getInstance().build(path);
        } else {
            Config config = Router.getInstance().getConfig();
            if (uri.getScheme() == null) {
                if (config != null && config.getScheme() != null) {
                    uri = uri.buildUpon().scheme(config.getScheme()).authority(config.getHost()).build();
                }
            } else if (config == null || !uri.getScheme().equalsIgnoreCase(config.getScheme())
                    || (uri.getHost() == null ? config.getHost() != null
                    : !uri.getHost().equalsIgnoreCase(config.getHost()))) {
                // A scheme other than the configured one, or a different host, gives no postcard;
                // both compare ignoring case, and a url with no host matches only when no host is
                // configured.
                return null;
            }
            postcard = ARouter.getInstance().build(uri);
            // Each query param is copied as a string; for a repeated key, getQueryParameter gives
            // only the first value.
            for (String key : uri.getQueryParameterNames()) {
                postcard.withString(key, uri.getQueryParameter(key));
            }
        }
        return postcard;
    }

    public Postcard getPostcard() {
        return mPostcard;
    }

    @Override
    public IBuilder paramString(String key, String value) {
        // Here and in the setters below, a null postcard is skipped, but this is still returned so
        // the chain holds.
        if (mPostcard != null) mPostcard.withString(key, value);
        return this;
    }

    @Override
    public IBuilder paramInt(String key, int value) {
        if (mPostcard != null) mPostcard.withInt(key, value);
        return this;
    }

    @Override
    public IBuilder paramLong(String key, long value) {
        if (mPostcard != null) mPostcard.withLong(key, value);
        return this;
    }

    @Override
    public IBuilder paramBoolean(String key, boolean value) {
        if (mPostcard != null) mPostcard.withBoolean(key, value);
        return this;
    }

    @Override
    public IBuilder paramSerializable(String key, Serializable value) {
        if (mPostcard != null) mPostcard.withSerializable(key, value);
        return this;
    }

    @Override
    public IBuilder paramParcelable(String key, Parcelable value) {
        if (mPostcard != null) mPostcard.withParcelable(key, value);
        return this;
    }

    @Override
    public IBuilder paramStringArrayList(String key, ArrayList<String> value) {
        if (mPostcard != null) mPostcard.withStringArrayList(key, value);
        return this;
    }

    @Override
    public IBuilder setFlag(int flag) {
        // ORs into the flags already set, so calls add up: 0x10000000 and then 0x04000000 give
        // 0x14000000.
        if (mPostcard != null) mPostcard.withFlags(mPostcard.getFlags() | flag);
        return this;
    }

    @Override
    public Fragment fragment() {
        if (mPostcard == null) {
            return null;
        }
        // Navigates without a context or callback, and no filter, hook or precheck is asked; only
        // a Fragment target comes back, anything else gives null.
        Object target = mPostcard.navigation();
        return target instanceof Fragment ? (Fragment) target : null;
    }

    @Override
    public boolean route() {
        return route(null);
    }

    @Override
    public boolean route(final RouteCallback callback) {
        if (mPostcard == null) {
            LogUtil.log("route: not a route path: " + mRaw);
            info(callback, RouteCallback.CODE_LOST, "not a route path: " + mRaw, null);
            return false;
        }
        // A postcard built from a bare path has no uri, so the filters get its path parsed as one.
        Uri uri = mPostcard.getUri() != null ? mPostcard.getUri() : Uri.parse(mPostcard.getPath());
        if (FilterManager.doFilter(uri)) {
            info(callback, RouteCallback.CODE_INTERCEPTED, "filtered", mPostcard);
            return true;
        }
        // The first matching hook wins, in the order the hooks were added, and hooks come before
        // any precheck.
        for (Hook hook : Router.getInstance().getDynamicHooks()) {
            if (hook.match(mPostcard.getPath())) {
                LogUtil.log("route: hooked " + mPostcard.getPath());
                hook.hook(mPostcard);
                info(callback, RouteCallback.CODE_INTERCEPTED, "hooked", mPostcard);
                return true;
            }
        }
        // Router keeps this list sorted, so a precheck of higher priority is asked first.
        for (PrecheckBehavior precheck : Router.getInstance().getGlobalPrecheckBehaviors()) {
            if (precheck.onPrecheck(mPostcard)) {
                LogUtil.log("route: precheck took " + mPostcard.getPath());
                info(callback, RouteCallback.CODE_INTERCEPTED, "precheck", mPostcard);
                return true;
            }
        }
        // The ticket must be in the extras before navigation so that the started intent carries
        // it; a route without a callback gets none.
        if (callback != null) {
            TicketManager.attach(mPostcard, callback);
        }
        // An array lets the anonymous callback set the flag; it counts only if onLost runs before
        // navigation returns.
        final boolean[] lost = {false};
        Context context = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
        Object target = mPostcard.navigation(context, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                info(callback, RouteCallback.CODE_FOUND, "found", postcard);
            }

            @Override
            public void onLost(Postcard postcard) {
                // The ticket is dropped since no target will answer; degrades are asked until one
                // returns true, and CODE_LOST is reported either way.
                lost[0] = true;
                TicketManager.detach(postcard);
                for (DegradeBehavior degrade : Router.getInstance().getGlobalDegradeBehaviors()) {
                    if (degrade.onDegrade(postcard)) {
                        break;
                    }
                }
                info(callback, RouteCallback.CODE_LOST, "lost", postcard);
            }

            @Override
            public void onArrival(Postcard postcard) {
                info(callback, RouteCallback.CODE_ARRIVAL, "arrival", postcard);
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                // The ticket is dropped, yet route still returns true because lost stays false.
                TicketManager.detach(postcard);
                info(callback, RouteCallback.CODE_INTERCEPTED, "interrupt", postcard);
            }
        });
        // The type is set only once ARouter has resolved the route, and the lost check keeps a
        // lost route from also reporting CODE_NOT_ACTIVITY.
        if (mPostcard.getType() != null && mPostcard.getType() != RouteType.ACTIVITY && !lost[0]) {
            // A fragment or a provider is not started: the caller gets the postcard to show it.
            TicketManager.detach(mPostcard);
            // The message is the target's text, "null" when navigation gave nothing back.
            info(callback, RouteCallback.CODE_NOT_ACTIVITY, String.valueOf(target), mPostcard);
        }
        return !lost[0];
    }

    private static void info(RouteCallback callback, int code, String msg, Postcard postcard) {
        if (callback != null) {
            callback.onInfo(code, msg, postcard);
        }
    }

    @Override
    public String toString() {
        // Shows the raw text, even when it gave no postcard.
        return "RouteBuilder{" + mRaw + "}";
    }
}
