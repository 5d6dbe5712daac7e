package com.milavan.octopussdk.event.lifecycle;

import android.app.Activity;

import com.milavan.octopussdk.observer.IMessage;

import java.lang.ref.WeakReference;

/**
 * An app or page lifecycle event: status ("start", "foreground", "open", "destroy"), the
 * router key of the page, and the activity, held weakly.
 */
public class LifeCycleMessage implements IMessage {

    private String status;
    private String key;
    private WeakReference<Activity> activityWeakReference;

    public LifeCycleMessage(String status, String key, WeakReference<Activity> activityWeakReference) {
        this.status = status;
        this.key = key;
        this.activityWeakReference = activityWeakReference;
    }

    public String getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return activityWeakReference;
    }
}
