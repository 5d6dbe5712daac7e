package com.milavan.sdk.msg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavan.wireless.cdss.AppLifecycle;

/**
 * Tells the data-sync channel (CDSS) when the app comes to the foreground (its first started
 * Activity) and when it goes to the background (its last Activity stopped). Registering twice has
 * no further effect.
 */
public class ForegroundListener implements Application.ActivityLifecycleCallbacks {

    private static ForegroundListener sInstance;

    private int started;

    public static synchronized void register(Application application) {
        if (application == null || sInstance != null) {
            return;
        }
        sInstance = new ForegroundListener();
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            AppLifecycle.enterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            AppLifecycle.enterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
