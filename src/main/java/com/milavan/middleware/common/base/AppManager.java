/*
 * Registers itself once for the application's activity lifecycle callbacks and keeps two pieces of
 * state from them. The first is a weak reference to the latest created or resumed activity. The
 * second is a count of started activities: when it goes from 0 to 1, every registered listener
 * hears the app came to the foreground, and when it reaches 0 they hear it went to the background.
 * Nothing is tracked until init has run.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the activities of the app: the one in front, and when the whole app goes to the
 * background or comes back to the foreground.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    public interface AppStateChangedListener {
        void onAppInForeground();

        void onAppInBackground();
    }

    private static final AppManager sInstance = new AppManager();

    private final List<AppStateChangedListener> mListeners = new ArrayList<AppStateChangedListener>();
    /**
     * Held weakly so a destroyed activity can still be collected if no callback clears the
     * reference.
     */
    private WeakReference<Activity> mCurrentActivity;
    private int mStartedCount;
    private boolean mInited;

    public static AppManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Application application) {
        // Guards against registering the callbacks twice, which would count each start and stop
        // twice.
        if (mInited) {
            return;
        }
        mInited = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void registerAppListener(AppStateChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The activity last resumed, while it is not finishing; else null.
     */
    public Activity getCurrentActivityIfExist() {
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mStartedCount == 1) {
            // Listeners are called on a copy, so a listener can register another one from its
            // callback without breaking the loop.
            for (AppStateChangedListener listener : new ArrayList<AppStateChangedListener>(mListeners)) {
                listener.onAppInForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0 so that a stop without a matching start, e.g. when init ran while an
        // activity was already started, cannot make the count negative; such a stop still reports
        // background.
        mStartedCount = Math.max(0, mStartedCount - 1);
        if (mStartedCount == 0) {
            for (AppStateChangedListener listener : new ArrayList<AppStateChangedListener>(mListeners)) {
                listener.onAppInBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held, so destroying a background
        // activity keeps the front one.
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
        }
    }
}
