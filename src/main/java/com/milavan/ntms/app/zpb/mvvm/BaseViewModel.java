/*
 * Base class for view models that publish navigation requests, toast requests and a busy flag as
 * LiveData for a view to observe. Subclasses call the protected helpers, and each helper wraps its
 * request in an Event, so a view that observes again after being recreated does not act on the
 * same request twice.
 */
package com.milavan.ntms.app.zpb.mvvm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.BoolRes;
import android.support.annotation.StringRes;

import com.milavan.middleware.common.config.Config;
import com.milavan.ntms.app.zpb.mvvm.model.Event;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.ntms.app.zpb.mvvm.model.ToastInfo;

public class BaseViewModel extends ViewModel {

    /**
     * Holds Event wrappers, so the latest toast stays stored but is consumed only once.
     */
    private MutableLiveData<Event<ToastInfo>> toastLiveData = new MutableLiveData<>();
    private MutableLiveData<Event<NavigatorInfo>> navigatorLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> showBusy = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShowBusy() {
        return showBusy;
    }

    public MutableLiveData<Event<NavigatorInfo>> getNavigatorLiveData() {
        return navigatorLiveData;
    }

    public MutableLiveData<Event<ToastInfo>> getToastLiveData() {
        return toastLiveData;
    }

    protected void navigatorPage(NavigatorInfo info) {
        // setValue must be called on the main thread; while no observer is active, LiveData keeps
        // only the latest value, so an earlier request made in that time is dropped.
        navigatorLiveData.setValue(new Event<>(info));
    }

    protected void showBusy(boolean flag) {
        showBusy.setValue(flag);
    }

    protected void showShortToast(@StringRes int stringId) {
        // The string id is resolved to text here through Config.sContext, not when the toast is
        // shown.
        toastLiveData.setValue(ToastInfo.showShortToast(stringId).buildEvent());
    }

    protected void showShortToast(String message) {
        toastLiveData.setValue(ToastInfo.showShortToast(message).buildEvent());
    }

    protected void showLongToast(@StringRes int stringId) {
        toastLiveData.setValue(ToastInfo.showLongToast(stringId).buildEvent());
    }

    protected void showLongToast(String message) {
        toastLiveData.setValue(ToastInfo.showLongToast(message).buildEvent());
    }

    protected String getString(@StringRes int stringId) {
        // Resolves against the context held in Config.sContext rather than an activity, so that
        // field must be set before this is called.
        return Config.sContext.getString(stringId);
    }

    protected boolean getBoolean(@BoolRes int boolId) {
        return Config.sContext.getResources().getBoolean(boolId);
    }

}
