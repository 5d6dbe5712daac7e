/*
 * Tracks the app's activities and its foreground state. After init, the lifecycle callbacks
 * registered with the Application add and remove weak references as activities are created and
 * destroyed, so the list holds them in creation order with the newest last. A count of started
 * activities switches the foreground flag whenever it moves between zero and one, and each switch
 * notifies the registered listeners. The query methods work on a fresh snapshot of the references
 * that are still alive, so activities that were garbage-collected drop out without any explicit
 * pruning. Until init runs, nothing is tracked unless addActivity is called directly.
 */
package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.router.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理操作App以及Activity的生命周期
 */
public class AppLifecycleManager {

    private static final String TAG = "AppLifecycleManager_";

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppLifecycleManager sInstance;
    /**
     * Set once by the first successful init. While it is null, registering and unregistering
     * lifecycle callbacks silently does nothing.
     */
    private Application mApplication;

    /**
     * Public: 开放接口
     * App生命周期监听集合
     */
    private Set<AppStateChangedListener> mAppStateChangedListeners = new LinkedHashSet<>();

    /**
     * Activity栈, 以弱引用持有
     */
    private List<WeakReference<Activity>> mActivitys = new LinkedList<>();

    /**
     * App初始化标志位
     */
    private volatile boolean mInited = false;

    /**
     * App是否位于前端
     */
    private boolean mForeground = false;

    /**
     * 已启动(可见)的Activity计数
     */
    private volatile int mCount = 0;

    /**
     * Protected: registerActivityLifecycleCallbacks的实例
     * Activity生命周期监听
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            // The check comes before the increment, so only the first start moves the count from 0
            // to 1 and dispatches foreground. For example, A starts (0→1, foreground), B starts
            // before A stops (1→2, nothing), then A stops (2→1, nothing).
            if (mCount == 0) {
                mForeground = true;
                dispatchAppStateChanged(mForeground);
            }
            mCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The decrement comes first, so the stop that takes the count from 1 to 0 is the one
            // that dispatches background.
            mCount--;
            if (mCount == 0) {
                mForeground = false;
                dispatchAppStateChanged(mForeground);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Creation order defines the stack order, with the newest at the end. A second create
            // for the same instance is ignored by addActivity.
            addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal also triggers the ticket auto-release inside removeActivity, but only for
            // activities that were being tracked.
            removeActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

    };

    /**
     * Private: 对AppLifecycleManager内部监听到提供基础日志支持
     */
    private AppStateChangedListener mAppStateChangedListener = new AppStateChangedListener() {
        // This built-in listener only logs the live stack on each switch. It sits in the ordered
        // listener set alongside any listener registered through registerAppListener.
        @Override
        public void onAppInForeground() {
            LogUtil.log(TAG + "onAppInForeground (activities) = " + LogUtil.logActivityStackInfo(getAllActivity()));
        }

        @Override
        public void onAppInBackground() {
            LogUtil.log(TAG + "onAppInBackground (activities) = " + LogUtil.logActivityStackInfo(getAllActivity()));
        }

    };

    private AppLifecycleManager() {

    }

    /**
     * 基础API: 单例模式，提供App生命周期的监听入口
     */
    public static AppLifecycleManager getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // class lock, keeps two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 建议只在ApplicationCreate时机初始化
     */
    public void init(Application application) {
        // A null Application throws even after a successful init, because this check comes before
        // the init flag is tested.
        if (application == null) {
            throw new RuntimeException("AppManager init application must not be null");
        }
        // Only the first call takes effect. Later calls, even with a different Application, are
        // ignored.
        if (!mInited) {
            mInited = true;
            this.mApplication = application;
            // mApplication must be assigned before this call, because
            // registerActivityLifecycleCallback does nothing while it is null.
            registerActivityLifecycleCallback(mActivityLifecycleCallbacks);
            registerAppListener(mAppStateChangedListener);
        }
    }

