package com.milavan.android.zfb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.middleware.common.permission.Permission;

import de.greenrobot.event.EventBus;

/**
 * Opens one distribution centre, handover or allot permission: its page (the permission's
 * fragment class, given the permission and the caller's parameters as arguments) and the pages it
 * leads to, on one back stack. Leaving the first page closes the screen.
 */
public class ZFBPermissionActivity extends BusinessActivity {

    private Fragment mCurrentFragment;

    public static void start(Context context, Permission permission, Bundle parameters) {
        Intent intent = new Intent(context, ZFBPermissionActivity.class);
        Bundle extras = parameters != null ? new Bundle(parameters) : new Bundle();
        extras.putParcelable(PermissionFragment.KEY_PERMISSION, permission);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_zfb_activity_permission);
        setToolsParentView((ViewGroup) findViewById(R.id.apk_zfb_permission_titlebar));
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = makeFragment();
        if (fragment == null) {
            finish();
            return;
        }
        showFragment(fragment, true, false, getIntent().getExtras());
    }

    /**
     * The permission's page, or null when the permission or its class is missing or the class
     * is not a fragment.
     */
    private Fragment makeFragment() {
        Bundle extras = getIntent().getExtras();
        Permission permission = extras == null ? null : (Permission) extras.getParcelable(PermissionFragment.KEY_PERMISSION);
        if (permission == null || permission.getCls() == null || !Fragment.class.isAssignableFrom(permission.getCls())) {
            return null;
        }
        try {
            return (Fragment) permission.getCls().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void showFragment(Fragment fragment, boolean showBack, boolean popToHome, Bundle bundle) {
        showFragment(fragment, R.id.apk_zfb_permission_content, true, popToHome, bundle);
    }

    @Override
    public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
        if (!(fragment instanceof DialogFragment) && fragment.getId() == R.id.apk_zfb_permission_content) {
            mCurrentFragment = fragment;
        }
        super.onFragmentStarted(manager, fragment);
    }

    public void onEventMainThread(NaviManager.NaviEvent event) {
        if (event == null) {
            return;
        }
        // The router managers open the choosers (site, carrier, reason ...) first.
        if (RouterManager.sendEventMainThread(this, event)) {
            return;
        }
        switch (event.type) {
            case NAVI_BACK:
                fragmentBackStack(event.num);
                break;
            case NAVI_BACK_TO_HOME:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the top backCount pages; leaving them all closes the screen. The pop runs after the
     * current message, so a page that asks to leave from a request's answer still closes its
     * loading dialog when that answer completes.
     */
    private void fragmentBackStack(int backCount) {
        if (backCount < 1) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (backCount >= count) {
            finish();
            return;
        }
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - backCount);
        fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment instanceof MFragment) {
            if (((MFragment) mCurrentFragment).onBackPressed()) return;
        } else if (mCurrentFragment instanceof com.milavan.middleware.common.base.MFragment) {
            if (((com.milavan.middleware.common.base.MFragment) mCurrentFragment).onBackPressed()) return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}
