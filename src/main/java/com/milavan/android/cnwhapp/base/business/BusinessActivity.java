package com.milavan.android.cnwhapp.base.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.BaseActivity;

/**
 * A work screen: its fragments share one container and put their toolbars into the screen's
 * tools parent view. Subclasses hear of their fragments starting and being destroyed.
 */
public abstract class BusinessActivity extends BaseActivity {

    private ViewGroup mToolsParentView;

    private final FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            BusinessActivity.this.onFragmentStarted(fm, f);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            BusinessActivity.this.onFragmentDestroyed(fm, f);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentCallbacks, false);
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentCallbacks);
        super.onDestroy();
    }

    /**
     * Where the fragments' toolbars go; null while the screen has none.
     */
    public ViewGroup getToolsParentView() {
        return mToolsParentView;
    }

    public void setToolsParentView(ViewGroup toolsParentView) {
        mToolsParentView = toolsParentView;
    }

    public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
    }

    public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
    }

    /**
     * Shows the fragment in the given container.
     *
     * @param addToBackStack put the change on the back stack
     * @param animated       slide in and out
     * @param args           arguments for the fragment, or null
     */
    public void showFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animated, Bundle args) {
        if (fragment == null) return;
        hideSoftKeyboard();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animated) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        ft.replace(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }
}
