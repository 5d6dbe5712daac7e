/*
 * Base for single-fragment screens. onCreate builds a full-screen container in code with a fixed
 * view id, then adds the fragment returned by the subclass's makeFragment. On recreation from
 * saved state, the fragment manager already holds a fragment under that id, so makeFragment is not
 * called again and no duplicate is added. A null fragment leaves the container empty.
 */
package com.milavan.ntms.app.zpb.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;

public abstract class XZpbActivity extends BaseActivity{

    /**
     * Fixed id so findFragmentById can locate a fragment restored into this container after
     * recreation.
     */
    @IdRes
    private static final int ID_CONTENT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutFrameLayout rootLayout = new ShortcutFrameLayout(this);
        rootLayout.setId(ID_CONTENT);
        rootLayout.setBackgroundResource(R.color.C0);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        if (getSupportFragmentManager().findFragmentById(ID_CONTENT) == null) {
            showFragment(makeFragment());
        }
    }

    /**
     * Runs inside onCreate after BaseActivity.onCreate, so subclasses can read their intent here;
     * returning null shows nothing.
     */
    protected abstract Fragment makeFragment();

    private void showFragment(Fragment fragment) {
        if(fragment == null) {
            return;
        }
        hideSoftKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ID_CONTENT, fragment);
        // Allowing state loss means the add does not throw if the activity state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }
}
