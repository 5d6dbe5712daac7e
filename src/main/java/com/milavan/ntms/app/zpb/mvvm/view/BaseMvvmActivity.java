/*
 * Base activity that gets a view model of the class its subclass names and, in onCreate, observes
 * that model's navigation and toast streams. Each Event that reaches an observer is consumed once:
 * a navigation request goes to NavigatorUtils.navigator with this activity, and a toast is shown
 * through CNToast.
 */
package com.milavan.ntms.app.zpb.mvvm.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.Config;
import com.milavan.ntms.app.zpb.mvvm.BaseViewModel;
import com.milavan.ntms.app.zpb.mvvm.model.Event;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.ntms.app.zpb.mvvm.model.ToastInfo;
import com.milavan.ntms.app.zpb.utils.NavigatorUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

public abstract class BaseMvvmActivity<T extends BaseViewModel> extends BaseActivity {

    private T viewModel;

    /**
     * Caches the view model in the field on first use, so repeated calls return the same object.
     */
    protected T obtainViewModel() {
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    protected T createViewModel() {
        // Subclasses can override this; by default the provider is scoped to this activity, so the
        // same view model instance is returned across configuration changes.
        return ViewModelProviders.of(this).get(viewModelClass());
    }

    protected abstract Class<T> viewModelClass();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observers are bound to this activity's lifecycle, so they are called only while it
        // is at least started, and they are removed when it is destroyed.
        obtainViewModel().getNavigatorLiveData().observe(this, navigatorObserver);
        obtainViewModel().getToastLiveData().observe(this, toastObserver);
    }

    private Observer<Event<NavigatorInfo>> navigatorObserver = new Observer<Event<NavigatorInfo>>() {
        @Override
        public void onChanged(@Nullable Event<NavigatorInfo> event) {
            if (event == null) {
                return;
            }
            // Returns null if the event was already consumed; for example, after recreation the
            // last event is delivered again and nothing happens.
            NavigatorInfo info = event.getContentIfNotHandled();
            if (info != null) {
                NavigatorUtils.navigator(BaseMvvmActivity.this, info);
            }
        }
    };

    private Observer<Event<ToastInfo>> toastObserver = new Observer<Event<ToastInfo>>() {
        @Override
        public void onChanged(@Nullable Event<ToastInfo> event) {
            if (event == null) {
                return;
            }
            ToastInfo info = event.getContentIfNotHandled();
            if (info != null) {
                // Uses the context in Config.sContext rather than this activity.
                CNToast.show(Config.sContext, info.getMsg(), info.getDurationType());
            }
        }
    };

}
