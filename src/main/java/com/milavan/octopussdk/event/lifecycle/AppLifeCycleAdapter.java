/*
 * Registers activity lifecycle callbacks on the SDK's Application and turns them into
 * LifeCycleMessage events, each published by setMessage followed by notifyObserver. Creating or
 * destroying an activity whose simple name is not filtered sends "open" or "destroy" with the
 * current key from NavigatorAdapter. The first start of an activity named HomeActivity sends
 * "start" and enables foreground tracking. After that, a count of started activities marks the app
 * as in the background when it reaches zero, and the next start sends "foreground". Nothing is
 * sent unless init has registered the callbacks.
 */
package com.milavan.octopussdk.event.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.AbsAdapter;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.navigator.NavigatorAdapter;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 监听页面切换 App启动与切后台等事件
 **/
public class AppLifeCycleAdapter extends AbsAdapter {
    /**
     * Stays false until a HomeActivity first starts. Until then starts and stops are counted, but
     * no foreground event is sent.
     */
    private boolean startAble = false;
    /**
     * Counts activities started but not yet stopped, those before the first HomeActivity start
     * included. It never stays below 0.
     */
    private int activityCount = 0;
    /**
     * Set when the count of started activities reaches 0 after HomeActivity has started; the next
     * start clears it and sends one "foreground" event.
     */
    private boolean isRunInBackground = false;
    /**
     * Simple class names whose creation and destruction are not reported; init adds
     * CarouselActivity.
     */
    private ArrayList<String> filter = new ArrayList<>();
    private long currentTime = 0;
    private final static long MINUTE = 1000 * 60;
    public AppLifeCycleAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // If Octopus holds no Application, no callbacks are registered and this adapter never
        // sends anything.
        Application app = Octopus.getInstance().getContext();
        if(app!=null){
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        //过滤某些页面
        filter.add(CarouselActivity.class.getSimpleName());
    }

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String data = activity.getClass().getSimpleName();
            if(!TextUtils.isEmpty(data) && !filter.contains(data)){
                // When EventManager has no NavigatorAdapter, the open event is dropped rather than
                // sent without a key.
                NavigatorAdapter navigatorAdapter = EventManager.getInstance().getObservable(NavigatorAdapter.class);
                if(navigatorAdapter!=null){
                    String key = navigatorAdapter.getNavigatorKey();
                    setMessage(new LifeCycleMessage("open",key,new WeakReference<>(activity)));
                    notifyObserver();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            String data = activity.getClass().getSimpleName();
            // Only the first HomeActivity start takes this branch, and it counts that activity
            // before returning, so a "start" is never followed by a "foreground" for the same
            // call. Example: a splash activity starts (count 1, no event), then HomeActivity
            // starts ("start" sent, count 2).
            if(!TextUtils.isEmpty(data) && data.equals("HomeActivity") && !startAble){
                setMessage(new LifeCycleMessage("start","",new WeakReference<>(activity)));
                notifyObserver();
                startAble = true;
                activityCount++;
                return;
            }
            activityCount++;
            if(!startAble){
                return;
            }
            // Example: after "start", the last visible activity stops (count 0, flag set), and a
            // later start brings the count to 1 and sends "foreground" once.
            if(isRunInBackground){
                isRunInBackground = false;
                setMessage(new LifeCycleMessage("foreground","",new WeakReference<>(activity)));
                notifyObserver();
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Activities started before this adapter was registered were never counted, so their
            // stops can push the count below zero. The count is clamped at 0.
            if(activityCount<=0){
                activityCount = 0;
            }
            // Before HomeActivity has started, stops only adjust the count and never mark the app
            // as backgrounded.
            if(!startAble){
                return;
            }
            if(activityCount == 0){
                isRunInBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String data = activity.getClass().getSimpleName();
            // The same filter as in creation, so every reported "open" can be paired with a
            // "destroy" for the same class.
            if(!TextUtils.isEmpty(data) && !filter.contains(data)){
                NavigatorAdapter navigatorAdapter = EventManager.getInstance().getObservable(NavigatorAdapter.class);
                if(navigatorAdapter!=null){
                    String key = navigatorAdapter.getNavigatorKey();
                    setMessage(new LifeCycleMessage("destroy",key,new WeakReference<>(activity)));
                    notifyObserver();
                }
            }
        }
    };
}
