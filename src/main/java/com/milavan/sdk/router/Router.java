/*
 * Static entry point for page routing built on Phoenix. init wires the interceptors and the HTTP
 * observer into Phoenix and creates the RouterPresenter that loads the cached and remote route
 * tables. goTo navigates after updating analytics page properties, and listeners registered per
 * route key are notified when a fetched table changes. The single private instance holds the
 * presenter and the listener map, so init must run before initCache or featchRoutes, both of which
 * use the presenter.
 */
package com.milavan.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.android.log.CNLog;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.spm.SpmManager;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.phoenix.Interceptor;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.sdk.router.config.RouterConfig;
import com.milavan.sdk.user.entity.User;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 根据对应的url key对应native页面路由到指定的native、H5 或者 weex页面
 */
public class Router {

    /**
     * 路由配置
     */

    public static final Config CONFIG = new Config();

    /**
     * 单例工具类
     */
    private static Router instance = new Router();
    /**
     * 路由表监听集合
     */
    final Map<String, List<IRoutesChangedListener>> changedListenerMap = new HashMap<>();


    /**
     * presenter 数据异步加载管理类
     */
    RouterPresenter presenter = null;

    /**
     * 跳转
     *
     * @param target , must integral
     */
    public static boolean goTo(final Context context, final String target) {
        // An Activity starts the next page in its own task. Any other Context goes through the
        // flagged overload with FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
        // Activity from outside an Activity.
        if (context instanceof Activity) {
            updateNextProp(context, target);
            return Phoenix.navigation(context, target).start();
        } else {
            return goTo(context, target, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }



    /**
     * 跳转
     *
     * @param target , must integral
     */
    public static boolean goTo(final Context context, final String target, final int flags) {
        // Analytics properties are set before navigation starts, so the next page is tagged with
        // the spm derived from this target.
        updateNextProp(context, target);
        return Phoenix.navigation(context, target).setFlags(flags).start();
    }



    /**
     * 关闭页面
     *
     * @param activity
     */
    public static boolean pop(Activity activity) {
        if (activity == null) {
            return false;
        }
        Phoenix.pop(activity);
        // Returns true whenever an Activity is given, whatever Phoenix.pop does.
        return true;
    }

    /**
     * 开启加载路由缓存表任务 该任务为异步执行
     */
    public static void featchRoutes(Context context, Map<String,String> extra,final FeatchCallBack back) {

        // Every known account's User is passed on, and the presenter builds the request from their
        // cp codes. The result arrives through back, possibly asynchronously.
        List<User> users = ServiceFactory.getService(IAccountService.class)
                .getAllUserInfos();
        instance.presenter.loadMapsFromRemote(context,users, extra,back);
    }

    private static void updateNextProp(Context context, String target) {
        try {
            Map<String,String> pageProperties = new HashMap<>();
            // Failures in the spm lookup or in the tracker are only logged, so navigation still
            // proceeds.
            pageProperties.put("spm-url", SpmManager.getSpm(context,target));
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
        } catch (Exception e) {
            CNLog.e(Log.getStackTraceString(e));
        }
    }



    /**
     * 路由表变化监听
     */
    public interface IRoutesChangedListener {
        /**
         * 路由表变化的回调
         */
        void onChanged();
    }

    /**
     * 注册路由表监听
     *
     * @param key      处理标识 为对应路由url的处理标识
     * @param listener
     */
    public static synchronized void registerRoutesChangedListener(String key, IRoutesChangedListener listener) {
        List<IRoutesChangedListener> listeners = instance.changedListenerMap.get(key);
        if (listeners == null) {
            listeners = new LinkedList<>();
            instance.changedListenerMap.put(key, listeners);
        }

        // The same listener is added at most once per key, but it may be registered under several
        // keys.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 反注册路由监听
     *
     * @param key
     * @param listener
     */
    public static synchronized void unRegisterRoutesChangedListener(String key, IRoutesChangedListener listener) {
        List<IRoutesChangedListener> listeners = instance.changedListenerMap.get(key);
        if (listeners == null) {
            return;
        }
        // Removes the listener but leaves the list under the key in place, even when it is empty.
        listeners.remove(listener);
    }

    /**
     * 广播路由表变化
     *
     * @param targetMap 路由表
     */
    static void broadcastChanged(final Map<String, Target> targetMap) {
        if (targetMap == null || targetMap.size() == 0) {
            return;
        }
        // 向对应处理key的监听者发送广播
        Iterator<String> iterator = targetMap.keySet().iterator();
        // Each non-empty key of the new table notifies its own listeners, so a listener registered
        // on several changed keys is called once per key.
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<IRoutesChangedListener> listeners = listenersOf(key);
            if (listeners == null) {
                continue;
            }

            for (IRoutesChangedListener listener : listeners) {
                listener.onChanged();
            }
        }

        // Listeners under "ALL" are called once per broadcast, after the per-key ones.
        List<IRoutesChangedListener> listeners = listenersOf("ALL");
        if (listeners == null) {
            return;
        }

        for (IRoutesChangedListener listener : listeners) {
            listener.onChanged();
        }
    }

    public static void init(Context context, String key, Interceptor requestInceptor, Interceptor targetInceptor, com.milavan.phoenix.HttpTargetFoundObserver startActivityInterceptor) {
        // The presenter must exist before initCache applies the preset and cached tables. Clearing
        // the map drops listeners left from an earlier init.
        instance.presenter = new RouterPresenter(context, key);
        instance.changedListenerMap.clear();
        initCache();
        Phoenix.configuration().setDebugMode(true)
                .addRequestInterceptor(requestInceptor)
                .addRequestInterceptor(RouterConfig.routeSwitcher)
                .addTargetInterceptor(targetInceptor)
                .addHttpTargetFoundObserver(startActivityInterceptor);

    }


    public static void initCache() {
        instance.presenter.initAndLoadCache();
    }

    private static synchronized List<IRoutesChangedListener> listenersOf(String key) {
        List<IRoutesChangedListener> listeners = instance.changedListenerMap.get(key);
        // Returns a copy, so listeners can unregister during onChanged without disturbing the
        // iteration in broadcastChanged.
        return listeners == null ? null : new LinkedList<>(listeners);
    }

    private Router() {
    }

    /**
     * 路由配置
     */
    public static class Config {
        /**
         * Shared settings; debug gates the diagnostic logging in Otto and Router's callers.
         */
        public String userAgent = null;
        public SDKEnv env = null; // 环境
        public boolean debug = false; // debug
    }
}
