/*
 * Adds a second analytics tracker, keyboard hiding, a reusable toast and fragment-aware back
 * handling on top of BaseActivity. A fragment registers itself through setSelectedFragment; back
 * presses go to it first and fall through to doBackPressed only when no fragment is set or it
 * returns false. Subclasses must supply the app bar accessors, and the title and back-button
 * helpers toggle action bar flags.
 */
package com.milavan.android.zfb.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.milavan.android.zfb.fragment.MFragment;
import com.ut.mini.UTAnalytics;

/**
 * 配合统计及栈管理相关功能的基础Activity。
 *
 */
public abstract class MActivity extends BaseActivity implements MFragment.BackHandledInterface {
    private MFragment mBackHandedFragment;

    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
    }


    @Override
    protected void onPause() {
        super.onPause();

        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    /**
     * 关闭软键盘。
     */
    protected void closeSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        View currentFocus = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (currentFocus == null) {
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void setSelectedFragment(MFragment fragment) {
        mBackHandedFragment = fragment;
    }

    @Override
    public final void onBackPressed() {
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            doBackPressed();
        }
    }

    /**
     * 由子类来处理有关 Back 按钮的点击事件。
     */
    protected void doBackPressed() {
        super.onBackPressed();
    }

    protected synchronized void showToast(String msg) {
        // One Toast is created lazily and reused, so a new message replaces the text of the shown
        // toast instead of queuing another one.
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }

    protected synchronized void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(resId);
        mToast.show();
    }

    public abstract AppBarLayout getAppBarLayout();
    public abstract void setAppBarVisible(boolean visible);
    public void showCustomTitle(boolean show, CharSequence title){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom view and the default title are switched opposite to each other; a null
            // title leaves the current title unchanged.
            actionBar.setDisplayShowCustomEnabled(show);
            actionBar.setDisplayShowTitleEnabled(!show);
        }
        if(title != null){
            setTitle(title);
        }
    }

    public void showBackButton(boolean show){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }
}
