package com.milavan.wireless.sdk.router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.DegradeBehavior;
import com.milavan.wireless.sdk.router.behavior.PrecheckBehavior;
import com.milavan.wireless.sdk.router.builder.IBuilder;
import com.milavan.wireless.sdk.router.builder.RouteBuilder;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The path router over ARouter: build(path or url) gives a builder that takes params and routes.
 * Before ARouter navigates, the uri filters, the dynamic hooks (a hook takes over its path) and the
 * global prechecks (by priority) may take the route; when ARouter finds no route, the global
 * degrade behaviors are asked.
 */
public class Router {

    /** The route tables the arouter-compiler writes for this app (module "app") and arouter-api's own. */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    private static class InstanceHolder {
        static final Router INSTANCE = new Router();
    }

    private Config mConfig;
    private final List<Hook> mHooks = new CopyOnWriteArrayList<>();
    private final List<PrecheckBehavior> mPrechecks = new CopyOnWriteArrayList<>();
    private final List<DegradeBehavior> mDegrades = new CopyOnWriteArrayList<>();

    public static Router getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Config config) {
        mConfig = config;
        LogUtil.setEnable(config.isLog());
        Application app = config.getApplication();
        AppLifecycleManager.getInstance().init(app);
        if (config.isLog()) {
            ARouter.openLog();
        }
        ARouter.init(app);
        registerRouteTables();
    }

    /**
     * ARouter finds its tables by scanning the dex files or by its build plugin; without either
     * (as on a plain JVM) the generated tables are registered here by name, and the services
     * ARouter looks up after init (the interceptor service) are fetched again.
     */
    private static void registerRouteTables() {
        try {
            Class<?> center = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter");
            Method register = center.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                try {
                    Class.forName(table);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, table);
            }
            Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Method afterInit = inner.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            LogUtil.log("Router registerRouteTables failed: " + e);
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    public IBuilder build(String pathOrUrl) {
        return new RouteBuilder(pathOrUrl);
    }

    /** A hook takes every route to its path instead of ARouter. */
    public void addDynamicHook(Hook hook) {
        if (hook != null) {
            mHooks.add(hook);
        }
    }

    public synchronized void addGlobalPrecheckBehavior(PrecheckBehavior behavior) {
        if (behavior != null) {
            mPrechecks.add(indexByPriority(mPrechecks, behavior), behavior);
        }
    }

    public synchronized void addGlobalDegradeBehavior(DegradeBehavior behavior) {
        if (behavior != null) {
            mDegrades.add(indexByPriority(mDegrades, behavior), behavior);
        }
    }

    public List<Hook> getDynamicHooks() {
        return mHooks;
    }

    public List<PrecheckBehavior> getGlobalPrecheckBehaviors() {
        return mPrechecks;
    }

    public List<DegradeBehavior> getGlobalDegradeBehaviors() {
        return mDegrades;
    }

    /** Higher priority first, equal ones in the order added; a behavior without BehaveMeta has priority 0. */
    private static <T> int indexByPriority(List<T> list, T behavior) {
        int i = 0;
        while (i < list.size() && priority(list.get(i)) >= priority(behavior)) {
            i++;
        }
        return i;
    }

    private static int priority(Object behavior) {
        BehaveMeta meta = behavior.getClass().getAnnotation(BehaveMeta.class);
        return meta == null ? 0 : meta.priority();
    }
}
