/*
 * Tracks the activity that is currently in the foreground through application-wide lifecycle
 * callbacks. init must be called with the Application; until then getCurrentActivity always
 * returns null. The reference is weak, so the activity can still be garbage-collected.
 */
package com.milavan.ntms.app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 用于管理全局的数据
 * 在Application中对监听进行注册，在onActivityResume方法中记录当前Activity的引用
 */

public class ZpbGlobalManager {
    /**
     * Static, so every caller shares one value; it is set on resume and cleared on pause.
     */
    private static WeakReference<Activity> mCurrentActivity; //若要监听全局的Activity，须提供Application对象

    public static ZpbGlobalManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final ZpbGlobalManager INSTANCE =
                new ZpbGlobalManager();
    }

    private ZpbGlobalManager() {
        //NOTE:禁止外部类实例化
    }

    /**
     * 注册 Activity 生命周期的监听
     *
     * @param application
     */
    public void init(Application application) {
        // 注册Activity生命周期的监听
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resumed activity replaces the previous reference.
                mCurrentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // This clears the reference whichever activity paused. Android pauses the old
                // activity before it resumes the new one, so a switch between activities ends with
                // the new one held.
                if (mCurrentActivity != null)
                    mCurrentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * 获取当前处于前台的 Activity
     */
    public Activity getCurrentActivity() {
        // Returns null when no activity is resumed or when the held activity has been collected.
        if (mCurrentActivity == null) return null;
        return mCurrentActivity.get();
    }
}
