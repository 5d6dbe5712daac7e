package com.milavan.wireless.sdk.router;

import android.app.Application;

import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

import java.lang.reflect.Field;
import java.util.List;

/** Test set-up of the path router, which is one per process while each test has an Application of its own. */
public final class RouterTestSetup {

    private RouterTestSetup() {
    }

    /**
     * ARouter keeps the context of its first init, and routes start from the top activity that the
     * lifecycle manager knows: here this test's application, none of an earlier test's activities.
     */
    public static void startFrom(Application app) throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        Field activities = AppLifecycleManager.class.getDeclaredField("mActivitys");
        activities.setAccessible(true);
        ((List<?>) activities.get(AppLifecycleManager.getInstance())).clear();
    }
}
