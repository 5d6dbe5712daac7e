/*
 * Base fragment that gets its view model and, once per instance, observes the navigation, toast
 * and busy streams in onActivityCreated. Navigation and toast events go to handlers that
 * subclasses can override, and each handler consumes an event only once; busy flags go to
 * showBusy.
 */
package com.milavan.ntms.app.zpb.mvvm.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.ntms.app.zpb.mvvm.BaseViewModel;
import com.milavan.ntms.app.zpb.mvvm.model.Event;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.ntms.app.zpb.mvvm.model.ToastInfo;
import com.milavan.ntms.app.zpb.utils.NavigatorUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

public abstract class BaseMvvmFragment<T extends BaseViewModel> extends BusinessFragment {

    private T viewModel;

    /**
     * Stops the observers from being registered twice when onActivityCreated runs again on the
     * same instance, since each extra registration would add another observer.
     */
    private boolean observersRegistered;

    public T obtainViewModel() {
        if (viewModel == null) {
            // The provider is scoped to this fragment, so the view model belongs to the fragment
            // and is not shared with the host activity.
            viewModel = ViewModelProviders.of(this).get(viewModelClass());
        }
        return viewModel;
    }

    protected abstract Class<T> viewModelClass();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (observersRegistered) {
            return;
        }
        observersRegistered = true;

        // The fragment itself is the lifecycle owner, so these observers stay registered until the
        // fragment is destroyed, not just until its view is destroyed.
        obtainViewModel().getNavigatorLiveData().observe(this, new Observer<Event<NavigatorInfo>>() {
            @Override
            public void onChanged(@Nullable Event<NavigatorInfo> event) {
                onNavigatorEvent(event);
            }
        });

        obtainViewModel().getToastLiveData().observe(this, new Observer<Event<ToastInfo>>() {
            @Override
            public void onChanged(@Nullable Event<ToastInfo> event) {
                onToastEvent(event);
            }
        });

        obtainViewModel().getShowBusy().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                // The flag is passed on exactly as delivered.
                showBusy(flag);
            }
        });
    }

    /**
     * Subclasses may override this to handle navigation another way; calling super keeps the
     * one-shot consumption and the NavigatorUtils call.
     */
    protected void onNavigatorEvent(@Nullable Event<NavigatorInfo> event) {
        if (event == null) {
            return;
        }
        // Returns null once the event is consumed, so a value delivered again to a re-registered
        // observer does nothing.
        NavigatorInfo info = event.getContentIfNotHandled();
        if (info != null) {
            NavigatorUtils.navigator(BaseMvvmFragment.this, info);
        }
    }

    protected void onToastEvent(@Nullable Event<ToastInfo> event) {
        if (event == null) {
            return;
        }
        ToastInfo info = event.getContentIfNotHandled();
        if (info != null) {
            // Shown with the context in Config.sContext, not the fragment's activity.
            CNToast.show(Config.sContext, info.getMsg(), info.getDurationType());
        }
    }

}
