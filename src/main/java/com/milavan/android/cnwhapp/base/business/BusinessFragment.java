package com.milavan.android.cnwhapp.base.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.MFragment;

/**
 * The page base of the launcher and the module screens it opens: the page's layout by
 * getLayoutId, its arguments by parseArguments, showing the next page in place (by instance or by
 * class) and handing a result back to the page that asked for it (showFragmentForResult,
 * setResult, onFragmentResult with a Bundle).
 */
public abstract class BusinessFragment extends MFragment {

    /**
     * 获取layoutId
     */
    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
    }

    /**
     * 处理参数; the arguments may be null.
     */
    protected void parseArguments(Bundle bundle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentOnPause();
    }

    /** Tells the hosting BaseActivity that this page is shown. */
    public void fragmentOnResume() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnResume(this, null);
        }
    }

    /** Tells the hosting BaseActivity that this page is hidden. */
    public void fragmentOnPause() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnPause(this, null);
        }
    }

    public void showFragment(Class<? extends BusinessFragment> fragmentClass, boolean backStack, boolean anim, Bundle arguments) {
        Fragment fragment = newFragment(fragmentClass);
        if (fragment != null) {
            showFragment(fragment, backStack, anim, arguments);
        }
    }

    public void showFragment(BusinessFragment fragment, boolean backStack, boolean anim, Bundle arguments) {
        showFragment(fragment, getId(), backStack, anim, arguments);
    }

    public void showFragment(Fragment fragment, boolean backStack, boolean anim, Bundle arguments) {
        showFragment(fragment, getId(), backStack, anim, arguments);
    }

    /**
     * Replaces the content of containerId (a view of the activity's layout) by fragment. Nothing
     * happens without a fragment or while the activity is gone or finishing; null arguments leave
     * the fragment's own arguments.
     */
    public void showFragment(Fragment fragment, int containerId, boolean backStack, boolean anim, Bundle arguments) {
        if (fragment == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (containerId == 0) {
            containerId = android.R.id.content;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (backStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the page of fragmentClass; its setResult reaches onFragmentResult of this page.
     */
    protected void showFragmentForResult(Class<? extends BusinessFragment> fragmentClass, boolean backStack, boolean anim, int requestCode, Bundle arguments) {
        Fragment fragment = newFragment(fragmentClass);
        if (fragment == null) {
            return;
        }
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        showFragmentForResult(fragment, anim, backStack, requestCode);
    }

    /**
     * Shows the page in this page's place with these arguments; with a request code its setResult
     * reaches onFragmentResult of this page. Pages that open in another container override it.
     */
    public void showFragmentForResult(Fragment toFragment, boolean bIsAdd, boolean bIsAnimate, Bundle args, Integer requestCode) {
        if (toFragment == null) {
            return;
        }
        if (args != null) {
            toFragment.setArguments(args);
        }
        if (requestCode == null) {
            showFragment(toFragment, bIsAdd, bIsAnimate, null);
        } else {
            showFragmentForResult(toFragment, bIsAnimate, bIsAdd, requestCode);
        }
    }

    /**
     * The result as a Bundle (null when the page handed back something else or nothing).
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        onFragmentResult(requestCode, resultCode, data instanceof Bundle ? (Bundle) data : null);
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    private static Fragment newFragment(Class<? extends BusinessFragment> fragmentClass) {
        CNReflectionUtil.Result result = CNReflectionUtil.createClassInstance(fragmentClass);
        if (result.isSuccess() && result.getObjResult() instanceof Fragment) {
            return (Fragment) result.getObjResult();
        }
        return null;
    }
}