    /**
     * 监听Activity生命周期
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Before init this silently does nothing, so callbacks registered too early are never
        // delivered.
        if (mApplication != null && activityLifecycleCallbacks != null) {
            mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 建议与registerActivityLifecycleCallback成对使用
     */
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        if (mApplication != null && activityLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 监听App前后台切换
     */
    public void registerAppListener(AppStateChangedListener listener) {
        if (listener != null) {
            // The LinkedHashSet ignores adding the same listener twice and keeps registration
            // order, which is the order dispatchAppStateChanged notifies in.
            mAppStateChangedListeners.add(listener);
        }
    }

    /**
     * 建议与registerAppListener成对使用
     */
    public void unregisterAppListener(AppStateChangedListener listener) {
        if (listener != null) {
            mAppStateChangedListeners.remove(listener);
        }
    }


    /**
     * Builds a new list, oldest first, holding each activity whose weak reference is still alive.
     * Collected entries are skipped but stay in the stack. Changes to the returned list do not
     * affect tracking.
     */
    @NonNull
    public List<Activity> getAllActivity() {
        List<Activity> activities = new ArrayList<>();

        if (this.mActivitys != null) {
            for (WeakReference<Activity> wrActivity : this.mActivitys) {
                Activity activity = wrActivity.get();
                if (activity != null) {
                    activities.add(activity);
                }
            }
        }
        return activities;
    }

    /**
     * 获取入参Activity在Stack中的位置
     */
    public int getActivityIndex(Activity targetActivity) {
        if (targetActivity != null) {
            List<Activity> activities = getAllActivity();
            if (activities != null) {
                // The index is into the live snapshot, so collected entries do not count. The
                // result is -1 when the activity is absent or null.
                return activities.indexOf(targetActivity);
            }
        }
        return -1;
    }

    /**
     * 根据Index索引返回Activity
     */
    public Activity getActivityByIndex(int index) {
        if (index >= 0) {
            List<Activity> activities = getAllActivity();
            // An index at or past the live size returns null instead of throwing.
            if (activities != null && index < activities.size()) {
                return activities.get(index);
            }
        }
        return null;
    }

    /**
     * 获取栈内Activity数量
     */
    public int getActivityCount() {
        List<Activity> activities = getAllActivity();
        return activities != null ? activities.size() : 0;
    }

    /**
     * 在当前Stack中,由某个元素的offset求解对元素的Activity
     */
    public Activity getActivityByOffset(Activity currentActivity, int offset) {
        int index = getActivityIndex(currentActivity);
        // Example with stack [A, B, C] and currentActivity B: offset 1 gives C, offset -1 gives A,
        // and offset -2 gives index -1 and therefore null. An untracked currentActivity also gives
        // null.
        return index >= 0 ? getActivityByIndex(index + offset) : null;
    }

    /**
     * Returns the activities created after currentActivity, oldest first, with currentActivity
     * itself placed first when includeCurrent is true. Example with stack [A, B, C] and current B:
     * includeCurrent false gives [C], true gives [B, C]. If current is not in the stack, the
     * result is an empty list.
     */
    @NonNull
    public List<Activity> getTopActivitys(Activity currentActivity, boolean includeCurrent) {
        List<Activity> arr = new ArrayList<>();

        List<Activity> allActivity = getAllActivity();
        if (currentActivity != null && allActivity.size() > 0) {
            boolean isHit = false;
            for (Activity activity : allActivity) {

                if (isHit) {
                    arr.add(activity);
                } else {
                    //first hit the current activity, after that must add it. otherwise we keep looping to hit
                    if (currentActivity == activity) {
                        // Matching is by identity. Every activity after the first match is
                        // collected.
                        isHit = true;

                        if (includeCurrent) {
                            //add current
                            arr.add(currentActivity);
                        }
                    }
                }
            }
        }

        return arr;
    }

    /**
     * Public Util
     * 提供当前Activity
     */
    public Activity getCurrentActivityIfExist() {
        // The current activity is the topmost one that is still alive and not finishing.
        return getCurrentActivityIfExistIgnoreFinishing();
    }

    /**
     * 从 ActivityStack 中获取当前最顶层的 Activity，其中已经 调用 finish 方法的除外
     *
     * @return 当前最顶层的 Activity
     */
    private Activity getCurrentActivityIfExistIgnoreFinishing() {
        // Scans the raw weak list from its end, skipping collected or finishing entries. With [A,
        // B, C] where C is finishing, B is returned. Unlike the snapshot-based queries, this one
        // takes isFinishing into account.
        if (mActivitys != null && !mActivitys.isEmpty()) {
            // 从栈顶向下查找, 跳过已被回收的 Activity
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * Public Util
     * 判断Activity是否存在在Stack中
     */
    public boolean isActivityExist(Activity activity) {
        // Membership is by identity among the references that are still alive.
        return getWeakActivityIfExist(activity) != null;
    }

    /**
     * Public Util
     * 判断Activity是否是当前
     */
    public boolean isCurrentActivity(Activity activity) {
        // True only when activity is the very instance returned as current, so an activity that is
        // finishing on top never qualifies.
        if (activity != null) {
            Activity topActivity = getCurrentActivityIfExist();
            if (topActivity != null) {
                if (topActivity == activity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Public Util:
     * 判断一个Activity对象或其子类Class命中Activity的过程
     */
    public boolean isActivityHit(Class<? extends Activity> hitClass, Activity activity, boolean recurse) {
        if (hitClass != null && activity != null) {
            // With recurse, subclasses also match. For hitClass BaseActivity and an activity of
            // class Sub extends BaseActivity, recurse true gives true and recurse false gives
            // false, since the exact class is required.
            if (recurse) {//递归命中
                return hitClass.isAssignableFrom(activity.getClass());
            } else {//个体命中
                return hitClass == activity.getClass();
            }
        }
        return false;
    }

    /**
     * 根据断言, 顺序或倒序查找Stack中的元素
     * 命中, Hit, 表示一个满足条件的Activity元素
     * <p>
     */
    @NonNull
    public List<Activity> findActivitys(Predicate<Activity> predicate, int maxCount, boolean isReverseOrder) {
        // Returns at most maxCount activities that satisfy predicate, in scan order: oldest first,
        // or newest first when isReverseOrder is set. A null predicate, an empty stack or a
        // maxCount of zero or less all give an empty list.
        List<Activity> results = new LinkedList<>();
        /**
         * 1.验证输入参数有效性
         */
        if (predicate != null) {

            List<Activity> activities = getAllActivity();

            /**
             * 2.栈非空且maxCount有效才查找
             */
            if (activities.size() > 0 && maxCount > 0) {

                /**
                 * 3.1.复制Activity栈中当前数据
                 */
                List<Activity> rActivities = new ArrayList<>(activities);

                /**
                 * 3.2.根据实际情况，决策反序还是不反序
                 */
                if (isReverseOrder) {//用户可以由这个值决定逆序再轮询
                    // Only the local copy is reversed, so the snapshot order seen by other calls
                    // is unchanged.
                    Collections.reverse(rActivities);
                }

                /**
                 * 4.遍历定位寻找Activity
                 */
                int hitCount = 0;
                for (int i = 0; i < rActivities.size(); i++) {
                    Activity targetedActivity = rActivities.get(i);
                    if (predicate.apply(targetedActivity)) {
                        /**
                         * 5.1.计算Hit(当前)
                         * 5.2.判断出是否maxCount
                         */
                        hitCount++;

                        // hitCount rises before the check, so the scan stops at the (maxCount+1)th
                        // match. With maxCount 2, the first two matches are kept and the loop
                        // breaks on the third.
                        if (hitCount > maxCount) {
                            break;
                        }

                        results.add(targetedActivity);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Public Interface
     * 定位Activity谓词/断言
     */
    public interface Predicate<T> {
        /**
         * 命中返回true, 否则返回false
         */
        boolean apply(T molecule);
    }

    public boolean isAppInForeground() {
        return this.mForeground;
    }

    public Application getApplication() {
        return this.mApplication;
    }

    /**
     * 分发App前后台状态变化
     */
    private void dispatchAppStateChanged(boolean inForeground) {
        // Listeners are called synchronously, in registration order, on whichever thread delivered
        // the start or stop callback.
        LogUtil.log(TAG +"dispatchAppStateChanged (foreground) = " + inForeground);
        for (AppStateChangedListener listener : mAppStateChangedListeners) {
            if (listener != null) {
                if (inForeground) {
                    listener.onAppInForeground();
                } else {
                    listener.onAppInBackground();
                }
            }
        }
    }

    /**
     * Private|Framework:
     * 增加Activity进入到Stack容器中
     */
    public void addActivity(Activity activity) {
        /**
         * 1.验证是否已经存在在Stack中了，已经存在就忽略添加
         */
        if (getWeakActivityIfExist(activity) != null) {
            // An instance that is already tracked and still alive is not added again, which keeps
            // the stack free of duplicates.
            return;
        }

        /**
         * 2.并且打印Log一般是为了调试、回溯
         */
        Bundle intentExtras = null;
        if (activity != null && activity.getIntent() != null) {
            intentExtras = activity.getIntent().getExtras();
        }
        // The intent extras are logged only to help trace which route created the activity.
        LogUtil.log(TAG + "addActivity (activity,bundle) = " + activity + "," + intentExtras);

        /**
         * 3.添加入Stack中
         */
        WeakReference<Activity> wrActivity = new WeakReference<>(activity);
        // Appending at the end keeps the list in creation order, which the top-of-stack lookups
        // rely on.
        mActivitys.add(wrActivity);
    }

    /**
     * Private|Framework:
     * 移除Activity从Stack容器中
     */
    public void removeActivity(Activity activity) {
        /**
         * 1.验证是否已经尚未存在在Stack中了，未存在移除可忽略
         */
        WeakReference<Activity> wrActivity = getWeakActivityIfExist(activity);
        // An untracked activity returns early, so TicketManager.autoRelease never runs for
        // activities this manager did not record.
        if (wrActivity == null) {
            return;
        }

        /**
         * 2.AutoRelease自动释放
         */
        TicketManager.autoRelease(activity);


        /**
         * 3.并且打印Log一般是为了调试、回溯
         */
        Bundle intentExtras = null;
        if (activity != null && activity.getIntent() != null) {
            intentExtras = activity.getIntent().getExtras();
        }
        // Logged before removal, mirroring the addActivity log, so each entry in the trace can be
        // paired with its exit.
        LogUtil.log(TAG + "removeActivity (activity,bundle) = " + activity + "," + intentExtras);

        /**
         * 4.移除Stack中，不用手动置null
         */
        mActivitys.remove(wrActivity);
    }

    /**
     * Private 内部辅助函数私有化
     * 判断一个Activity是否存在栈中，存在返回状态信息
     */
    private WeakReference<Activity> getWeakActivityIfExist(Activity activity) {
        // Returns the exact stored reference, matched by activity identity, so removeActivity can
        // remove that same object from the list. Collected entries are passed over, not removed.
        if (activity != null && !mActivitys.isEmpty()) {
            Iterator<WeakReference<Activity>> iterator = this.mActivitys.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> wrActivity = iterator.next();
                if (wrActivity != null) {
                    Activity currentActivity = wrActivity.get();
                    if (currentActivity != null && currentActivity == activity) {
                        return wrActivity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * JVM | Reflect: 反射获取程序对象, 后续可以用来管理，观察，数据加工等
     */
    private List<Activity> getActivitiesByApplication(Application application) {
        // Reads the framework's own activity records by reflection, following
        // Application.mLoadedApk, then mActivityThread, then the mActivities map, then each
        // record's activity field. It gives an empty list when the map field is not a Map, and
        // null when any step throws.
        List<Activity> list = new ArrayList<>();
        try {
            //1.获取Application类的Field
            Field loadedApkField = android.app.Application.class.getDeclaredField("mLoadedApk");
            //1.1.取消访问检查
            loadedApkField.setAccessible(true);

            //2.获取mLoadedApk句柄, 并获取权限
            Object loadedApk = loadedApkField.get(application);
            // setAccessible is needed on each private field before its value can be read.
            Field mActivityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);

            //3.获取mActivityThread句柄
            Object activityThread = mActivityThreadField.get(loadedApk);
            Field mActivitiesField = activityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);

            //4.获取Activity实例句柄
            Object activitiesObj = mActivitiesField.get(activityThread);

            //5.保存到数据结构中
            if (activitiesObj instanceof Map) {
                // The map values are the framework's per-activity records, and only their activity
                // field is read.
                Map<Object, Object> activities = (Map<Object, Object>) activitiesObj;
                for (Map.Entry<Object, Object> entry : activities.entrySet()) {
                    Object activityRecord = entry.getValue();
                    Field activityField = activityRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    list.add(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null signals failure, which keeps it distinct from the empty list returned when no
            // activities were found.
            list =  null;
        }

        return list;
    }

    /**
     * Public:
     * App前后台切换监听接口
     */
    public interface AppStateChangedListener {

        /**
         * App运行环境处于前台状态
         */
        void onAppInForeground();

        /**
         * App运行环境处于后台状态
         */
        void onAppInBackground();
    }

}
