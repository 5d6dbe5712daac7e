/*
 * Tracks, for each live Activity, the set of route indexes it was opened with, so a later pop can
 * check whether a requested page is still on the stack. startCheck records an index for an
 * Activity. On its first call it also registers lifecycle callbacks that drop an Activity's entry
 * when the Activity is destroyed. setPopTarget stores an index only if some tracked Activity holds
 * it, and isPopTarget and isHasPopTarget compare against that stored index. All state is static
 * and shared across the app.
 */
package com.milavan.sdk.router;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.android.log.CNLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录每个activity持有的index map
 * 并根据页面栈顶index进行pop 删除冗余信息
 */
@Deprecated
public class Otto {

    public static final String TAG = "Otto";
    /**
     * activity index
     */
    private static WeakHashMap<Activity, HashSet<String>> activityIndexRecoder = new WeakHashMap<>();

    /**
     * 不需要时 调用 清除pop target和result
     */
    @Deprecated
    private static String staticPopWithParamsTarget;
    /**
     * Free text set by setPopResult and read back by getPopResult. Nothing in this class resets
     * it, so it keeps its last value.
     */
    @Deprecated
    private static String staticPopWithParamsResult;

    /**
     * 进入activity check
     * @param activity
     * @param targetUrl
     *
     * 1.初始化every activity lifecycle
     */
    public static void startCheck(Activity activity, String targetUrl) {
        try {
            // checkInitOtto runs before the argument checks, so the destroy callback is registered
            // on the first call even when targetUrl is empty.
            checkInitOtto(activity);
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            if (activity == null) {
                return;
            }
            // Only the index is stored (authority plus path, see getIndexUrl), so URLs that differ
            // only in their query share one entry, and the HashSet drops duplicates.
            String index = getIndexUrl(Uri.parse(targetUrl));
            HashSet<String> hashSet = activityIndexRecoder.get(activity);
            if (hashSet == null) {
                hashSet = new HashSet<>();
                activityIndexRecoder.put(activity, hashSet);
            }
            hashSet.add(index);
            printInfoOnDebug();
        }catch (Exception e){
            CNLog.e(TAG, e);
        }
    }
    private static void printInfoOnDebug(){
        // Only in debug mode, logs the simple class name of every Activity still tracked.
        if (Router.CONFIG.debug){
            Log.w(TAG, "activityinfo begin ------");
            Iterator<Activity> iterator = activityIndexRecoder.keySet().iterator();
            while (iterator.hasNext()){
                Log.w(TAG, "activityinfo:"+ iterator.next().getClass().getSimpleName());
            }
            Log.w(TAG, "activityinfo end ------\n");
        }
    }

    /**
     * pop 指定某目标
     * @param targetUrl
     * @return
     */
    public static boolean isPopTarget(String targetUrl) {
        try {
            if (TextUtils.isEmpty(targetUrl) || staticPopWithParamsTarget == null) {
                return false;
            }
            String index = getIndexUrl(Uri.parse(targetUrl));
            if (index.equals(staticPopWithParamsTarget)) {
                return true;
            }
            return false;
        }catch (Exception e){
            CNLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 设置pop 指定target
     *
     * @param targetUrl
     */
    public static void setPopTarget(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            staticPopWithParamsTarget = null;
            return;
        }
        String index = getIndexUrl(Uri.parse(targetUrl));
        // A target that no tracked Activity holds is ignored, and the previously stored target
        // stays in place rather than being cleared.
        if (!isPageExist(index)) {
            if (Router.CONFIG.debug) {
                CNLog.e(TAG, "there is no activity with router index:" + index);
            }
            return;
        }
        staticPopWithParamsTarget = index;
    }

    /**
     * 是否有pop目标
     *
     * @return
     */
    public static boolean isHasPopTarget() {
        // Existence is checked again on every call, because the Activity that held the index may
        // have been destroyed after setPopTarget.
        return !TextUtils.isEmpty(staticPopWithParamsTarget) && isPageExist(staticPopWithParamsTarget);
    }

    public static void setPopResult(String staticPopWithParamsResult) {
        Otto.staticPopWithParamsResult = staticPopWithParamsResult;
    }

    public static String getPopResult() {
        return staticPopWithParamsResult;
    }

    /**
     * 判断有无该页面
     *
     * @param index
     */
    private static boolean isPageExist(String index) {
        // Scans every tracked Activity's set in turn and stops at the first set that contains the
        // index.
        Set<Activity> keySet = activityIndexRecoder.keySet();
        Iterator<Activity> iterator = keySet.iterator();
        boolean result = false;
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            HashSet<String> hashSet = activityIndexRecoder.get(activity);
            if (hashSet == null) {
                continue;
            }
            if (hashSet.contains(index)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 初始化
     *
     * 只需要一次
     */
    private static boolean isInit = false;

    /**
     * Synchronized together with the isInit flag so the callbacks are registered on the
     * Application only once, however many times startCheck runs.
     */
    private static synchronized void checkInitOtto(Activity activity) {
        if (isInit) {
            return;
        }
        isInit = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing the entry here keeps a destroyed page from satisfying isPageExist.
                unCheckActivity(activity);
            }
        });
    }

    /**
     * destroy activity
     *
     * @param activity
     */
    private static void unCheckActivity(Activity activity) {
        if (activityIndexRecoder == null || activity == null) {
            return;
        }
        activityIndexRecoder.remove(activity);
    }

    /**
     * 获取页面index
     */
    @Deprecated
    @NonNull
    private static String getIndexUrl(Uri targetUri) {
        if (targetUri.getScheme() != null && targetUri.getAuthority() != null) {
            return targetUri.getAuthority() + targetUri.getPath();
        }
        return targetUri.getPath();
    }


}
